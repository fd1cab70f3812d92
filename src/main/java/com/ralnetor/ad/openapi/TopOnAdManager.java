/*
 * Singleton that loads and shows rewarded video, interstitial, splash, banner and native ads
 * through the anythink library. Each load method stores the caller's listener in a public field,
 * creates or reuses one ad object per format, and attaches a callback that forwards library events
 * to that listener. Show and click callbacks, and the failure callbacks of every format except
 * native, also send an Umeng MobclickAgent event with an ad_position value. The class itself is
 * the splash callback target. Its a/b/c methods read splashActivity, splashContainer and
 * splashListener, which loadSplashAd sets before it builds the splash object.
 */
package com.ralnetor.ad.openapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.b.b_2;
import com.anythink.core.b.p;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.ralnetor.ad.openapi.callback.AdInteractionListener;
import com.ralnetor.ad.openapi.callback.AdLoadListener;
import com.ralnetor.ad.openapi.callback.AdRewardListener;
import com.ralnetor.ad.openapi.callback.NativeAdViewListener;
import com.ralnetor.ad.openapi.callback.TimerCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TopOnAdManager implements com.anythink.c.b.b_2 {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile TopOnAdManager instance;
    /**
     * Callbacks read these fields when an event fires, not when it is registered. The listener
     * from the latest set or load call for a format therefore receives events from every callback
     * registered earlier. Callbacks call it with no null check, so it must be non-null before
     * events arrive.
     */
    public AdInteractionListener interstitialListener;
    public AdRewardListener rewardVideoListener;
    public AdLoadListener bannerListener;
    public TimerCallback splashListener;
    public NativeAdViewListener nativeListener;


    /**
     * The first check skips locking once the instance exists. The second check, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static TopOnAdManager getInstance() {
        if (instance == null) {
            synchronized (TopOnAdManager.class) {
                if (instance == null) {
                    instance = new TopOnAdManager();
                }
            }
        }
        return instance;
    }

    public void setInterstitialListener(AdInteractionListener listener) {
        interstitialListener = listener;
    }

    public void setRewardVideoListener(AdRewardListener listener) {
        rewardVideoListener = listener;
    }

    public void setBannerListener(AdLoadListener listener) {
        this.bannerListener = listener;
    }
    public  void setSplashListener(TimerCallback listener){
        this.splashListener = listener;
    }

    public  void setNativeListener(NativeAdViewListener listener){
        this.nativeListener=listener;
    }

    /**
     * 设置激励视频回调，其余参数未使用
     */
    public void initRewardVideoAd(final Activity activity, final String appId, final String appKey, String adPosition, AdRewardListener listener) {
        // The only effect is the same as setRewardVideoListener(listener). No ad object is
        // created, so loadRewardVideoAd is still the call that requests or shows an ad.
        rewardVideoListener = listener;


    }

    /**
     * Kept together with rewardVideoPlacementId, so a later call can tell whether this object
     * belongs to the requested placement.
     */
    private com.anythink.b.b.a_2 rewardVideoAd;
    private String rewardVideoPlacementId;

    /**
     * 加载激励视频广告，已缓存时直接展示
     *
     * @param activity
     * @param placementId 广告位id
     * @param adPosition 统计上报的广告位置
     * @param scenario    展示时传入的参数
     */
    public void loadRewardVideoAd(final Activity activity, String placementId, String adPosition, String scenario, AdRewardListener listener) {
        rewardVideoListener = listener;

        // A cached ad is reused while the id matches; another placementId builds a new ad object.
        if (rewardVideoAd != null && TextUtils.equals(placementId, rewardVideoPlacementId)) {
            // When b() returns true, the caller's scenario is passed to a(activity, scenario).
            // Otherwise the no-argument a() is called. The else branch below runs the same choice
            // on a newly built object.
            if (rewardVideoAd.b()) {
                rewardVideoAd.a(activity, scenario);
            } else {
                rewardVideoAd.a();
            }

        } else {
            // A first call, or a call with a different id, replaces the object and records the id.
            // For calls with ids "p1", "p1", "p2", the second call reuses the object and the third
            // rebuilds it.
            rewardVideoAd = new com.anythink.b.b.a_2(activity, placementId);
            rewardVideoPlacementId = placementId;
            if (rewardVideoAd.b()) {
                rewardVideoAd.a(activity, scenario);
            } else {
                rewardVideoAd.a();
            }

        }
        // A new anonymous callback is attached on every call. It captures this call's activity and
        // adPosition for the Umeng events, while the listener is read from the field at event
        // time.
        rewardVideoAd.a(new com.anythink.b.b.c_2() {
            @Override
            public void a() {//On video resources are loaded successfully
                Log.e("<<<", "onRewardedVideoAdLoaded");
                rewardVideoListener.onLoad();
            }
            @Override
            public void a(p adError) {//ad video resource load failure
                Log.e("<<<", "onRewardedVideoAdFailed");
                rewardVideoListener.onAdFail(adError);
                HashMap<String, Object> events = new HashMap<>();
                // The failure text is one string: the fixed prefix, then "errorCode", then
                // adError.f(), joined with no separators.
                events.put("ad_failed", "激励视频广告失败" + "errorCode" + adError.f());
                events.put("ad_position", adPosition);
                MobclickAgent.onEventObject(activity, "ads_ad_fail", events);
            }

            @Override
            public void a(b_2 adInfo) {//激励视频开始播放
                Log.e("<<<", "onRewardedVideoAdPlayStart" + adInfo);
                rewardVideoListener.onAdShown(adInfo);
                HashMap<String,Object> events = new HashMap<>();
                events.put("ad_show", "激励视频广告曝光");
                events.put("ad_position", adPosition);
                MobclickAgent.onEventObject(activity, "ads_ad_show", events);


            }


            @Override
            public void b(b_2 adInfo) {//激励视频播放结束
                Log.e("<<<", "onRewardedVideoAdPlayEnd");
                // Listener methods in this callback are paired with events by the inline comments,
                // not by their names. For example, onAdTap receives the play-end event, so
                // implementers must follow this pairing.
                rewardVideoListener.onAdTap(adInfo);

            }

            @Override
            public void a(p adError, b_2 adInfo) {//激励视频播放失败回调
                Log.e("<<<", "onRewardedVideoAdPlayFailed");
                rewardVideoListener.onAdFailWith(adError, adInfo);
            }

            @Override
            public void c(b_2 adInfo) {//激励视频关闭
                Log.e("<<<", "onRewardedVideoAdClosed");
                rewardVideoListener.onAdDismiss(adInfo);
                // Calls the no-argument a() on the same object after forwarding the close event,
                // as the interstitial close handler also does.
                rewardVideoAd.a();

            }

            @Override
            public void e(b_2 adInfo) {//获取奖励
                Log.e("<<<", "onReward");
                rewardVideoListener.onAdSkip(adInfo);
                // Passes this call's activity and five adInfo values to
                // SdkInitializer.reportAdEvent, in the order b(), j(), a(), n(), f().
                SdkInitializer.getInstance().reportAdEvent(activity,adInfo.b(),adInfo.j(),adInfo.a(),adInfo.n(),adInfo.f());


            }

            @Override
            public void d(b_2 adInfo) {
                Log.e("<<<", "onRewardedVideoAdPlayClicked");
                // This handler sends the ads_ad_click event but forwards to onAdFinish.
                rewardVideoListener.onAdFinish(adInfo);
                HashMap<String,Object> events = new HashMap<>();
                events.put("ad_click", "激励视频广告点击");
                events.put("ad_position", adPosition);
                MobclickAgent.onEventObject(activity, "ads_ad_click", events);
            }
        });

    }


    /**
     * No placement id is stored for this object. Once created, it is reused on later calls even
     * when placementId differs, so the first placementId passed stays in use for the manager's
     * lifetime.
     */
    private com.anythink.a.b.a_2 interstitialAd;

    /**
     * 加载插屏广告，已缓存时直接展示
     *
     * @param activity
     * @param placementId 广告位id
     * @param adPosition  统计上报的广告位置
     * @param scenario    展示时传入的参数
     */
    public void loadInterstitialAd(final Activity activity, String placementId, String adPosition, String scenario, AdInteractionListener listener) {

        interstitialListener = listener;
        if (interstitialAd != null) {
            // The condition is negated compared with the rewarded path, but the pairing is the
            // same: false from b() leads to a(), true leads to a(activity, scenario).
            if (!interstitialAd.b()) {
                interstitialAd.a();
            } else {
                interstitialAd.a(activity, scenario);
            }

        } else {
            interstitialAd = new com.anythink.a.b.a_2(activity, placementId);
            if (!interstitialAd.b()) {
                interstitialAd.a();
            } else {
                interstitialAd.a(activity, scenario);
            }

        }
        // Re-registered on every call, like the rewarded callback. It captures this call's
        // activity and adPosition, while interstitialListener is read from the field when events
        // fire.
        interstitialAd.a(new com.anythink.a.b.c_2() {
            @Override
            public void a() {//插屏广告加载成功
                interstitialListener.onAttach();
                Log.e("<<<wang", "插屏广告加载成功");

            }


            @Override
            public void a(p adError) {//插屏广告加载失败
                interstitialListener.onBindError(adError);
                HashMap<String, Object> events = new HashMap<>();
                events.put("ad_failed", "插屏广告失败" + "errorCode" + adError.f());
                events.put("ad_position", adPosition);
                MobclickAgent.onEventObject(activity, "ads_ad_fail", events);
                Log.e("<<<wang", "插屏广告失败" + adError.f());


            }

            @Override
            public void d(b_2 adInfo) {//广告点击

                // The click event is forwarded to onBind, and the show event below goes to
                // onRender. The listener names do not describe these events.
                interstitialListener.onBind(adInfo);
                HashMap<String,Object> events = new HashMap<>();
                events.put("ad_click", "插屏广告点击");
                events.put("ad_position", adPosition);
                MobclickAgent.onEventObject(activity, "ads_ad_click", events);
                Log.e("<<<wang", "插屏广告点击");

            }


            @Override
            public void e(b_2 adInfo) {//广告展示
                interstitialListener.onRender(adInfo);
                Log.e("<<<wang", "插屏广告展示");
                HashMap<String,Object> events = new HashMap<>();
                events.put("ad_show", "插屏广告曝光");
                events.put("ad_position", adPosition);
                MobclickAgent.onEventObject(activity, "ads_ad_show", events);


            }

            @Override
            public void c(b_2 adInfo) {//回调后重新加载
                interstitialListener.onHide(adInfo);
                interstitialAd.a();

            }


            // The last three handlers forward video start, end and failure to onExpose, onDetach
            // and onRenderError, and only log. They send no Umeng event.
            @Override
            public void a(b_2 adInfo) {
                interstitialListener.onExpose(adInfo);
                Log.e("<<<wang", "插屏广告视频播放");
            }

            @Override
            public void b(b_2 adInfo) {
                interstitialListener.onDetach(adInfo);
                Log.e("<<<wang", "插屏广告视频播放结束");
            }

            @Override
            public void b(p adError) {
                interstitialListener.onRenderError(adError);
                Log.e("<<<wang", "插屏广告视频播放失败");

            }


        });

    }

    /**
     * The class-level splash callbacks share these three fields with loadSplashAd. Each new load
     * overwrites them.
     */
    private  com.anythink.c.b.a_2 splashAd;
    private FrameLayout splashContainer;
    private Activity splashActivity;

    /**
     * 加载开屏广告
     *
     * @param layout      广告容器
     * @param activity
     * @param placementId 广告位id
     * @param sAppId
     * @param sAppKey
     * @param adSourceId  广告源id
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void loadSplashAd(FrameLayout layout, final Activity activity, String placementId, String sAppId, String sAppKey, String adSourceId, TimerCallback listener) {

        Log.i("TopOnSdk","LoadSplashAd222!!!!!");
        // A previous splash object gets d() before it is replaced, the same call that
        // releaseSplashAd makes.
        if (null != splashAd) {
            splashAd.d();
        }

        // These must be set before the splash object is built with this as its listener. Its
        // callbacks read them, and a callback arriving with them unset would hit null fields.
        splashContainer = layout;
        splashActivity = activity;
        splashListener = listener;
        // The container's existing LayoutParams are changed in place, so the layout must already
        // carry LayoutParams, for example by being attached to a parent. Otherwise params is null
        // and the width assignment throws.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        int orientation = activity.getResources().getConfiguration().orientation;
        // Landscape locks to sensor landscape and uses 90% of the screen width. On a 2400 px wide
        // display, (int)(2400 * 0.9) = 2160 px. Portrait and any other value lock to sensor
        // portrait and use the full width and height.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
            params.height = activity.getResources().getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            params.width = activity.getResources().getDisplayMetrics().widthPixels;
            params.height = activity.getResources().getDisplayMetrics().heightPixels;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            params.width = activity.getResources().getDisplayMetrics().widthPixels;
            params.height = activity.getResources().getDisplayMetrics().heightPixels;
        }
        // Builds the request from sAppId, sAppKey and adSourceId, so it depends on these values
        // being present.
        com.anythink.core.b.k requestInfo = new TTATRequestInfo(sAppId, sAppKey, false);
        // The ad source id is set on the request object before that object is handed to the splash
        // constructor below.
        requestInfo.setAdSourceId(adSourceId);
        // Passing this as the listener routes the object's events to the a/b/c methods of this
        // class.
        splashAd = new com.anythink.c.b.a_2(activity, placementId, requestInfo, this);

        // The branch logged as ready places the ad into the container at once. The other branch
        // calls the no-argument a().
        if (splashAd.b()) {
            Log.i("", "开屏SplashAd is ready to show.");
            splashAd.a(activity, layout);
        } else {
            Log.i("", "开屏SplashAd isn't ready to show, start to request.");
            splashAd.a();
        }

        // A static a() call with this placement id and a null third argument. It runs after either
        // branch above.
        com.anythink.c.b.a_2.a(activity, placementId, null);
    }

    //SplashAdListner 回调开始
    @Override
    public void a() {
        // Uses the activity and container saved by the latest loadSplashAd, then notifies the
        // listener through onTick.
        Log.e("<<<wang", "开屏广告Loaded");
        splashAd.a(splashActivity, splashContainer);
        splashListener.onTick();
    }

    @Override
    public void a(p adError) {
        // The log line uses adError.b(), while the Umeng event below records adError.f().
        splashListener.onStartError(adError);
        Log.e("<<<wang", "开屏广告失败" + adError.b());
        HashMap<String, Object> events = new HashMap<>();
        events.put("ad_failed", "开屏广告获取失败adError="+adError.f());
        events.put("ad_position", "开屏" );
        // Splash has no adPosition parameter, so a fixed label is sent. The context comes from
        // BaseApplication, which is null if its onCreate has not run.
        MobclickAgent.onEventObject(BaseApplication.getContext(), "ads_ad_fail", events);

    }

    @Override
    public void a(b_2 adInfo) {
        splashListener.onStartAd(adInfo);
        HashMap<String,Object> events = new HashMap<>();
        events.put("ad_show", "开屏广告曝光");
        events.put("ad_position", "开屏" );
        MobclickAgent.onEventObject(BaseApplication.getContext(),"ads_ad_show",events);
    }

    @Override
    public void b(b_2 adInfo) {
        // The click event is forwarded to onEndAd, not to a click-named method.
        splashListener.onEndAd(adInfo);
        HashMap<String,Object> events = new HashMap<>();
        events.put("ad_click", "开屏广告点击");
        events.put("ad_position", "开屏" );
        MobclickAgent.onEventObject(BaseApplication.getContext(),"ads_ad_click",events);

    }

    @Override
    public void c(b_2 adInfo) {
        splashListener.onCancelAd(adInfo);
    }//SplashAdListner 回调结束

    /**
     * d() is called but the reference is kept. A following loadSplashAd calls d() on the same
     * object again before replacing it.
     */
    public void releaseSplashAd() {
        if (null != splashAd) {
            splashAd.d();
        }
    }


    /**
     * Only the most recently created banner is tracked. Earlier banners are reachable only through
     * their parents.
     */
    private  ATBannerView bannerView;

    /**
     * 加载banner广告
     *
     * @param activity
     * @param container  广告容器
     * @param placementId
     */
    public void loadBannerAd(final Activity activity, FrameLayout container, String placementId, String adPosition, AdLoadListener listener) {
        bannerListener=listener;

        // A new banner view is created and added each call; the earlier one is removed first.
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        // A new view is built on every call, so listener and placement settings from earlier calls
        // do not carry over.
        bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(placementId);

        // Full screen width by ScreenUtils.dp2px(80.0F, activity) tall, anchored to the
        // container's bottom edge.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = ScreenUtils.dp2px(80.0F, activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.BOTTOM;
        container.addView(bannerView, layoutParams);
        // The listener is set before bannerView.b() at the end of the method, so it is already in
        // place when that call runs.
        bannerView.setBannerAdListener(new com.anythink.banner.api.b_2() {
            @Override
            public void a() {//加载成功
                Log.e("<<<", "onBannerLoaded");
                bannerListener.onInit();
            }

            @Override
            public void a(p adError) {//加载广告错误提示Callback
                bannerListener.onLoadError(adError);
                HashMap<String, Object> events = new HashMap<>();
                events.put("ad_failed", "Banner广告失败Failed=" + adError.f());
                events.put("ad_position", adPosition);
                MobclickAgent.onEventObject(activity, "ads_ad_fail", events);


            }

            @Override
            public void a(b_2 adInfo) {//广告点击
                // The click event is forwarded to onAdLoad, not to a click-named method.
                bannerListener.onAdLoad(adInfo);
                HashMap<String,Object> events = new HashMap<>();
                events.put("ad_click", "Banner广告点击");
                events.put("ad_position", adPosition);
                MobclickAgent.onEventObject(activity, "ads_ad_click", events);
            }

            @Override
            public void b(b_2 adInfo) {//广告项目启动显示的回调
                {
                    Log.e("<<<wangadbanner", "onBannerShow");
                    bannerListener.onAdShow(adInfo);
                    HashMap<String,Object> events = new HashMap<>();
                    events.put("ad_show", "Banner广告曝光");
                    events.put("ad_position", adPosition);
                    MobclickAgent.onEventObject(activity, "ads_ad_show", events);
                }

            }

            @Override
            public void c(b_2 adInfo) {//回调后移除Banner
                // After forwarding, the view is detached but the field still refers to it.
                // showBanner then changes only the visibility of a view that is no longer in any
                // layout.
                bannerListener.onAdClickEvent(adInfo);
                //从父布局移除
                if (bannerView != null && bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
            }

            @Override
            public void d(b_2 adInfo) {

                bannerListener.onAdCloseEvent(adInfo);

            }

            @Override
            public void b(p adError) {
                bannerListener.onShowError(adError);

            }
        });
        // Called last, after the view is added to the container and its listener is set.
        bannerView.b();

    }//加载banner广告结束

    /**
     * Keeps the bannerView reference, so hideBanner and showBanner still operate on the detached
     * view.
     */
    public void removeBannerAd() {

        //从父布局移除
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }

    /**
     * 隐藏Banner广告
     */
    public void hideBanner() {
        if (bannerView != null) {
            // GONE also releases the banner's layout space in the container, so other content can
            // use that space.
            bannerView.setVisibility(View.GONE);
        }
    }//隐藏Banner广告结束

    /**
     * 显示Banner广告
     */
    public void showBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }//展示Banner广告结束

    /**
     * The renderer and ad object belong to the latest successful loadNativeAd call. Each
     * successful call replaces both.
     */
    private  NativeAdRenderer nativeAdRenderer;
    private com.anythink.nativead.api.h nativeAd;
    private ATNativeAdView nativeAdView;

    /**
     * 加载原生广告
     *
     * @param nativeAdLoader nativeAd
     */
    public  void loadNativeAd(Activity activity, com.anythink.nativead.api.a_2 nativeAdLoader, ATNativeAdView adView, String adPosition, NativeAdViewListener listener){
        // Returns before storing the listener or view, so a call with a null loader or view
        // changes no state.
        if (nativeAdLoader == null || adView == null) {
            return;
        }
        nativeListener=listener;
        nativeAdView = adView;

        // Only a non-null result from nativeAdLoader.b() is shown. A null result changes no ad
        // state and only calls onViewReady.
        com.anythink.nativead.api.h newAd = nativeAdLoader.b();
        if (newAd != null) {
            if (nativeAd != null) {

                // The ad being replaced gets b() before nativeAd is overwritten.
                nativeAd.b();
            }
            nativeAd = newAd;
            nativeAd.a(new com.anythink.nativead.api.e() {
                @Override
                public void a(ATNativeAdView view, b_2 adInfo) {//广告展示的回调
                    // The show event is forwarded to onViewClick, and the click event in the next
                    // handler goes to onViewShow.
                    nativeListener.onViewClick(view,adInfo);
                    HashMap<String,Object> events = new HashMap<>();
                    events.put("ad_show", "原生广告曝光");
                    events.put("ad_position", adPosition);
                    MobclickAgent.onEventObject(activity, "ads_ad_show", events);
                }

                @Override
                public void b(ATNativeAdView view, b_2 adInfo) {//原生广告点击回调
                    nativeListener.onViewShow(view,adInfo);
                    HashMap<String,Object> events = new HashMap<>();
                    events.put("ad_click", "原生广告点击");
                    events.put("ad_position", adPosition);
                    MobclickAgent.onEventObject(activity, "ads_ad_click", events);
                }

                @Override
                public void a(ATNativeAdView view) {//播放原生广告播放
                    Log.i("<<<", "native ad onAdVideoStart");
                    nativeListener.onViewAttach(view);
                }

                @Override
                public void b(ATNativeAdView view) {//播放原生广结束回调
                    Log.i("<<<", "native ad onAdVideoEnd");
                    nativeListener.onViewRemove(view);
                }

                @Override
                public void a(ATNativeAdView view, int progress) {//原生广告播放过程中进度回调
                    Log.i("<<<", "native ad onAdVideoProgress:" + progress);
                    // Forwards the progress value reported by the library unchanged, together with
                    // the view.
                    nativeListener.onViewAttachIndex(view,progress);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("type", "NativeAd");
                        json.put("result", view.toString());
                        json.put("progress", progress);


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            });

            nativeAd.a(new com.anythink.nativead.api.c_2() {
                @Override
                public void a(ATNativeAdView view, b_2 adInfo) {//关闭原生广告之后返回的回调
                    Log.i("<<<", "native ad onAdCloseButtonClick");
                    //从父布局移除
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    nativeListener.onViewExpose(view,adInfo);
                }
            });


            // A new renderer is built per shown ad. The click views registered below come from
            // this renderer.
            nativeAdRenderer = new NativeAdRenderer(activity);
            // Any exception from this call is caught and ignored, so the view is still made
            // visible and registered below.
            try {
                nativeAd.a(nativeAdView,nativeAdRenderer);
            }catch ( Exception e){

            }

            nativeAdView.setVisibility(View.VISIBLE);
            // Registers the renderer's click views for this ad, then signals through onViewDetach
            // that a cached ad was shown.
            nativeAd.a(nativeAdView, nativeAdRenderer.getClickViews(), null);
            nativeListener.onViewDetach();
            Log.e("<<<","信息流广告有缓存");
        } else {
            nativeListener.onViewReady();
            Log.e("<<<","信息流广告没缓存");

        }
    }//加载原生广告结束
}
