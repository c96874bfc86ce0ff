package app.purchase;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import net.syvovel.relaxsounds.HomeActivity;

/**
 * Casts the generic result to ActivityResult and passes it, with the stored activity, to
 * HomeActivity.onActivityResultStatic.
 */
public final class HomeActivityResultCallback implements ActivityResultCallback {
    public final HomeActivity activity;

    public HomeActivityResultCallback(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        HomeActivity.onActivityResultStatic(this.activity, (ActivityResult) obj);
    }
}
