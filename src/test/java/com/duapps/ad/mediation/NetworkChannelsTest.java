/*
 * Robolectric tests for VideoAdManager2 with each mediation network on its own. Each network test
 * initialises the SDK with one pid entry, stores a priority list naming only that network, loads
 * until the ad is playable, shows it, and checks the close info and any reward. Further tests
 * check the AppLovin failure and retry timing, and what happens when two slots' work is queued
 * together on the manager's cacheHandler and managerHandler. In those tests, stub loaders are
 * placed straight into VideoAdManager.channels, and the handlers are blocked and drained with
 * latches.
 */
package com.duapps.ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.AdError;
import com.duapps.ad.video.VideoAdListener;
import com.duapps.ad.video.VideoCloseInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkChannelsTest {
    /**
     * JUnit creates a new instance for every test, so this list starts empty in each one.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    private final VideoAdListener listener = new VideoAdListener() {
        public void onAdStart() { events.add("start"); }
        public void onAdError(AdError error) { events.add(error); }
        public void onAdEnd(VideoCloseInfo info) { events.add(info); }
        public void onAdPlayable() { events.add("playable"); }
    };

    /** Inits the SDK with one pid entry, lists only this network for the slot and loads it. */
    private VideoAdManager2 load(int slot, String network, String ids) throws Exception {
        // The ids argument is a JSON fragment spliced into the pid entry, for example
        // "fbid":"1234_5678".
        Application app = TestSupport.initSdk("{\"video\":[{\"pid\":" + slot + "," + ids + "}]}");
        // The stored priority list names only one network, so that network's loader alone is tried
        // for the slot.
        PrefStore.putString("key_vsdk_sid_" + slot, "{\"sid\":" + slot + ",\"priority\":[\"" + network + "\"]}");
        // Clears the shared manager's context field before the control is built.
        VideoAdManager.getInstance().context = null;
        VideoAdManager2 control = new VideoAdManager2(app, slot);
        control.setListener(listener);
        control.load();
        return control;
    }

    /** Runs the main looper, half a second of its clock at a time, until the condition holds. */
    private VideoCloseInfo showToEnd(int slot, String network, String ids) throws Exception {
        VideoAdManager2 control = load(slot, network, ids);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The show happens only after the ad is playable and isReady is true.
        TestSupport.advanceUntil(() -> events.contains("playable"));
        assertTrue(control.isReady());
        control.show(activity);
        TestSupport.advanceUntil(() -> events.stream().anyMatch(e -> e instanceof VideoCloseInfo));
        // Finds the first close info in the event list and expects "start" directly before it.
        int end = 0;
        while (!(events.get(end) instanceof VideoCloseInfo)) {
            end++;
        }
        assertEquals("start", events.get(end - 1));
        return (VideoCloseInfo) events.get(end);
    }

    /**
     * A watched ad is one that completed without a click.
     */
    private static void assertWatched(VideoCloseInfo info) {
        assertTrue(info.complete);
        assertFalse(info.clicked);
    }

    @Test
    public void facebook() throws Exception {
        assertWatched(showToEnd(5101, "facebook", "\"fbid\":\"1234_5678\""));
    }

    @Test
    public void adMob() throws Exception {
        assertWatched(showToEnd(5102, "admobv", "\"amid\":\"ca-app-pub-1/2\""));
    }

    @Test
    public void vungle() throws Exception {
        assertWatched(showToEnd(5103, "vungle", "\"vg_app_id\":\"vgapp\",\"vg_pid\":\"VG1\""));
    }

    @Test
    public void intowow() throws Exception {
        assertWatched(showToEnd(5104, "intowow", "\"intowow_id\":\"REWARD\""));
        // Wraps an ad built directly and destroys it twice. The second destroy must not throw.
        IntowowVideoAdWrapper ad = new IntowowVideoAdWrapper(new com.intowow.sdk.RewardedVideoAd(null, "REWARD"));
        ad.destroy();
        ad.destroy();
    }

    @Test
    public void ironSourceStartsWithTheFirstActivityAndGivesItsReward() throws Exception {
        VideoCloseInfo info = showToEnd(5105, "ironsource", "\"ironsource_appkey\":\"isKey\",\"ironsource_id\":\"IS1\"");
        assertWatched(info);
        // IronSource reports the amount as an int, 1.
        assertEquals(1, info.reward.getInt("amount"));
    }

    @Test
    public void appLovinGivesTheVerifiedReward() throws Exception {
        VideoCloseInfo info = showToEnd(5106, "applovinvideo", "\"applovin_zone_id\":\"zone1\"");
        assertWatched(info);
        // AppLovin reports the amount as the string "1".
        assertEquals("1", info.reward.getString("amount"));
    }

    @Test
    public void unity() throws Exception {
        assertWatched(showToEnd(5107, "unity", "\"ut_gid\":\"game1\",\"ut_pid\":\"rewardedVideo\""));
    }

    @Test
    public void appLovinFailureReachesOnAdErrorAndRetriesOnceFastThenSlowly() throws Exception {
        // A blank zone id makes the AppLovin load fail, and the failure must reach onAdError with
        // error code -7.
        load(5108, "applovinvideo", "\"applovin_zone_id\":\" \"");
        TestSupport.advanceUntil(() -> events.size() == 1);
        assertEquals(-7, ((AdError) events.get(0)).getErrorCode());
        // A second error arrives soon after the first, from the quick retry.
        TestSupport.advanceUntil(() -> events.size() == 2);
        // After 600 seconds of looper time, plus a short real sleep for any background thread,
        // there is still no third error. So the slow retry is scheduled more than 600 seconds
        // after the second failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        // Another 1000 seconds of looper time brings the third error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1000));
        TestSupport.advanceUntil(() -> events.size() == 3);
    }

    /** A control for the slot whose one "unity" loader does nothing but record its stops. */
    private VideoAdManager2 withLoader(Application app, int slot, List<Integer> stopped) {
        // The stub loader is stored under makeKey(slot, "unity"), the key the manager looks up for
        // a "unity" priority entry. Only stop records anything, and it records the loader's
        // slotId.
        PrefStore.putString("key_vsdk_sid_" + slot, "{\"sid\":" + slot + ",\"priority\":[\"unity\"]}");
        VideoAdManager.getInstance().channels.put(VideoAdManager.makeKey(slot, "unity"), new AdLoader<VideoAd>(app, slot, "unity") {
            public void load() { }
            public void stop() { stopped.add(slotId); }
            protected void scheduleRetry(long ms) { }
            public void fetch(Context context, ChannelConfig config) { }
            public void release() { }
        });
        return new VideoAdManager2(app, slot);
    }

    /** Holds the handler's thread until the returned latch is counted down. */
    private static CountDownLatch hold(Handler handler) {
        CountDownLatch latch = new CountDownLatch(1);
        // The posted task blocks the handler's thread until the latch opens, so work posted
        // afterwards queues up behind it.
        handler.post(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return latch;
    }

    /** Waits until the handler has run what was queued on it before. */
    private static void drain(Handler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void loadsOfTwoSlotsQueuedTogetherStopTheLoadersOfBoth() throws Exception {
        Application app = TestSupport.initSdk("{\"video\":[]}");
        Handler handler = VideoAdManager.getInstance().cacheHandler;
        List<Integer> stopped = new CopyOnWriteArrayList<>();
        CountDownLatch hold = hold(handler);
        // Both loads are queued while cacheHandler is blocked, so each must still stop its own
        // loader once the handler runs. The expected order is 5109, then 5110.
        withLoader(app, 5109, stopped).load();
        withLoader(app, 5110, stopped).load();
        hold.countDown();
        drain(handler);
        assertEquals(Arrays.asList(5109, 5110), stopped);
    }

    @Test
    public void adsArrivingForTwoSlotsTogetherMakeBothPlayable() throws Exception {
        Application app = TestSupport.initSdk("{\"video\":[]}");
        VideoAdManager manager = VideoAdManager.getInstance();
        // A stub ad that is always ready and valid, for the "unity" channel.
        VideoAd ad = new VideoAd() {
            public boolean isReady() { return true; }
            public String getChannel() { return "unity"; }
            public boolean isValid() { return true; }
            public void show(Context context, int slotId) { }
            public boolean destroy() { return true; }
        };
        VideoAdManager2 first = withLoader(app, 5111, new ArrayList<>());
        VideoAdManager2 second = withLoader(app, 5112, new ArrayList<>());
        CountDownLatch hold = hold(manager.managerHandler);
        // The same ad is sent to both slots' loaders while managerHandler is blocked. Both slots
        // must become ready, not only one of them.
        manager.channels.get(VideoAdManager.makeKey(5111, "unity")).sendMessage(3, ad);
        manager.channels.get(VideoAdManager.makeKey(5112, "unity")).sendMessage(3, ad);
        hold.countDown();
        drain(manager.managerHandler);
        drain(manager.managerHandler); // the "has ad" notices are queued behind the first drain
        assertTrue(first.isReady());
        assertTrue(second.isReady());
    }
}
