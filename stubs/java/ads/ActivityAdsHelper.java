// Stand-in for the audio-ad service's activity helper (no ad network here): no ad is ever available.
package ads;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdsHelper {
    /** What a screen does when the ad service shows or hides its parts. */
    public interface AdsListener {
        void showEvtavioLayer();

        void hideBanner();

        void showBannerAd();

        void reloadBannerAd();
    }

    private static ActivityAdsHelper instance;
    private final List<AdsListener> listeners = new ArrayList<>();

    public static synchronized ActivityAdsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityAdsHelper();
        }
        return instance;
    }

    public static ActivityAdsHelper of(Activity activity) {
        return getInstance(activity);
    }

    public void register(AdsListener listener) {
        listeners.add(listener);
    }

    public void unregister(AdsListener listener) {
        listeners.remove(listener);
    }

    /** No audio ad plays here, so sounds keep their own levels. */
    public boolean isAdFree() {
        return false;
    }

    public boolean isAvailable() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void showAd() {
    }

    public void hideAd() {
    }

    public void showFallback() {
    }

    public void bindViews(TextView unMutePrompt, TextView adPlayingNotice, ShapeableImageView adLeaderboard,
                          TextView adTimer, ProgressBar adTimerBar, TextView adSkip, ShapeableImageView adRectangle) {
    }
}
