/*
 * Supplies empty touch-start and touch-stop handlers, so a subclass only needs to implement
 * onProgressChanged.
 */
package app.support;

import android.widget.SeekBar;

/**
 * A seek-bar listener for callers that only follow the progress.
 */
public abstract class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
