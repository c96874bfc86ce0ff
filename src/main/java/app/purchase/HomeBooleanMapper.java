package app.purchase;

import kotlin.jvm.functions.Function1;

import net.syvovel.relaxsounds.HomeActivity;

/**
 * Casts its argument to Boolean and passes it, with the stored activity, to
 * HomeActivity.onAdStateChanged.
 */
public final class HomeBooleanMapper implements Function1 {
    public final HomeActivity activity;

    public HomeBooleanMapper(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return HomeActivity.onAdStateChanged(this.activity, (Boolean) obj);
    }
}
