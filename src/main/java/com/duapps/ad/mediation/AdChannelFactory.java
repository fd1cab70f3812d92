/*
 * Builds one rewarded-video loader per channel name for a slot, and filters a channel list down to
 * known network names. A named channel is created only when a marker class from its SDK is found
 * at run time. If the class is missing, a warning is logged and no loader is built. Unknown names
 * and missing SDKs both end in a null return, which callers must treat as no channel for that
 * slot.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdChannelFactory {
    private static final String TAG = "ag";

    /**
     * Matches channelName exactly and case-sensitively; a null name falls through to the
     * unsupported branch, since each check calls equals on the literal rather than on the
     * argument.
     */
    public static AdLoader<VideoAd> createChannel(int slotId,
                                                  String channelName,
                                                  Context context) {
        if ("download".equals(channelName)) {
            return new NativeVideoPreloader(context, slotId);
        } else if ("facebook".equals(channelName)) {
            if (NetworkUtil.isClassPresent("com.facebook.ads.RewardedVideoAdListener")) {
                return new FacebookVideoLoader(context, slotId);
            } else {
                Log.w("AD_CHANNEL_ERROR", "Facebook rewarded video ad class not found");
            }
        } else if ("admobv".equals(channelName)) {
            if (NetworkUtil.isClassPresent("com.google.android.gms.ads.reward.RewardedVideoAd")) {
                return new AdMobRewardAdapter(context, slotId);
            } else {
                Log.w("AD_CHANNEL_ERROR", "AdMob rewarded video ad class not found");
            }
        } else if ("unity".equals(channelName)) {
            if (NetworkUtil.isClassPresent("com.unity3d.ads.IUnityAdsListener")) {
                return new UnityVideoAdapter(context, slotId);
            } else {
                Log.w("AD_CHANNEL_ERROR", "Unity rewarded video ad class not found");
            }
        } else if ("vungle".equals(channelName)) {
            if (NetworkUtil.isClassPresent("com.vungle.publisher.VungleAdEventListener")) {
                return new VungleAdapter(context, slotId);
            } else {
                Log.w("AD_CHANNEL_ERROR", "Unity rewarded video ad class not found");
            }
        } else if ("intowow".equals(channelName)) {
            if (NetworkUtil.isClassPresent("com.intowow.sdk.RewardedVideoAd")) {
                return new IntowowRewardedAd(context, slotId);
            } else {
                Log.w("AD_CHANNEL_ERROR", "Intowow rewarded video ad class not found");
            }
        } else if ("ironsource".equals(channelName)) {
            if (NetworkUtil.isClassPresent("com.ironsource.mediationsdk.sdk.RewardedVideoListener")) {
                return new IronSourceRewardedVideoAd(context, slotId);
            } else {
                Log.w("AD_CHANNEL_ERROR", "Intowow rewarded video ad class not found");
            }
        } else if ("applovinvideo".equals(channelName)) {
            if (NetworkUtil.isClassPresent("com.applovin.sdk.AppLovinSdk")) {
                return new AppLovinRewardAdapter(context, slotId);
            } else {
                Log.w("AD_CHANNEL_ERROR", "Applovin rewarded video ad class not found");
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Unsupport error video channel:").append(channelName);
            VideoSdk.noOp();
        }
        // Reached for unknown names and whenever the SDK class probe fails.
        return null;
    }

    /**
     * Keeps payload entries that appear in AdNetworkNames.NETWORKS, in payload order and with
     * duplicates kept; for example, if NETWORKS holds "a" but not "b", payload [b, a, a] gives [a,
     * a]. An empty payload gives an empty list.
     */
    static List<String> filterSupported(List<String> payload) {
        String[] networks = AdNetworkNames.NETWORKS;
        List<String> channels = new ArrayList<>(networks.length);
        List<String> supported = Arrays.asList(networks);
        for (int i = 0; i < payload.size(); i++) {
            String s = payload.get(i);
            if (supported.contains(s)) {
                channels.add(s);
            }
        }
        return channels;
    }
}
