// Stand-in for the ad SDK bridge (no ad network here): no ad shows, and a dismissal callback runs at once.
package app.support;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class AdsBridge {
    private AdsBridge() {
    }

    public static void initAds(Context context) {
    }

    public static void start() {
    }

    public static void show(Activity activity, Function0<?> onAdDismissed) {
        onAdDismissed.invoke();
    }

    public static void onResume() {
    }
}
