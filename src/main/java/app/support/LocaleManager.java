/*
 * Resolves the app's language code from the stored choice or the device locale, turns it into a
 * Locale for wrapped contexts, and lets the picker store a new code and recreate the activity.
 * Every read goes through getLanguageCode, so a stored choice always beats the device language.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AlertDialog;
import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

import config.LanguageOptions;

/**
 * The app's language: the one the user picked, else the device's when the app has it, else
 * English. Contexts are wrapped in it, and the picker changes it.
 */
public final class LocaleManager {

    private LocaleManager() {
    }

    public static Context wrapContext(Context context) {
        Locale locale = toLocale(getLanguageCode());
        // The default locale is set too, so code that formats with Locale.getDefault follows the
        // app language.
        Locale.setDefault(locale);
        // The configuration is copied, so the passed context's own configuration is left as it
        // was.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static String getLanguageCode() {
        String code = Prefs.getValue(Prefs.LANGUAGE);
        return code != null ? code : getDeviceLanguage().getCode();
    }

    public static int getCurrentLanguageName() {
        Language language = Language.fromCode(getLanguageCode());
        // A stored code that names no Language falls back to English's name.
        return (language != null ? language : Language.ENGLISH).getNameResId();
    }

    public static int getCurrentLanguageNameRes() {
        return getCurrentLanguageName();
    }

    /** Lists the app's languages by their own names; a new choice is stored and the screen redrawn in it. */
    public static void showLanguagePicker(Activity activity, LanguageOptions options) {
        Language[] languages = options.getLanguages();
        String[] names = new String[languages.length];
        // -1 leaves no item checked when the current code is not among the offered languages.
        int checked = -1;
        for (int i = 0; i < languages.length; i++) {
            names[i] = activity.getString(languages[i].getNameResId());
            if (languages[i].getCode().equals(getLanguageCode())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // Picking the current language only closes the dialog; a new one is stored and
                    // the activity recreated so its text is loaded again.
                    if (!languages[which].getCode().equals(getLanguageCode())) {
                        Prefs.putValue(Prefs.LANGUAGE, languages[which].getCode());
                        activity.recreate();
                    }
                })
                .show();
    }

    public static void showLanguageDialog(Activity activity, LanguageOptions options) {
        showLanguagePicker(activity, options);
    }

    private static Language getDeviceLanguage() {
        Locale device = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        // Example: a device set to zh-TW tries "zh_TW" first, then "zh", then falls back to
        // English.
        Language language = Language.fromCode(device.getLanguage() + "_" + device.getCountry());
        if (language == null) {
            language = Language.fromCode(device.getLanguage());
        }
        return language != null ? language : Language.ENGLISH;
    }

    /** Codes are a language, or a language and a region joined by '_' ("zh_TW"). */
    private static Locale toLocale(String code) {
        String[] parts = code.split("_");
        // "zh_TW" becomes language zh with region TW; "en" becomes language en alone.
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(code);
    }
}
