/*
 * Holds at most one CountDownTimer and mirrors its remaining time in timeRemaining, which onTick
 * updates each second. setTime always cancels the old timer first, firing onTimerReset, then
 * starts a new one. Both cancel and a natural finish clear countDown, so isRunning follows it.
 * When time runs out, onFinish stops playback through ModulesManager before telling listeners.
 */
package net.syvovel.relaxsounds.modules;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the {@link TimerModule}.
 * Counts down on the main thread, ticking every second. When the time is up, playback stops and
 * the listeners hear of it.
 */
class TimerModuleImpl implements TimerModule {

    private static final long TICK_MS = 1000;

    private final List<TimerListener> listeners = new ArrayList<>();
    private CountDownTimer countDown;
    private int timeRemaining = 0;

    TimerModuleImpl() {
    }

    /**
     * Listeners may add or remove themselves from a callback.
     */
    private List<TimerListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    private void stopCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        // Zeroed so getTimeRemaining reads 0 after a cancel.
        timeRemaining = 0;
    }

    @Override
    public void addListener(TimerListener timerListener) {
        listeners.add(timerListener);
    }

    @Override
    public void removeListener(TimerListener timerListener) {
        listeners.remove(timerListener);
    }

    @Override
    public void setTime(int ms) {
        // Any running timer is cancelled first, so listeners get onTimerReset before the new
        // countdown starts.
        cancel();
        timeRemaining = ms;
        countDown = new CountDownTimer(ms, TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: setTime(60000) reports roughly 60000, 59000, 58000 and so on to each
                // listener.
                timeRemaining = (int) millisUntilFinished;
                for (final TimerListener listener : getListeners()) {
                    listener.onTimerTick(timeRemaining);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the callbacks so isRunning is already false when listeners hear
                // of the end.
                countDown = null;
                timeRemaining = 0;
                // Playback stops with the longer STOP_FADE_MS fade of stopPlayback.
                ModulesManager.getInstance().getPlayback().stopPlayback();
                for (final TimerListener listener : getListeners()) {
                    listener.onTimerEnd();
                }
            }
        };
        // Kept before it starts: a zero timer finishes within start() and clears it again.
        countDown.start();
    }

    /**
     * Cancelling a running timer resets the listeners; without one nothing happens.
     */
    @Override
    public void cancel() {
        if (countDown == null) {
            return;
        }
        stopCountDown();
        for (final TimerListener listener : getListeners()) {
            listener.onTimerReset();
        }
    }

    @Override
    public boolean isRunning() {
        return countDown != null;
    }

    @Override
    public int getTimeRemaining() {
        return timeRemaining;
    }
}
