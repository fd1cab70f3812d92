/*
 * Robolectric tests of DelayedRunner on a main-looper Handler, advancing simulated time to count
 * how often a repeating task runs and checking that cancel stops it, also when called from inside
 * the task.
 */
package com.ralnetor.ad.openapi.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayedRunnerTest {

    @Test
    public void taskRepeatsUntilCancelled() {
        AtomicInteger runs = new AtomicInteger();
        Runnable task = runs::incrementAndGet;
        DelayedRunner runner = new DelayedRunner(new Handler(Looper.getMainLooper()));

        // Runs the task once at once, then again every 1000 ms: 3000 ms more adds runs at 1000,
        // 2000 and 3000, so 4 in all.
        runner.postDelayedOrRunNow(task, 1000, true);
        assertEquals(1, runs.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(4, runs.get());

        runner.cancel(task);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(4, runs.get());
    }

    @Test
    public void taskThatCancelsItselfWhileRunningStops() {
        AtomicInteger runs = new AtomicInteger();
        DelayedRunner runner = new DelayedRunner(new Handler(Looper.getMainLooper()));
        // One-element array so the lambda can name itself; a lambda cannot read a local variable
        // that its own initialization is still assigning.
        Runnable[] task = new Runnable[1];
        task[0] = () -> {
            if (runs.incrementAndGet() == 2) {
                runner.cancel(task[0]);
            }
        };
        runner.postDelayed(task[0], 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // Runs at 1000 and 2000 ms; the second run cancels, so no run follows up to 5000 ms.
        assertEquals(2, runs.get());
    }
}
