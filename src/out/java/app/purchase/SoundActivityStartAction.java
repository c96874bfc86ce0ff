/*
 * SubscriptionState.Task that, when executed, passes the stored SoundActivity to
 * SoundActivity.invokeStartPlayback; it keeps no other state.
 */
package app.purchase;

import subscription.SubscriptionState;
import net.syvovel.relaxsounds.SoundActivity;

public final class SoundActivityStartAction implements SubscriptionState.Task {
    public final SoundActivity activity;

    public SoundActivityStartAction(SoundActivity soundActivity) {
        activity = soundActivity;
    }

    @Override
    public final void execute() {
        SoundActivity.invokeStartPlayback(activity);
    }
}
