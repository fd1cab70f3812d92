/*
 * Game activity on top of Unity that asks TopOnAdManager to load an interstitial when it is
 * created, and again whenever EventBus delivers an InsertDealEvent carrying the show action. It is
 * both the EventBus subscriber and the ad's AdInteractionListener. It registers with the bus in
 * onCreate and unregisters in onDestroy. Of the listener callbacks, only the load and show notices
 * are logged.
 */
package vip.shangbang.marblebattle;

import android.os.Bundle;
import android.util.Log;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;
import com.ralnetor.ad.openapi.TopOnAdManager;
import com.ralnetor.ad.openapi.callback.AdInteractionListener;
import com.unity3d.player.UnityPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.shangbang.marblebattle.InsertDeal.InsertDealEvent;

/**
 * The game's activity; shows an interstitial when the app comes back from the background.
 */
public class MainActivity extends UnityPlayerActivity implements AdInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the first load and is undone in onDestroy. Otherwise the bus
        // would keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
        loadIntersAd();
    }

    /**
     * ThreadMode.MAIN delivers on the main thread whatever thread posted the event, so the ad load
     * always starts on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInsertDealEvent(InsertDealEvent event) {
        // Comparing from the constant side tolerates a null event name. Events with any other name
        // are ignored.
        if (InsertDealEvent.SHOW_INTERS_AD_ACTION.equals(event.getEventName())) {
            loadIntersAd();
        }
    }

    private void loadIntersAd() {
        // The activity serves as the context and as the listener for every callback. Each call
        // starts a new load with the same placement and scenario resources.
        TopOnAdManager.getInstance().loadInterstitialAd(this, getString(R.string.topon_inters_placement_id),
                "插屏", getString(R.string.topon_inters_scenario), this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no event can arrive while the activity is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAttach() {
        Log.i("TopOnSdk", "interstitial loaded");
    }

    @Override
    public void onBindError(p adError) {
    }

    @Override
    public void onBind(b_2 adInfo) {
    }

    @Override
    public void onRender(b_2 adInfo) {
        Log.i("TopOnSdk", "interstitial shown");
    }

    @Override
    public void onHide(b_2 adInfo) {
    }

    @Override
    public void onExpose(b_2 adInfo) {
    }

    @Override
    public void onDetach(b_2 adInfo) {
    }

    @Override
    public void onRenderError(p adError) {
    }
}
