/*
 * Exposes a single dimension resource id: the bottom margin under a subscription option's title.
 */
package billing;

import net.syvovel.naturesounds.R;

/**
 * The subscription option's dimension (public.xml pins it to the id IconResIds holds).
 */
public final class DimenResIds {
    public static final int titleBottomMargin = R.dimen.billing_option_title_bottom_margin;

    private DimenResIds() {
    }
}
