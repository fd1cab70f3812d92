package com.ralnetor.ad.openapi.device;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class DelayedRunner {

  private Handler handler;
  private Map<Runnable, Runnable> pending = new HashMap<>();

  public DelayedRunner(Handler handler) {
    this.handler = handler;
  }

  public void postDelayed(final Runnable task, final long delayMillis) {
      postDelayedOrRunNow(task, delayMillis, false);
  }

  /**
   * When runNow is true the task runs once on the calling thread before the first delay, then
   * repeats every delayMillis.
   */
  public void postDelayedOrRunNow(final Runnable task, final long delayMillis, boolean runNow) {
    if (runNow) {
        task.run();
    }

    // One wrapper per task, so calling this again for the same task replaces its schedule instead
    // of adding a second repeating loop.
    Runnable wrapper = pending.get(task);

    if (wrapper == null) {
      // The wrapper runs the task and schedules itself again, so the task repeats until cancelled,
      // also from inside its own run
      wrapper = new Runnable() {
        @Override
        public void run() {
          task.run();
          if (pending.get(task) == this) {
            reschedule(task, delayMillis);
          }
        }
      };
      pending.put(task, wrapper);
    }
    reschedule(task, delayMillis);

  }

  /**
   * Removes the queued post and the wrapper, so a running wrapper does not schedule itself again.
   */
  public void cancel(Runnable task) {
    if (pending.containsKey(task)) {
      handler.removeCallbacks(pending.remove(task));
    }
  }

  private void reschedule(Runnable task, long delay) {
    Runnable wrapper = pending.get(task);
    // Removing first keeps at most one queued post per wrapper.
    handler.removeCallbacks(wrapper);
    handler.postDelayed(wrapper, delay);
  }
}
