/*
 * Fills in LanguageOptions for an app from two abstract getters. getAppIcon and getLanguages
 * forward to those getters. The other methods default to no promo apps, no zero-level sounds kept,
 * and not available.
 */
package config;

import java.util.Collections;
import java.util.List;

import app.support.Language;
import sounds.PromoApp;

/**
 * The defaults of an app's {@link LanguageOptions}; an app names its icon and languages.
 */
public abstract class BaseSoundConfig implements LanguageOptions {

    public abstract Language[] getSupportedLanguages();

    public abstract int getIconResId();

    @Override
    public int getAppIcon() {
        return getIconResId();
    }

    @Override
    public Language[] getLanguages() {
        return getSupportedLanguages();
    }

    @Override
    public List<PromoApp> getPromoApps() {
        // Returns the shared immutable empty list, so callers cannot add to it.
        return Collections.emptyList();
    }

    @Override
    public boolean isAllSoundsEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
