// Stand-in for the interstitial-ad service (no ad network here): no interstitial ever shows.
package interstitial;

import android.app.Activity;
import android.content.Context;

public final class InterstitialAds {
    private InterstitialAds() {
    }

    public static void init(Context context) {
    }

    public static void show(Activity activity) {
    }

    public static void showAd(Activity activity) {
    }

    public static void showOnboardingAd(Activity activity) {
    }
}
