/*
 * Supplies fixed settings to BaseSoundConfig: it is always available and provides two promoted
 * apps, 24 supported languages and an icon. All of it is reached through one lazily built shared
 * instance.
 */
package app.purchase;

import java.util.ArrayList;
import java.util.List;

import app.support.Language;
import net.syvovel.naturesounds.R;
import sounds.PromoApp;
import sounds.SoundType;
import config.BaseSoundConfig;
import config.LanguageOptions;

public class NatureSoundsConfig extends BaseSoundConfig {
    private static NatureSoundsConfig instance;

    @Override
    public boolean isAvailable() {
        return true;
    }

    private NatureSoundsConfig() {
    }

    /**
     * Built on the first call. The check isn't synchronized, so first use is expected on a single
     * thread.
     */
    public static LanguageOptions getInstance() {
        if (instance == null) {
            instance = new NatureSoundsConfig();
        }
        return instance;
    }

    @Override
    public List<PromoApp> getPromoApps() {
        // Returns a new list on each call, so callers can change it; the order is RAIN then
        // MEDITATION.
        ArrayList arrayList = new ArrayList();
        arrayList.add(SoundType.RAIN);
        arrayList.add(SoundType.MEDITATION);
        return arrayList;
    }

    @Override
    public Language[] getSupportedLanguages() {
        // Returns a new array on each call, in the order written.
        return new Language[]{Language.ENGLISH, Language.MALAY, Language.CZECH, Language.GERMAN, Language.SPANISH, Language.FRENCH, Language.INDONESIAN, Language.ITALIAN, Language.HUNGARIAN, Language.DUTCH, Language.POLISH, Language.PORTUGUESE, Language.ROMANIAN, Language.SLOVAK, Language.SWEDISH, Language.VIETNAMESE, Language.TURKISH, Language.RUSSIAN, Language.HINDI, Language.THAI, Language.KOREAN, Language.JAPANESE, Language.CHINESE_SIMPLIFIED, Language.CHINESE_TRADITIONAL};
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_propagation_nature;
    }
}
