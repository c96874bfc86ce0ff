package sounds;

import net.syvovel.naturesounds.R;

/**
 * The publisher's other sound apps that the more-apps screen offers.
 */
public enum SoundType implements PromoApp {
    RAIN(R.string.promo_app_rain, R.drawable.ic_promo_app_rain, R.drawable.bg_promo_app_rain, "net.relaxio.rain"),
    MEDITATION(R.string.promo_app_meditation, R.drawable.ic_promo_app_meditation, R.drawable.bg_promo_app_meditation, "net.relaxio.meditation");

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
