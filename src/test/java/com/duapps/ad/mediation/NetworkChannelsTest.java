package com.duapps.ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.duapps.ad.AdError;
import com.duapps.ad.video.VideoAdListener;
import com.duapps.ad.video.VideoCloseInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkChannelsTest {
    private final List<Object> events = new CopyOnWriteArrayList<>();

    private final VideoAdListener listener = new VideoAdListener() {
        public void onAdStart() { events.add("start"); }
        public void onAdError(AdError error) { events.add(error); }
        public void onAdEnd(VideoCloseInfo info) { events.add(info); }
        public void onAdPlayable() { events.add("playable"); }
    };

    /** Inits the SDK with one pid entry, lists only this network for the slot and loads it. */
    private VideoAdManager2 load(int slot, String network, String ids) throws Exception {
        Application app = TestSupport.initSdk("{\"video\":[{\"pid\":" + slot + "," + ids + "}]}");
        PrefStore.putString("key_vsdk_sid_" + slot, "{\"sid\":" + slot + ",\"priority\":[\"" + network + "\"]}");
        VideoAdManager.getInstance().context = null;
        VideoAdManager2 control = new VideoAdManager2(app, slot);
        control.setListener(listener);
        control.load();
        return control;
    }

    /** Runs the main looper, half a second of its clock at a time, until the condition holds. */
    private static void advanceUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(5);
        }
    }

    private VideoCloseInfo showToEnd(int slot, String network, String ids) throws Exception {
        VideoAdManager2 control = load(slot, network, ids);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        advanceUntil(() -> events.contains("playable"));
        assertTrue(control.isReady());
        control.show(activity);
        advanceUntil(() -> events.stream().anyMatch(e -> e instanceof VideoCloseInfo));
        int end = 0;
        while (!(events.get(end) instanceof VideoCloseInfo)) {
            end++;
        }
        assertEquals("start", events.get(end - 1));
        return (VideoCloseInfo) events.get(end);
    }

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
        IntowowVideoAdWrapper ad = new IntowowVideoAdWrapper(new com.intowow.sdk.RewardedVideoAd(null, "REWARD"));
        ad.destroy();
        ad.destroy();
    }

    @Test
    public void ironSourceStartsWithTheFirstActivityAndGivesItsReward() throws Exception {
        VideoCloseInfo info = showToEnd(5105, "ironsource", "\"ironsource_appkey\":\"isKey\",\"ironsource_id\":\"IS1\"");
        assertWatched(info);
        assertEquals(1, info.reward.getInt("amount"));
    }

    @Test
    public void appLovinGivesTheVerifiedReward() throws Exception {
        VideoCloseInfo info = showToEnd(5106, "applovinvideo", "\"applovin_zone_id\":\"zone1\"");
        assertWatched(info);
        assertEquals("1", info.reward.getString("amount"));
    }

    @Test
    public void unity() throws Exception {
        assertWatched(showToEnd(5107, "unity", "\"ut_gid\":\"game1\",\"ut_pid\":\"rewardedVideo\""));
    }

    @Test
    public void appLovinFailureReachesOnAdErrorAndRetriesOnceFastThenSlowly() throws Exception {
        load(5108, "applovinvideo", "\"applovin_zone_id\":\" \"");
        advanceUntil(() -> events.size() == 1);
        assertEquals(-7, ((AdError) events.get(0)).getErrorCode());
        advanceUntil(() -> events.size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1000));
        advanceUntil(() -> events.size() == 3);
    }
}
