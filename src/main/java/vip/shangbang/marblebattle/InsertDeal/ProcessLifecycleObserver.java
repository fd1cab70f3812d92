/*
 * Tracks the whole process moving between foreground and background and picks an ad to show when
 * the user returns. ON_STOP stores the current time in AppSettings. The next ON_START computes the
 * whole seconds elapsed since then: a short absence posts an InsertDealEvent on the default
 * EventBus, and a long one starts SplashAdActivity in a new task. ON_START then clears the stored
 * time, which is the only state the two handlers share.
 */
package vip.shangbang.marblebattle.InsertDeal;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.util.Log;

import com.ralnetor.ad.openapi.device.AppSettings;

import org.greenrobot.eventbus.EventBus;

import vip.shangbang.marblebattle.MyApp;
import vip.shangbang.marblebattle.SplashAdActivity;

public class ProcessLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onProcessCreate() {
        Log.e("<<<wang", "onProcessCreate");
    }

    // Between 30 and 120 seconds in the background shows an interstitial ad, longer shows the splash ad
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        Log.e("<<<wang", "前台");
        Log.e("<<<wang", "前台时间" + ((System.currentTimeMillis() - AppSettings.getAppOnStopTime()) / 1000));
        // A stored time of 0 means no ON_STOP came first, as on the first start, so nothing is
        // shown.
        if (AppSettings.getAppOnStopTime()>0){
            // Integer division truncates the elapsed time, so an absence of 45.9 s counts as 45
            // and posts the event, while exactly 30 or exactly 120 seconds matches neither branch.
            if (((System.currentTimeMillis() - AppSettings.getAppOnStopTime()) / 1000)>30&&((System.currentTimeMillis() - AppSettings.getAppOnStopTime()) / 1000)<120){
                Log.e("<<<wang", "前台大于30秒");
                InsertDealEvent event = new InsertDealEvent();
                event.setEventName(InsertDealEvent.SHOW_INTERS_AD_ACTION);
                EventBus.getDefault().post(event);
            }else if (((System.currentTimeMillis() - AppSettings.getAppOnStopTime()) / 1000)>120){
                Log.e("<<<wang", "前台大于120秒");
                Intent intent = new Intent(MyApp.getContext(),SplashAdActivity.class);
                // The flag lets startActivity run even when the context passed is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApp.getContext().startActivity(intent);
            }
        }
        // Reset so that a later ON_START without a new ON_STOP does not measure time from the old
        // stop again.
        AppSettings.setAppOnStopTime(0);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        Log.e("<<<wang", "后台");
        AppSettings.setAppOnStopTime(System.currentTimeMillis());
    }
}
