/*
 * Robolectric tests of what happens when the game comes back to the foreground, keyed on the stop
 * time AppSettings keeps: a minute away shows the interstitial, 200 s away starts
 * SplashAdActivity, and a stop time of 0 does neither. setUp stops the only started activity so a
 * stop time is recorded, and comeBack overwrites that time with the value under test and restarts
 * the game.
 */
package vip.shangbang.marblebattle.InsertDeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralnetor.ad.openapi.device.AppSettings;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import vip.shangbang.marblebattle.MainActivity;
import vip.shangbang.marblebattle.SplashAdActivity;

@RunWith(RobolectricTestRunner.class)
public class ProcessLifecycleObserverTest {
    private ActivityController<MainActivity> game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        // the interstitial the game loads (or, if one was cached, shows and reloads) is ready
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Stopping the game's only started activity ends the process's started state; the
        // assertion after it shows a stop time was stored.
        game.pause().stop();
        assertTrue(AppSettings.getAppOnStopTime() > 0);
        // Clears start-up logs so interstitialShown only sees what the return produces.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // comeBack started the game again, so it is stopped before destroy.
        game.stop().destroy();
    }

    private Intent comeBack(long stopTime) {
        AppSettings.setAppOnStopTime(stopTime);
        game.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Every return resets the stop time to 0, whichever branch ran.
        assertEquals(0, AppSettings.getAppOnStopTime());
        // Null when the return started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private boolean interstitialShown() {
        return ShadowLog.getLogsForTag("<<<wang").stream().anyMatch(log -> log.msg.equals("插屏广告展示"));
    }

    @Test
    public void backAfterAMinuteShowsTheInterstitial() {
        assertNull(comeBack(System.currentTimeMillis() - 60_000));
        assertTrue(interstitialShown());
    }

    @Test
    public void backAfterOver120SecondsOpensTheSplash() {
        // 200 000 ms is well past the 120 s the test name refers to.
        assertEquals(SplashAdActivity.class.getName(), comeBack(System.currentTimeMillis() - 200_000).getComponent().getClassName());
        assertFalse(interstitialShown());
    }

    @Test
    public void coldStartShowsNothing() {
        assertNull(comeBack(0));
        assertFalse(interstitialShown());
    }
}
