/*
 * Checks VideoSdk.init and what it sets up: the cache directory and disk cache, a live thread
 * named "vcPuller", and activity tracking through ActivityTracker. Further tests cover the ids
 * parsed from the pid JSON, rejection of empty JSON, and the log-level filter AdStatsReporter
 * applies before events reach ToolStatsCore. Each test starts with TestSupport.initSdk, so init
 * and its queued background setup have run before the asserts.
 */
package com.duapps.ad.mediation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.duapps.ad.stats.ToolStatsCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoSdkTest {

    @Test
    public void initSetsUpTheCacheThePullerAndActivityTracking() throws Exception {
        TestSupport.initSdk("{\"video\":[{\"pid\":11}]}");
        CacheDirectory cd = CacheDirectory.getInstance();
        assertTrue(new File(cd.baseDir).isDirectory());
        assertNotNull(cd.diskCache);
        // The puller is found by name among every live thread in the process.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("vcPuller")));

        final List<Activity> created = new ArrayList<>();
        ActivityTracker.getInstance().addLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // setup takes the activity through create, start and resume, so the callback added after
        // init sees its creation and the tracker reports it in the foreground.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(1, created.size());
        assertSame(activity, ActivityTracker.getInstance().getForegroundActivity());
    }

    @Test
    public void initStoresPlacementIdsOnlyForPidsAboveZeroAndAppKeysFromAnyEntry() throws Exception {
        // Three entries: pid 0 with fbid and ut_gid, pid 12 with fbid, vg_pid and vg_app_id, and
        // one without pid holding amid and an app key. Per-placement ids are kept only for pid 12,
        // so getFbid(0) and getAmid(-1) give null. App-wide values (ut_gid, vg_app_id, the app
        // key) are taken from any entry, even one with pid 0 or no pid.
        TestSupport.initSdk("{\"video\":[{\"pid\":0,\"fbid\":\"fb0\",\"ut_gid\":\"game\"},"
                + "{\"pid\":12,\"fbid\":\"fb12\",\"vg_pid\":\"v12\",\"vg_app_id\":\"vapp\"},"
                + "{\"amid\":\"am\",\"ironsource_appkey\":\"key\"}]}");
        assertNull(VideoSdk.getFbid(0));
        assertNull(VideoSdk.getAmid(-1));
        assertEquals("fb12", VideoSdk.getFbid(12));
        assertArrayEquals(new String[]{"v12"}, VideoSdk.getAllVgids());
        assertEquals("game", VideoSdk.getUtGid());
        assertEquals("vapp", VideoSdk.getVgAppId());
        assertEquals("key", VideoSdk.getIronsourceAppKey());
        assertTrue(VideoSdk.getPidSet().contains(12));
        assertFalse(VideoSdk.getPidSet().contains(0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyPidJsonThrows() throws Exception {
        // Empty input must make init throw IllegalArgumentException, which passes up through
        // initSdk.
        TestSupport.initSdk("");
    }

    /**
     * Counts recorded events of the category whose action text contains "sid":N for the given sid.
     */
    private static int count(String category, String sid) {
        int n = 0;
        for (ToolStatsCore.Event e : ToolStatsCore.getInstance(null).getEvents()) {
            if (e.category.equals(category) && e.action.contains("\"sid\":" + sid)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void statsBelowTheirLogLevelAreDropped() throws Exception {
        Application app = TestSupport.initSdk("{\"video\":[]}");
        // At level 0 the channel report for 4201 is dropped. At level 1 the channel report for
        // 4202 is kept but the rewarded hit for 4203 is dropped. At level 3 the rewarded hit for
        // 4204 is kept, so the rewarded hit needs a higher level than the channel report.
        PrefStore.putInt("key_vsdk_log_pt", 0);
        AdStatsReporter.reportVungle(app, 4201, 0);
        PrefStore.putInt("key_vsdk_log_pt", 1);
        AdStatsReporter.reportVungle(app, 4202, 0);
        AdStatsReporter.reportRewardedHit(4203, "vungle");
        PrefStore.putInt("key_vsdk_log_pt", 3);
        AdStatsReporter.reportRewardedHit(4204, "vungle");

        assertEquals(0, count("vungle", "4201"));
        assertEquals(1, count("vungle", "4202"));
        assertEquals(0, count("behavior", "4203"));
        assertEquals(1, count("behavior", "4204"));
    }
}
