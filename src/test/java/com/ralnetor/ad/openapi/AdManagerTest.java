/*
 * Drives AdManager's reward video and banner through a Robolectric activity, idling the main
 * looper so posted work runs. Each test checks the callbacks seen by a CallRecorder or proxy and
 * the analytics events recorded. Reward tests load an id, show it, then move the looper clock 15 s
 * so playback callbacks fire, while the banner test checks the container view. setUp clears the
 * event list, so index 0 is always the test's first event.
 */
package com.ralnetor.ad.openapi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ralnetor.ad.openapi.callback.LifecycleCallback;
import com.ralnetor.ad.openapi.callback.MediaCallback;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AdManagerTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity, created, started and resumed, hosts the ad views of each test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MobclickAgent.events.clear();
    }

    @Test
    public void rewardVideoLoadsShowsAndRewards() {
        AdManager.getInstance().loadRewardAd(activity, "level", "reward-1");
        // Idles so the load's posted work has run before show is called.
        shadowOf(Looper.getMainLooper()).idle();
        AdManager.getInstance().showRewardAd(activity, "level", CallRecorder.of(MediaCallback.class, calls));
        shadowOf(Looper.getMainLooper()).idle();
        // Right after show only onRelease has been called, and the show event carries "level" as
        // ad_position.
        assertEquals(asList("onRelease"), calls);
        assertEquals("ads_ad_show", MobclickAgent.events.get(0).getKey());
        assertEquals("level", MobclickAgent.events.get(0).getValue().get("ad_position"));

        // Moving the clock 15 s plays the rest: pause, message, then resume, in that order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(asList("onRelease", "onPausePlay", "onMessage", "onResumePlay"), calls);
    }

    @Test
    public void rewardNamesTheShownAdWhenTheNextOneLoadsMeanwhile() {
        List<Object> ritIds = new ArrayList<>();
        AdManager.getInstance().loadRewardAd(activity, "level", "reward-1");
        shadowOf(Looper.getMainLooper()).idle();
        // The && short-circuits, so only onMessage calls add their second argument, the id of the
        // ad it reports on.
        AdManager.getInstance().showRewardAd(activity, "level", (MediaCallback) Proxy.newProxyInstance(
                MediaCallback.class.getClassLoader(), new Class<?>[]{MediaCallback.class},
                (proxy, method, args) -> method.getName().equals("onMessage") && ritIds.add(args[1])));
        // Loading reward-2 while reward-1 is showing must not change the id onMessage names.
        AdManager.getInstance().loadRewardAd(activity, "level", "reward-2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(asList("reward-1"), ritIds);
    }

    @Test
    public void emptyRewardIdFailsAndShowsNothing() {
        // An empty id fails the load: the first event is ads_ad_fail and show then calls no
        // callback.
        AdManager.getInstance().loadRewardAd(activity, "level", "");
        shadowOf(Looper.getMainLooper()).idle();
        AdManager.getInstance().showRewardAd(activity, "level", CallRecorder.of(MediaCallback.class, calls));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ads_ad_fail", MobclickAgent.events.get(0).getKey());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void bannerPutsTheAdInItsContainerAndHides() {
        AdManager.getInstance().showBannerAd(activity, "home", "banner-1", CallRecorder.of(LifecycleCallback.class, calls));
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = activity.findViewById(R.id.banner_container);
        // After idling, the container holds exactly one child, the banner, and only onStart has
        // been called.
        assertEquals(1, container.getChildCount());
        assertEquals(asList("onStart"), calls);
        assertEquals("ads_ad_show", MobclickAgent.events.get(0).getKey());

        AdManager.getInstance().hideBanner();
        // hideBanner is checked without idling, so hiding the container happens at once.
        assertEquals(View.GONE, container.getVisibility());
    }
}
