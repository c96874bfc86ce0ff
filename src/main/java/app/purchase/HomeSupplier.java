package app.purchase;

import kotlin.jvm.functions.Function0;

import net.syvovel.relaxsounds.HomeActivity;

/**
 * Kotlin supplier that returns whatever HomeActivity.onRefreshRequested gives for the stored
 * activity.
 */
public final class HomeSupplier implements Function0 {
    public final HomeActivity activity;

    public HomeSupplier(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return HomeActivity.onRefreshRequested(this.activity);
    }
}
