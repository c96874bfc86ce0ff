/*
 * Click listener that passes each click, with the clicked view, to the static
 * SoundActivity.onSoundClickP for the activity given at construction.
 */
package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.SoundActivity;

public final class SoundClickListenerP implements View.OnClickListener {
    public final SoundActivity activity;

    public SoundClickListenerP(SoundActivity soundActivity) {
        this.activity = soundActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SoundActivity.onSoundClickP(this.activity, view);
    }
}
