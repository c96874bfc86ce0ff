/*
 * Click listener that routes each click and its view to the static SoundActivity.onSoundClickR for
 * the activity stored at construction.
 */
package app.purchase;

import android.view.View;

import net.syvovel.relaxsounds.SoundActivity;

public final class SoundClickListenerR implements View.OnClickListener {
    public final SoundActivity activity;

    public SoundClickListenerR(SoundActivity soundActivity) {
        this.activity = soundActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SoundActivity.onSoundClickR(this.activity, view);
    }
}
