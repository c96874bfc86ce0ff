package app.purchase;

import kotlin.jvm.functions.Function1;

import net.syvovel.relaxsounds.HomeActivity;
import data.SoundEntry;

/**
 * Casts its argument to SoundEntry and maps it through HomeActivity.onSceneSelectedStatic with the stored
 * activity.
 */
public final class HomeSoundMapper implements Function1 {
    public final HomeActivity activity;

    public HomeSoundMapper(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return HomeActivity.onSceneSelectedStatic(this.activity, (SoundEntry) obj);
    }
}
