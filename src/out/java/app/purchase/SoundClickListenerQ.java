/*
 * Click listener that hands each click and its view to the static SoundActivity.onSoundClickQ for
 * the activity captured at construction.
 */
package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.SoundActivity;

public final class SoundClickListenerQ implements View.OnClickListener {
    public final SoundActivity activity;

    public SoundClickListenerQ(SoundActivity soundActivity) {
        this.activity = soundActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SoundActivity.onSoundClickQ(this.activity, view);
    }
}
