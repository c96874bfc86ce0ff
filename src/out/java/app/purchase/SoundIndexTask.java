/*
 * SubscriptionState task that captures a SoundActivity and an int index at construction. When
 * execute is called, it passes both to SoundActivity.executeSoundIndexTask.
 */
package app.purchase;

import subscription.SubscriptionState;
import net.syvovel.relaxsounds.SoundActivity;

public final class SoundIndexTask implements SubscriptionState.Task {
    public final int index;

    public final SoundActivity activity;

    public SoundIndexTask(SoundActivity soundActivity, int index) {
        this.activity = soundActivity;
        this.index = index;
    }

    @Override // subscription.SubscriptionState.Task
    public final void execute() {
        SoundActivity.executeSoundIndexTask(this.activity, this.index);
    }
}
