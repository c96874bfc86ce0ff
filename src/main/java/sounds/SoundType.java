/*
 * Two fixed PromoApp entries, each holding a name string id, icon and background drawable ids, and
 * an Android package name; the getters return these values unchanged.
 */
package sounds;

import net.syvovel.naturesounds.R;

/**
 * The publisher's other sound apps that the more-apps screen offers.
 */
public enum SoundType implements PromoApp {
    RAIN(R.string.promo_rain_sounds, R.drawable.ic_promo_rain, R.drawable.bg_promo_rain, "net.syvovel.rainsounds"),
    MEDITATION(R.string.promo_meditation_sounds, R.drawable.ic_promo_meditation, R.drawable.bg_promo_meditation, "net.syvovel.meditationsounds");

    /**
     * Holds a string resource id such as R.string.promo_rain_sounds, not the text.
     */
    private final int name;
    private final int iconResId;
    private final int backgroundResId;
    private final String packageName;

    SoundType(int name, int iconResId, int backgroundResId, String packageName) {
        this.name = name;
        this.iconResId = iconResId;
        this.backgroundResId = backgroundResId;
        this.packageName = packageName;
    }

    @Override
    public int getName() {
        return name;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public int getBackgroundResId() {
        return backgroundResId;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }
}
