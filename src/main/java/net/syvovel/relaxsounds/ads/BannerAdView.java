/*
 * Inflates its own layout and shows or hides itself from the current premium state each time
 * loadAd or refresh is called. setup attaches the click listener and applies that state once.
 */
package net.syvovel.relaxsounds.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.syvovel.naturesounds.R;

import subscription.SubscriptionState;

/**
 * The app's own banner at the foot of a screen: it offers premium, a tap runs the listener it was
 * set up with, and it shows only to users without premium. No ad network serves it.
 */
public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.banner_ad_view, this);
    }

    public void setup(View.OnClickListener listener) {
        setOnClickListener(listener);
        loadAd();
    }

    public void loadAd() {
        // GONE rather than INVISIBLE, so on a premium user's screen the banner takes up no space.
        setVisibility(SubscriptionState.isPremium() ? View.GONE : View.VISIBLE);
    }

    public void refresh() {
        loadAd();
    }
}
