/*
 * Implemented by BaseSoundConfig, which leaves only the icon and the languages for each app to
 * supply.
 */
package config;

import java.util.List;

import app.support.Language;
import sounds.PromoApp;

/**
 * What the app offers: its icon, its languages, the other apps it shows, and whether optional
 * parts are on.
 */
public interface LanguageOptions {
    int getAppIcon();

    Language[] getLanguages();

    List<PromoApp> getPromoApps();

    /** Whether a scene keeps its sounds whose level is zero. */
    boolean isAllSoundsEnabled();

    boolean isAvailable();
}
