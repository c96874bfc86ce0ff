package app.purchase;

import subscription.SubscriptionState;
import net.syvovel.relaxsounds.HomeActivity;
import data.SoundEntry;

/**
 * Runs HomeActivity.onSceneStartStatic for the stored activity with the sound entry captured at
 * construction.
 */
public final class HomeSoundTask implements SubscriptionState.Task {
    public final SoundEntry soundEntry;

    public final HomeActivity activity;

    public HomeSoundTask(HomeActivity homeActivity, SoundEntry soundEntry) {
        this.activity = homeActivity;
        this.soundEntry = soundEntry;
    }

    @Override // subscription.SubscriptionState.Task
    public final void execute() {
        HomeActivity.onSceneStartStatic(this.activity, this.soundEntry);
    }
}
