/*
 * Exposes a single drawable resource id: the background that a subscription option is drawn on.
 */
package billing;

import net.syvovel.naturesounds.R;

/**
 * The subscription option's background (public.xml pins it to the id LayoutResIds holds).
 */
public final class DrawableResIds {
    public static final int subscriptionOptionBackground = R.drawable.billing_option_background;

    private DrawableResIds() {
    }
}
