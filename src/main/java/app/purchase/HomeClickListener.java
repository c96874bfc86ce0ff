package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.HomeActivity;

/**
 * Forwards each click to HomeActivity.onSubscribeButtonClick, passing the stored activity with the view.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeActivity.onSubscribeButtonClick(this.activity, view);
    }
}
