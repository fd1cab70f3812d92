/*
 * Wraps one mediation ad SDK in a lazily created singleton that loads and shows rewarded video,
 * full-screen video, interstitial, banner and native express ads for an Activity. Rewarded,
 * full-screen and interstitial ads use a load-then-show pair: the load method stores the SDK ad
 * object in a field, and SDK callbacks set a matching loaded flag. The show method acts only when
 * that flag is set, the field is non-null and the ad reports ready. Native ads are loaded the same
 * way but shown whenever a loaded ad is stored, while banners load inside showBannerAd itself.
 * Show paths forward SDK events to a caller-supplied callback and record show, click and failure
 * events with MobclickAgent, tagged with the caller's position string. Banner and native ads go
 * into layouts added at the bottom of the activity's content, and their containers are kept in
 * fields so later calls can replace, hide or clear them.
 */
package com.ralnetor.ad.openapi;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralnetor.ad.openapi.callback.LifecycleCallback;
import com.ralnetor.ad.openapi.callback.MediaCallback;
import com.ralnetor.ad.openapi.callback.ProgressCallback;
import com.ralnetor.ad.openapi.callback.ReportCallback;
import com.ralnetor.ad.openapi.callback.StatusCallback;
import com.ralnetor.ad.openapi.device.VideoOptionFactory;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.AdmobNativeAdOptions;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {
    /**
     * Created on the first getInstance call and returned to every later caller, so all ad fields
     * below are state shared by all users of this class.
     */
    private static AdManager instance;
    private static final String TAG = "GroAdUtils";
  
    /**
     * Double-checked creation: the unlocked null check skips locking once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static AdManager getInstance(){
        if (instance == null){
            synchronized (TopOnAdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }

        return instance;
    }



    /**
     * Holds the most recently requested rewarded ad; each loadRewardAd call replaces it, so only
     * the latest load can ever be shown.
     */
    private TTRewardAd rewardAd;
    /**
     * Written only by the load callbacks: true after a load or cache event, false after a failure.
     * Showing does not reset it, so a repeat show relies on isReady().
     */
    private boolean rewardLoaded;
    /**
     * Starts an asynchronous load and returns at once; showRewardAd only shows after
     * onRewardVideoAdLoad or onRewardVideoCached has set rewardLoaded, otherwise it just logs.
     */
    public void loadRewardAd(Activity activity,String position,String rewardId) {

        rewardAd = new TTRewardAd(activity, rewardId);

        TTVideoOption videoOption = new TTVideoOption.Builder()
                .setMuted(true)
                .setAdmobAppVolume(0.f)
                .build();

        // Per-network extra data keyed by network name, attached to the request through
        // setCustomData.
        Map<String, String> customData= new HashMap<String, String>();
        customData.put("pangle","pangle media_extra");
        customData.put("gdt","gdt custom data");
        customData.put("ks","ks custom data");


        // Reward name, an amount of 3, a fixed user ID, style type 1 and orientation 1 go with
        // every request, whatever the caller passes; only the activity, position and ad unit id
        // vary.
        AdSlot.Builder builder=new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setAdStyleType(1)
                .setCustomData(customData)
                .setOrientation(1);

        AdSlot adSlot = builder.build();

        rewardAd.loadRewardAd(adSlot, new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // The field already points at this new, failed ad object, so clearing the flag
                // keeps showRewardAd from trying it even if an earlier load had succeeded.
                rewardLoaded = false;
                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                HashMap<String, Object> map = new HashMap<>();
                // The failure event carries the SDK message and the caller's position, so failures
                // can be grouped by where the ad was requested.
                map.put("ad_failed","激励视频广告失败errorCode"+adError.message);
                map.put("ad_position",position);
                MobclickAgent.onEventObject(activity, "ads_ad_fail", map);
                if (rewardAd != null) {
                    Log.d(TAG, "reward ad loadinfos: " + rewardAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onRewardVideoAdLoad() {
                // Load and cache both mark the ad usable; whichever callback arrives first lets
                // showRewardAd proceed, provided isReady() also agrees.
                rewardLoaded = true;
                Log.e(TAG, "load RewardVideo ad success !"+rewardAd.isReady());
                if (rewardAd != null) {
                    Log.d(TAG, "reward ad loadinfos: " + rewardAd.getAdLoadInfoList());
                }

            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached...."+"缓存成功"+rewardAd.isReady());
                rewardLoaded = true;
            }

        });


    }

    /**
     * Shows only a ready rewarded ad and maps its events onto the caller's callback: show to
     * onRelease, click to onSeek, close to onResumePlay, completion to onPausePlay, error to
     * onPlay, skip to onCreate and reward verification to onMessage.
     */
    public void showRewardAd(Activity activity,String position, MediaCallback callback) {
        
        // The flag proves a load callback succeeded, the null check covers calls made before any
        // load, and isReady() is the SDK's own check, which still guards a second show because the
        // flag stays true.
        if (rewardLoaded && rewardAd != null && rewardAd.isReady()) {
            // A later loadRewardAd can reassign rewardAd before this ad's callbacks arrive;
            // keeping this reference ties reward-time data to the ad actually on screen.
            final TTRewardAd shownAd = rewardAd;
            rewardAd.showRewardAd(activity,new TTRewardedAdListener(){
                @Override
                public void onRewardedAdShow() {
                    // Each show also logs an ads_ad_show event with the position, after the
                    // caller's callback has run.
                    callback.onRelease();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ad_show","激励视频广告曝光");
                    map.put("ad_position",position);
                    MobclickAgent.onEventObject(activity, "ads_ad_show", map);
                    Log.d(TAG, "onRewardedAdShow");
                }

                @Override
                public void onRewardClick() {
                    callback.onSeek();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ad_click","激励视频广告点击");
                    map.put("ad_position",position);
                    MobclickAgent.onEventObject(activity, "ads_ad_click", map);
                    Log.d(TAG, "onRewardClick");
                }

                @Override
                public void onRewardedAdClosed() {
                    callback.onResumePlay();
                    Log.d(TAG, "onRewardedAdClosed");
                }

                @Override
                public void onVideoComplete() {
                    callback.onPausePlay();
                    Log.d(TAG, "onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    callback.onPlay();
                    Log.d(TAG, "onVideoError");
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {

                    // The network platform id, rit id and pre-eCPM are read from the shown ad at
                    // reward time and passed on to the caller.
                    callback.onMessage(shownAd.getAdNetworkPlatformId(),shownAd.getAdNetworkRitId(),shownAd.getPreEcpm());
                    // The rit id of the shown ad is also reported through SdkInitializer, with
                    // zero and empty strings for the remaining arguments.
                    SdkInitializer.getInstance().reportAdEvent(activity,"",shownAd.getAdNetworkRitId(),0,"","");

                    Map customData = rewardItem.getCustomData();

                    // Reward custom data can be null or lack adnName; the adnName lookup runs only
                    // when both exist.
                    if (customData != null && customData.get("adnName") != null) {
                        String adnName = (String) customData.get("adnName");
                        // Only the gdt network gets extra handling, a log of its transId; every
                        // other network name falls to the default branch and does nothing.
                        switch (adnName){

                            case "gdt":

                                com.bytedance.msdk.adapter.util.Logger.d(TAG, "rewardItem gdt: " + customData.get("transId"));

                                break;
                            default:
                                break;
                        }
                    }


                    Log.d(TAG, "onRewardVerify");

                }

                @Override
                public void onSkippedVideo() {
                    callback.onCreate();
                }
            });
            // This log runs right after showRewardAd is requested and reads the rewardAd field,
            // not the captured shownAd.
            com.bytedance.msdk.adapter.util.Logger.e(TAG, "adNetworkPlatformId: " + rewardAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + rewardAd.getAdNetworkRitId() + "   preEcpm: " + rewardAd.getPreEcpm());

        }else {
            // When the ad is not ready, nothing is shown and the caller's callback gets no event
            // at all, so this log line is the only trace of the attempt.
            Log.d(TAG, "loadSuccess="+rewardLoaded+",mttRewardAd="+rewardAd+", mttRewardAd.isReady():"+((rewardAd != null) && rewardAd.isReady()));

        }
    }


    /**
     * Most recently requested full-screen video ad, replaced by each loadFullVideoAd call.
     */
    private TTFullVideoAd fullVideoAd;
    /**
     * Same rules as rewardLoaded: set by load or cache, cleared by failure, untouched by showing.
     */
    private boolean fullVideoLoaded;
    /**
     * Same asynchronous pattern as loadRewardAd, but it uses the shared default video option from
     * VideoOptionFactory and a media-extra string instead of reward settings.
     */
    public void loadFullVideoAd(Activity activity,String position,String fullVideoId) {
        fullVideoAd = new TTFullVideoAd(activity, fullVideoId);



        TTVideoOption videoOption = VideoOptionFactory.createDefaultOption();

        //创建广告请求参数AdSlot
        AdSlot.Builder builder=new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(1);

        AdSlot adSlot = builder.build();
        fullVideoAd.loadFullAd(adSlot, new TTFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                // Clearing the flag stops showFullVideoAd from using the new failed object the
                // field now holds.
                fullVideoLoaded = false;
                Log.e(TAG, "onFullVideoLoadFail....全屏加载失败！");
                HashMap<String, Object> map = new HashMap<>();
                map.put("ad_failed","激励视频广告失败errorCode"+adError.message);
                map.put("ad_position",position);
                MobclickAgent.onEventObject(activity, "ads_ad_fail", map);
                if (fullVideoAd != null) {
                    Log.e(TAG, "ad load infos: " + fullVideoAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onFullVideoAdLoad() {
                fullVideoLoaded = true;
                Log.d(TAG, "onFullVideoAdLoad....加载成功！");
                if (fullVideoAd != null) {
                    Log.d(TAG, "ad load infos: " + fullVideoAd.getAdLoadInfoList());
                }

            }

            @Override
            public void onFullVideoCached() {
                // Caching also marks the ad usable, so either this or onFullVideoAdLoad is enough
                // for showFullVideoAd.
                fullVideoLoaded = true;
                Log.d(TAG, "onFullVideoCached....缓存成功！");
            }
        });

    }

    /**
     * Shows only a ready full-screen ad, mapping show to onSkip, click to onFinish, close to
     * onResult, completion to onRetry, error to onCancel and skip to onReady. When not ready it
     * returns silently, without even a log line.
     */
    public void showFullVideoAd(Activity activity,String position, StatusCallback callback) {
        if (fullVideoLoaded && fullVideoAd != null && fullVideoAd.isReady()) {
            fullVideoAd.showFullAd(activity,new TTFullVideoAdListener(){
                @Override
                public void onFullVideoAdShow() {
                    callback.onSkip();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ad_show","激励视频广告曝光");
                    map.put("ad_position",position);
                    MobclickAgent.onEventObject(activity, "ads_ad_show", map);
                    Log.d(TAG, "onFullVideoAdShow");
                }

                @Override
                public void onFullVideoAdClick() {
                    callback.onFinish();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ad_click","激励视频广告点击");
                    map.put("ad_position",position);
                    MobclickAgent.onEventObject(activity, "ads_ad_click", map);
                    Log.d(TAG, "onFullVideoAdClick");
                }

                @Override
                public void onFullVideoAdClosed() {
                    // The platform id, rit id and pre-eCPM come from whatever ad the fullVideoAd
                    // field holds when the close event arrives, since no reference is captured
                    // here.
                    callback.onResult(fullVideoAd.getAdNetworkPlatformId(),fullVideoAd.getAdNetworkRitId(),fullVideoAd.getPreEcpm());
                    Log.d(TAG, "onFullVideoAdClosed");
                }



                @Override
                public void onVideoComplete() {
                    callback.onRetry();
                    Log.d(TAG, "onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    callback.onCancel();
                    Log.d(TAG, "onVideoError");
                }

                @Override
                public void onSkippedVideo() {
                    callback.onReady();
                    Log.d(TAG, "onSkippedVideo");
                }
            });

        }

    }


    /**
     * Most recently requested interstitial ad, replaced by each loadInterstitialAd call.
     */
    private TTInterstitialAd interstitialAd;
    /**
     * Set true only by onInterstitialLoad, because this load callback has no cache event; cleared
     * by failure and not by showing.
     */
    private boolean interstitialLoaded;
    public void loadInterstitialAd(Activity activity,String position,String interstitialId) {

        interstitialAd = new TTInterstitialAd(activity, interstitialId);

        //声明插屏广告请求参数AdSlot
        TTVideoOption videoOption = VideoOptionFactory.createDefaultOption();
        // Style type 1 with a 600 by 600 image size; unlike the video formats, no user ID or
        // orientation is set.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)
                .setTTVideoOption(videoOption)
                .setImageAdSize(600, 600)
                .build();

        interstitialAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoadFail(AdError adError) {
                // The field already holds the failed ad, so clearing the flag keeps
                // showInterstitialAd from trying it.
                interstitialLoaded = false;
                HashMap<String, Object> map = new HashMap<>();
                map.put("ad_failed","插屏广告失败"+adError.message);
                map.put("ad_position",position);
                MobclickAgent.onEventObject(activity, "ads_ad_fail", map);
                Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
                if (interstitialAd != null) {
                    Log.d(TAG, "ad load infos: " + interstitialAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onInterstitialLoad() {
                interstitialLoaded = true;

                Log.e(TAG, "load interaction ad success ! ");
                if (interstitialAd != null) {
                    Log.d(TAG, "ad load infos: " + interstitialAd.getAdLoadInfoList());
                }
            }
        });

    }

    /**
     * Shows only a ready interstitial, mapping show to onOpen, click to onDismiss, close to
     * onFailure with ad details, open to onLoad and leaving the app to onTimeout. Does nothing
     * when not ready.
     */
    public void showInterstitialAd(Activity activity,String position, ReportCallback callback) {
        if (interstitialLoaded && interstitialAd != null && interstitialAd.isReady()) {
            // The listener must be installed before showAd so events raised during display reach
            // it; it replaces any listener left from an earlier show of the same ad object.
            interstitialAd.setTTAdInterstitialListener(new TTInterstitialAdListener() {
                @Override
                public void onInterstitialShow() {
                    callback.onOpen();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ad_show","插屏广告曝光");
                    map.put("ad_position",position);
                    MobclickAgent.onEventObject(activity, "ads_ad_show", map);
                    Log.d(TAG, "onInterstitialShow");
                }

                @Override
                public void onInterstitialAdClick() {
                    callback.onDismiss();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ad_click","插屏广告点击");
                    map.put("ad_position",position);
                    MobclickAgent.onEventObject(activity, "ads_ad_click", map);
                    Log.d(TAG, "onInterstitialAdClick");
                }

                @Override
                public void onInterstitialClosed() {
                    // The ad details are read from the interstitialAd field at close time, so they
                    // describe whichever ad the field holds then.
                    callback.onFailure(interstitialAd.getAdNetworkPlatformId(),interstitialAd.getAdNetworkRitId(),interstitialAd.getPreEcpm());
                    Log.d(TAG, "onInterstitialClosed");
                }

                @Override
                public void onAdOpened() {
                    callback.onLoad();
                    Log.d(TAG, "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    callback.onTimeout();
                    Log.d(TAG, "onAdLeftApplication");
                }

            });
            // showAd only runs after the readiness check and listener setup above.
            interstitialAd.showAd(activity);

            com.bytedance.msdk.adapter.util.Logger.e(TAG, "adNetworkPlatformId: " + interstitialAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + interstitialAd.getAdNetworkRitId() + "   preEcpm: " + interstitialAd.getPreEcpm());

        }
    }

    /**
     * The container view inside the most recently inflated banner layout; banner views are swapped
     * inside it, and hideBanner, showBanner and clearBanner act on it.
     */
    private FrameLayout bannerContainer;
    /**
     * A new banner ad object is created on each showBannerAd call; the callbacks read this field,
     * so after a later call they act on the newer ad.
     */
    private TTBannerViewAd bannerAd;
    /**
     * Every call inflates and adds a new banner layout to the activity; the previous one is cleared
     * and removed.
     */
    public void showBannerAd(Activity activity, String position, String bannerId, LifecycleCallback callback) {
        // On a repeat call, the old container is emptied and detached from its parent view before
        // a new layout is added.
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }


        // Inflated without a parent, so its size and position come entirely from the layout params
        // built next.
        View bannerView = LayoutInflater.from(activity).inflate(R.layout.ad_banner_express, null, false);

        // Width is the display width in pixels, for example 1080 on a 1080-pixel-wide screen; the
        // height wraps the banner, and bottom gravity pins the layout to the bottom of the content
        // frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.BOTTOM;

        // The container must come from this inflation so the load callbacks fill the layout that
        // is about to be added, not an earlier one.
        bannerContainer=bannerView.findViewById(R.id.banner_container);

        activity.addContentView(bannerView,layoutParams);

        bannerAd = new TTBannerViewAd(activity, bannerId);
        // Refresh time 30 and a close button are set before loading, so they apply from the first
        // banner on.
        bannerAd.setRefreshTime(30);
        bannerAd.setAllowShowCloseBtn(true);
        // Banner events map to the lifecycle callback: opened to onDestroy, left application to
        // onStop, closed to onResume, clicked to onPause and shown to onStart.
        bannerAd.setTTAdBannerListener(new TTAdBannerListener() {
            @Override
            public void onAdOpened() {
                callback.onDestroy();
                Log.d(TAG, "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                callback.onStop();
                Log.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                callback.onResume();

                Log.d(TAG, "onAdClosed");
            }

            @Override
            public void onAdClicked() {
                callback.onPause();
                HashMap<String, Object> map = new HashMap<>();
                map.put("ad_click","Banner广告点击");
                map.put("ad_position",position);
                MobclickAgent.onEventObject(activity, "ads_ad_click", map);
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow() {
                callback.onStart();
                HashMap<String, Object> map = new HashMap<>();
                map.put("ad_show","Banner广告曝光");
                map.put("ad_position",position);
                MobclickAgent.onEventObject(activity, "ads_ad_show", map);
                Log.d(TAG, "onAdShow");
            }
        });

        // Style type 1, banner size 6 and a 600 by 95 image size are fixed for every banner
        // request.
        AdSlot adSlot = new AdSlot.Builder().setAdStyleType(1)
                .setBannerSize(6)
                .setImageAdSize(600, 95)
                .build();

        bannerAd.loadAd(adSlot, new TTAdBannerLoadCallBack() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("ad_failed","Banner广告失败Failed="+adError.message);
                map.put("ad_position",position);
                MobclickAgent.onEventObject(activity, "ads_ad_fail", map);
                Log.e(TAG, "load banner ad error : " + adError.code + ", " + adError.message);
                // A failed load leaves the container empty rather than holding any earlier view.
                bannerContainer.removeAllViews();
                if (bannerAd != null) {
                    Log.d(TAG, "banner adLoadInfo:" + bannerAd.getAdLoadInfoList().toString());
                }
            }

            @Override
            public void onAdLoaded() {
                // Emptying first keeps at most one banner view in the container; if getBannerView
                // returns null, the container stays empty but the success log still runs.
                bannerContainer.removeAllViews();
                if (bannerAd != null) {
                    View adView = bannerAd.getBannerView();
                    if (adView != null) {
                        bannerContainer.addView(adView);
                    }
                    Logger.e(TAG, "adNetworkPlatformId: " + bannerAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + bannerAd.getAdNetworkRitId() + "   preEcpm: " + bannerAd.getPreEcpm());
                }

                Log.i(TAG, "banner load success ");
                if (bannerAd != null) {
                    Log.d(TAG, "banner adLoadInfo:" + bannerAd.getAdLoadInfoList().toString());
                }
            }
        });
    }

    /**
     * Only changes visibility; the ad object and its container stay in place, and nothing happens
     * before the first showBannerAd call.
     */
    public void hideBanner(){
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Reverses hideBanner; has no effect before a banner layout exists.
     */
    public void showBanner(){
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loader for native ads, replaced by each loadNativeAd call; the loaded ad itself is kept in
     * nativeAd.
     */
    private TTUnifiedNativeAd unifiedNativeAd;
    /**
     * Loads a single native ad asynchronously; showNativeExpressAd returns early until onAdLoaded
     * has stored a result in nativeAd.
     */
    public void loadNativeAd(Activity activity, String nativeId) {

        unifiedNativeAd = new TTUnifiedNativeAd(activity, nativeId);

        VideoOptionFactory.createDefaultOption();

        // The native-specific video option from VideoOptionFactory is the one passed to the
        // request.
        TTVideoOption videoOption = VideoOptionFactory.createNativeOption();


        // Ad choices placement 1, a request for multiple images and returned image URLs are
        // settings for the AdMob network only.
        AdmobNativeAdOptions admobNativeAdOptions = new AdmobNativeAdOptions();
        admobNativeAdOptions

                .setAdChoicesPlacement(1)
                .setRequestMultipleImages(true)
                .setReturnUrlsForImageAssets(true);

        // The GDT logo is sized 40 by 13 dp and pinned top-right. The request below asks for
        // exactly one ad, sized to the screen width with a height of 0.
        FrameLayout.LayoutParams gdtLogoLp = new FrameLayout.LayoutParams(
                ScreenUtils.dp2px(40.0F, activity),
                ScreenUtils.dp2px(13.0F, activity), Gravity.TOP | Gravity.RIGHT);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(videoOption)

                .setAdmobNativeAdOptions(admobNativeAdOptions)
                .setAdStyleType(1)
                .setImageAdSize((int) ScreenUtils.getScreenWidth(activity), 0)

                .setAdCount(1)
                .setGdtNativeAdLogoParams(gdtLogoLp)
                .build();

        unifiedNativeAd.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoadedFial(AdError adError) {
                // A failed load leaves nativeAd unchanged, so an ad loaded earlier can still be
                // shown.
                Log.e(TAG, "load feed ad error : " + adError.code + ", " + adError.message);
                if (unifiedNativeAd != null) {
                    Log.d(TAG, "feed adLoadInfos: " + unifiedNativeAd.getAdLoadInfoList().toString());

                }
            }

            @Override
            public void onAdLoaded(List<TTNativeAd> ads) {

                // A null or empty list is treated like a failure and leaves nativeAd as it was.
                if (ads == null || ads.isEmpty()) {
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                } else {
                    for (TTNativeAd ad : ads) {
                        Log.e(TAG, "   ");
                        Log.e(TAG, "adNetworkPlatformId: " + ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + ad.getAdNetworkRitId() + "   preEcpm: " + ad.getPreEcpm());

                    }

                    // Only the first ad is kept; any others in the list are just logged in the
                    // loop above.
                    nativeAd = ads.get(0);//这里取广告列表中的第一个广告进行使用

                    if (unifiedNativeAd != null) {

                        Log.d(TAG, "feed adLoadInfos: " + unifiedNativeAd.getAdLoadInfoList().toString());
                    }
                }
            }
        });
    }

    /**
     * Written only by loadNativeAd's success callback and never cleared here, so a later show call
     * renders the same ad again unless a new load replaced it.
     */
    private TTNativeAd nativeAd;
    /**
     * The container inside the most recently added native layout; the render and dislike callbacks
     * place or remove the ad view here.
     */
    private FrameLayout nativeContainer;
    /**
     * Adds a bottom layout 270 dp tall to the activity, wires up the dislike, express and video
     * listeners on the loaded ad, then starts rendering. The callback gets onBegin on click,
     * onProgress on show, onEnd on render failure and onReset on render success.
     */
    public void showNativeExpressAd(Activity activity, String position, ProgressCallback callback) {
        // Any exception during setup, such as while detaching, inflating or wiring listeners, is
        // caught and printed, so the caller receives no callback in that case.
        try {
            // Before any successful load there is nothing to render, so the method returns without
            // adding a layout.
            if (nativeAd == null) {
                return;
            }
            // Detaches the previous container from its parent view before a new layout is
            // inflated.
            if (nativeContainer != null) {
                ((ViewGroup) nativeContainer.getParent()).removeView(nativeContainer);
            }
            View nativeView = LayoutInflater.from(activity).inflate(R.layout.listitem_ad_native_express, null, false);

            nativeContainer=nativeView.findViewById(R.id.iv_listitem_express);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.gravity = Gravity.BOTTOM;
            // The fixed 270 dp height overrides the WRAP_CONTENT passed to the constructor above.
            layoutParams.height=  ScreenUtils.dp2px(270, activity);

            // Each call adds a new layout to the activity in place of the previous one, and
            // nativeContainer points at it.
            activity.addContentView(nativeView,layoutParams);

            //dislike设置
            if (nativeAd.hasDislike()) {
                // The dislike callback is attached only when the ad supports it; choosing a reason
                // empties the container but leaves the layout in the activity.
                nativeAd.setDislikeCallback(activity, new TTDislikeCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value) {
                        nativeContainer.removeAllViews();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "dislike 点击了取消");
                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }


            // Express-ad events drive the caller's ProgressCallback and the analytics events; the
            // ad view is only placed once onRenderSuccess reports its size.
            nativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
                @Override
                public void onAdClick() {
                    Log.d(TAG, "onAdClick");
                    callback.onBegin();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ad_click","原生广告点击");
                    map.put("ad_position",position);
                    MobclickAgent.onEventObject(activity, "ads_ad_click", map);
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG, "onAdShow");
                    callback.onProgress();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ad_show","原生广告曝光");
                    map.put("ad_position",position);
                    MobclickAgent.onEventObject(activity, "ads_ad_show", map);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d(TAG, "onRenderFail   code=" + code + ",msg=" + msg);
                    callback.onEnd();
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    callback.onReset();
                    Log.d(TAG, "onRenderSuccess");

                    // Skipping when the container is null avoids placing a view when no layout was
                    // added.
                    if (nativeContainer != null) {
                        View expressView = nativeAd.getExpressView();
                        int viewWidth;
                        int viewHeight;
                        //宽为-1、高为-2时按铺满宽度、自适应高度处理，否则按屏幕宽度等比缩放
                        if (width == -1.0F && height == -2.0F) {
                            viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                            viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            viewWidth = UIUtils.getScreenWidth(activity);
                            // Keeps the ad's aspect ratio at full screen width: a 640 by 360 ad on
                            // a 1080-pixel screen gets 1080 * 360 / 640 = 607.5, truncated to 607
                            // pixels high.
                            viewHeight = (int) (viewWidth * height / width);
                        }
                        //判断广告View是否有父节点，防止重新展示的时候出现有父子节点的
                        if (expressView != null) {
                            ScreenUtils.removeFromParent(expressView);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                            // The container is emptied before adding, so re-rendering leaves one
                            // express view in it.
                            nativeContainer.removeAllViews();
                            nativeContainer.addView(expressView, layoutParams);
                        }
                    }
                }
            });

            //视频相关事件回调
            nativeAd.setTTVideoListener(new TTVideoListener() {
                @Override
                public void onVideoStart() {
                    //视频开始播放
                    Log.d(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    //视频暂停
                    Log.d(TAG, "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    //视频继续播放
                    Log.d(TAG, "onVideoResume");
                }

                @Override
                public void onVideoCompleted() {
                    //视频播放完成
                    Log.d(TAG, "onVideoCompleted");
                }

                @Override
                public void onVideoError(AdError error) {
                    //视频播放失败
                    Log.d(TAG, "onVideoError");
                }
            });


            // Rendering reports its result through onRenderSuccess or onRenderFail, so the
            // listeners above have to be set before this call.
            nativeAd.render();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Empties the banner container but leaves it attached and visible, and leaves bannerAd set; a
     * later showBannerAd still detaches it before adding a new one.
     */
    public void clearBanner() {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
    }

    /**
     * Empties the native container while its layout stays in the activity; nativeAd is kept, so
     * showNativeExpressAd can render it again.
     */
    public void clearNativeAd() {
        if (nativeContainer != null) {
            nativeContainer.removeAllViews();
        }
    }




}
