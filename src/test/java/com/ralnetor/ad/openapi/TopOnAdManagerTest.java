/*
 * Robolectric tests that drive TopOnAdManager's reward, native and splash ad flows on a plain
 * activity and check two records: the listener methods reached, in order, through proxies from
 * CallRecorder.of that share the calls list, and the event ids left in MobclickAgent.events. setUp
 * gives each test a fresh activity, an empty event list and no stored manager instance. Each ad
 * step is followed by running the main looper, so that posted ad callbacks run before the next
 * step or assertion.
 */
package com.ralnetor.ad.openapi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdView;
import com.ralnetor.ad.openapi.callback.AdRewardListener;
import com.ralnetor.ad.openapi.callback.NativeAdViewListener;
import com.ralnetor.ad.openapi.callback.TimerCallback;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TopOnAdManagerTest {
    /**
     * A new list for each test, since JUnit makes a new instance per test method; every recorder
     * built in that test appends to this same list, so it holds the order across listeners.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MobclickAgent.events.clear();
        newManager();
    }

    /**
     * Sets TopOnAdManager's static instance field to null by reflection, so the next getInstance
     * call finds no stored manager; setAccessible lets the write through whatever the field's
     * access modifier.
     */
    private static void newManager() throws Exception {
        Field instance = TopOnAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void loadReward(String placementId) {
        TopOnAdManager.getInstance().loadRewardVideoAd(activity, placementId, "level", "scenario",
                CallRecorder.of(AdRewardListener.class, calls));
        // Runs every task already due on the main looper, so the load result is delivered before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keys of the logged entries in logging order; any values logged with them are left out of the
     * comparison.
     */
    private static List<String> eventIds() {
        return MobclickAgent.events.stream().map(Map.Entry::getKey).collect(Collectors.toList());
    }

    @Test
    public void rewardFlowReachesEachListenerMethodAndRecordsItsEvents() throws Exception {
        // The empty placement id is the failing load that opens both expected lists with onAdFail
        // and ads_ad_fail.
        loadReward("");
        // Drops the manager used by the failed load before the real placement is loaded.
        newManager();
        loadReward("reward-1");
        loadReward("reward-1");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad view is added to the activity's content frame last, so the last child is the one
        // clicked; this gives onAdTap and ads_ad_click.
        content.getChildAt(content.getChildCount() - 1).performClick();
        // 15 s of simulated time lets the ad's playback timer run out, so the skip and dismiss
        // callbacks arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // With the activity finishing, the last load ends in onAdFailWith rather than a show.
        activity.finish();
        loadReward("reward-1");

        assertEquals(asList("onAdFail", "onLoad", "onAdShown", "onAdFinish", "onAdTap", "onAdSkip", "onAdDismiss",
                "onLoad", "onAdFailWith"), calls);
        assertEquals(asList("ads_ad_fail", "ads_ad_show", "ads_ad_click"), eventIds());
    }

    @Test
    public void nativeAdIsDrawnByTheRendererAndReportsItsEvents() {
        com.anythink.nativead.api.a_2 loader = new com.anythink.nativead.api.a_2(activity, "feed-1");
        loader.a();
        shadowOf(Looper.getMainLooper()).idle();
        ATNativeAdView adView = new ATNativeAdView(activity);
        NativeAdViewListener listener = CallRecorder.of(NativeAdViewListener.class, calls);

        TopOnAdManager.getInstance().loadNativeAd(activity, loader, adView, "feed", listener);
        shadowOf(Looper.getMainLooper()).idle();
        // The title view inside adView shows the text for placement feed-1, here "Ad feed-1".
        TextView title = adView.findViewById(R.id.native_ad_title);
        assertEquals("Ad feed-1", title.getText().toString());
        title.performClick();
        // A second load into the same adView is part of the run; the assertion below fixes the
        // order of all four view callbacks across both loads, onViewDetach first.
        TopOnAdManager.getInstance().loadNativeAd(activity, loader, adView, "feed", listener);

        assertEquals(asList("onViewDetach", "onViewClick", "onViewShow", "onViewReady"), calls);
        assertEquals(asList("ads_ad_show", "ads_ad_click"), eventIds());
    }

    @Test
    public void splashShowsInItsContainerUntilDismissed() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TopOnAdManager.getInstance().loadSplashAd(container, activity, "splash-1", "app-id", "app-key", "source-1",
                CallRecorder.of(TimerCallback.class, calls));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());

        // The splash view stays in the container until 5 s of looper time pass, then is removed;
        // one show event is logged and no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, container.getChildCount());
        assertEquals(asList("onTick", "onStartAd", "onCancelAd"), calls);
        assertEquals(asList("ads_ad_show"), eventIds());
    }
}
