package net.syvovel.relaxsounds.modules;

/**
 * Countdown timer. setTime, onTimerTick and getTimeRemaining all work in milliseconds.
 */
public interface TimerModule {
    interface TimerListener {
        /**
         * Called on every timer tick.
         *
         * @param ms the remaining time.
         */
        void onTimerTick(int ms);

        /**
         * Called when the timer is reset.
         */
        void onTimerReset();

        /**
         * Triggered when the timer expired.
         */
        void onTimerEnd();
    }

    void addListener(TimerListener timerListener);

    void removeListener(TimerListener timerListener);

    /**
     * The value is the countdown length in milliseconds.
     */
    void setTime(int ms);

    void cancel();

    /**
     * Checks whether the timer is running or not.
     *
     * @return true if the timer is running, false otherwise.
     */
    boolean isRunning();

    /**
     * Returns the remaining time before the timer expires.
     *
     * @return the remaining time before the timer expires.
     */
    int getTimeRemaining();
}
