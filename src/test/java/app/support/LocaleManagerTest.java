/*
 * Drives LocaleManager only through the stored LANGUAGE preference: with none it reports en under
 * the test's default locale, and a stored code such as de or zh_TW sets the locale of a wrapped
 * context and its strings.
 */
package app.support;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import net.syvovel.naturesounds.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {
    @Before
    public void setUp() {
        Prefs.initialize(RuntimeEnvironment.getApplication());
    }

    private static Context wrapped() {
        return LocaleManager.wrapContext(RuntimeEnvironment.getApplication());
    }

    /**
     * The first locale of the configuration is the one resources are matched against first.
     */
    private static Locale wrappedLocale() {
        return wrapped().getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void contextsAreWrappedInThePickedLanguageElseTheDevicesOne() {
        Prefs.putValue(Prefs.LANGUAGE, null);
        assertEquals("en", LocaleManager.getLanguageCode());

        Prefs.putValue(Prefs.LANGUAGE, "de");
        assertEquals(Locale.GERMAN, wrappedLocale());
        assertEquals(R.string.native_lang_german, LocaleManager.getCurrentLanguageName());

        Prefs.putValue(Prefs.LANGUAGE, "zh_TW");
        // An underscore code splits into language and region, zh_TW giving Locale.TAIWAN.
        assertEquals(Locale.TAIWAN, wrappedLocale());
    }

    /** Each code reaches its strings: Indonesian's legacy "in", a region, and Chinese without one. */
    @Test
    public void eachLanguagesCodeResolvesToItsStrings() {
        String[][] expected = {{"in", "Setelan"}, {"zh_TW", "設定"}, {"zh", "设置"}};
        for (String[] language : expected) {
            Prefs.putValue(Prefs.LANGUAGE, language[0]);
            // The code doubles as the failure message, so a failing row names its language.
            assertEquals(language[0], language[1], wrapped().getString(R.string.settings_title));
        }
    }
}
