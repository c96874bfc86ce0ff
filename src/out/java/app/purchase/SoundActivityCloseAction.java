/*
 * Implements EffectPicker.CloseListener so that closing the picker calls
 * SoundActivity.invokePurchaseScreen with the activity captured at construction.
 */
package app.purchase;

import app.ui.EffectPicker;
import net.syvovel.relaxsounds.SoundActivity;

public final class SoundActivityCloseAction implements EffectPicker.CloseListener {
    public final SoundActivity activity;

    public SoundActivityCloseAction(SoundActivity soundActivity) {
        activity = soundActivity;
    }

    @Override
    public final void onClose() {
        SoundActivity.invokePurchaseScreen(activity);
    }
}
