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

        runner.postDelayedOrRunNow(task, 1000, true);
        assertEquals(1, runs.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(4, runs.get());

        runner.cancel(task);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(4, runs.get());
    }
}
