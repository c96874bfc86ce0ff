/*
 * Hosts an ad layer inside a frame layout and forwards lifecycle and visibility calls to the ads
 * helper obtained for this view's context. Every lifecycle and update call first makes sure a
 * layer child exists, building it through the layer factory on first use, so callers never inflate
 * it themselves. updateLayer then finds the layer's ad widgets by ID and either binds them to the
 * helper when ads are available or asks the helper to show its fallback.
 */
package net.syvovel.relaxsounds.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import ads.ActivityAdsHelper;
import ads.AdLayerFactory;

import net.syvovel.naturesounds.R;

public class EvtavioLayerView extends FrameLayout {

    private void ensureLayer() {
        // The child count serves as the "already built" flag. The layer is inflated only while
        // this view has no children, and later calls do nothing.
        if (this.getChildCount() == 0) {
            inflateLayer();
        }
    }

    private void inflateLayer() {
        final var adLayerView = AdLayerFactory.create(this.getContext(), this);
        final var adLayerViewParent = (ViewGroup) adLayerView.getParent();

        // The factory may return a view that still has a parent. Android rejects adding such a
        // view to a second parent, so it is detached first.
        if (adLayerViewParent != null) {
            adLayerViewParent.removeView(adLayerView);
        }

        // Clearing the children before adding keeps the ad layer as this view's only child.
        this.removeAllViews();
        this.addView(adLayerView);
    }

    public void onResume() {
        ensureLayer();
        ActivityAdsHelper.getInstance(this.getContext()).onResume();
    }

    public void onPause() {
        ensureLayer();
        ActivityAdsHelper.getInstance(this.getContext()).onPause();
    }

    public void updateLayer() {
        ensureLayer();
        // These IDs are searched in this view's subtree, so they resolve against the layer ensured
        // above. Any ID the layer lacks comes back as null.
        final TextView unMutePrompt = findViewById(R.id.un_mute_prompt);
        final TextView adPlayingNotice = findViewById(R.id.ad_playing_notice);
        final ShapeableImageView adLeaderboard = findViewById(R.id.ad_leaderboard);
        final TextView adTimer = findViewById(R.id.ad_timer);
        final ProgressBar adTimerBar = findViewById(R.id.ad_timer_bar);
        final TextView adSkip = findViewById(R.id.ad_skip);
        final ShapeableImageView adRectangle = findViewById(R.id.ad_rectangle);

        if (ActivityAdsHelper.getInstance(this.getContext()).isAvailable()) {
            ActivityAdsHelper.getInstance(this.getContext()).bindViews(
                    unMutePrompt, adPlayingNotice, adLeaderboard, adTimer, adTimerBar, adSkip, adRectangle
            );
        } else {
            ActivityAdsHelper.getInstance(this.getContext()).showFallback();
        }
    }

    public EvtavioLayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAd() {
        ActivityAdsHelper.getInstance(this.getContext()).showAd();
    }

    public void hideAd() {
        ActivityAdsHelper.getInstance(this.getContext()).hideAd();
    }
}
