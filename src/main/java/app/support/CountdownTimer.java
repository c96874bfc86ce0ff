/*
 * Counts a float down to zero in 100 equal steps. A daemon Timer fires each tick, but the tick
 * work is posted to the Handler, so listener calls run on the constructing thread's looper. Each
 * tick subtracts one step and calls either onTick or, once the value reaches zero or below,
 * onFinish followed by stop. Calling stop early cancels the timer and drops any ticks already
 * posted.
 */
package app.support;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
  /**
   * Bound to the constructing thread's Looper, so that thread must have one.
   */
  private Handler handler = new Handler();
  private TickListener listener;
  private Timer timer;
  private float remaining;
  private float step;

  public interface TickListener {
    void onTick(float remaining);

    void onFinish();
  }

  public CountdownTimer(float total, long duration, TickListener listener) {
    stop();
    this.listener = listener;

    // Counts the total down in 100 equal steps spread over the duration
    remaining = total;
    step = total / 100f;
    timer = new Timer(true);
    // The delay is 0, so the first step is subtracted at once. For example, total 10 over 5000 ms
    // gives a step of 0.1 every 50 ms, and the first call is onTick(9.9).
    schedule(100, duration);
  }

  /**
   * The period is clamped to at least 1 ms because Timer rejects a period of 0. For example, 50 ms
   * over 100 ticks divides to 0 and becomes 1.
   */
  private long computePeriod(int ticks, long duration) {
    long result = duration / ticks;

    if (result < 1) {
      return 1;
    }

    return result;
  }

  private TimerTask createTask() {
    return new TimerTask() {
      @Override
      public void run() {
        handler.post(new Runnable() {
          @Override
          public void run() {
            remaining -= step;

            if (remaining <= 0) {
              listener.onFinish();
              // The listener hears onFinish before the timer is torn down.
              stop();
            } else {
              listener.onTick(remaining);
            }
          }
        });
      }
    };
  }

  private void schedule(int ticks, long duration) {
    TimerTask task = createTask();
    long period = computePeriod(ticks, duration);
    timer.schedule(task, 0, period);
  }

  public void stop() {
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
      // Removes ticks that were posted but have not run yet, so none arrive after stop.
      handler.removeCallbacksAndMessages(null);
    }
  }
}
