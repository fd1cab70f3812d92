/*
 * Controls video ad display for one slot and passes ad events on to registered listeners. The
 * constructor builds a main-looper Handler and a PriorityLoader that receives the private
 * callback. Each callback method logs, then posts a runnable that calls every listener on the main
 * thread. show picks a network from networkOrder by rotationIndex or falls back to the loader's
 * chain. Readiness depends on the playable flag, which onAdPlayable sets and each show attempt
 * clears. load fetches any channel that has not loaded yet and messages the cache handler when
 * purgeInvalidAds reports false.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duapps.ad.AdError;
import com.duapps.ad.video.VideoAdControl;
import com.duapps.ad.video.VideoAdListener;
import com.duapps.ad.video.VideoCloseInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public final class VideoAdManager2 implements VideoAdControl {
    private static final String TAG = "v";
    /**
     * Plain LinkedList read from callback threads; the posted runnables copy it to an array before
     * looping, so a listener that adds or removes listeners during its call does not disturb the
     * loop.
     */
    private final List<VideoAdListener> listeners = new LinkedList<VideoAdListener>();
    /**
     * Optional rotation order of network names or aliases; when it is null or empty, show uses
     * only the priority chain.
     */
    private List<String> networkOrder;
    private final Handler handler;
    private final PriorityLoader loader;
    private final Context context;
    private final int slotId;
    /**
     * Starts false, so no network except "N" counts as ready until the first onAdPlayable callback
     * arrives.
     */
    private boolean playable = false;
    /**
     * Maps short codes to the network names used by the channels; resolveNetwork passes unmapped
     * names through unchanged.
     */
    public static final Map<String, String> NETWORK_ALIASES = new HashMap<String, String>();

    static {
        NETWORK_ALIASES.put("gv", "admobv");
        NETWORK_ALIASES.put("av", "applovinvideo");
        NETWORK_ALIASES.put("fv", "facebook");
        NETWORK_ALIASES.put("dv", "download");
        NETWORK_ALIASES.put("vv", "vungle");
        NETWORK_ALIASES.put("i2v", "intowow");
        NETWORK_ALIASES.put("iv", "ironsource");
        NETWORK_ALIASES.put("uv", "unity");
    }

    public VideoAdManager2(Context context, int slotId) {
        this.slotId = slotId;
        this.context = context;
        // Bound to the main looper, so listener methods run on the main thread whatever thread
        // calls the AdCallback.
        handler = new Handler(Looper.getMainLooper());
        // callback is a field initializer, which Java runs before this constructor body, so the
        // loader gets a non-null callback; the loader's refresh registers it at once.
        loader = new PriorityLoader(context, slotId, callback);
    }



   private AdCallback callback = new AdCallback() {
       @Override
       public final void onAdStart(){
           AdLog.log( slotId + " onAdStart " + listeners.size());
           // The outer size check skips posting when nobody listens; the inner check repeats it
           // because listeners may be cleared before the runnable runs.
           if (listeners.size() > 0) {
               handler.post(new Runnable() {
                   @Override
                   public final void run() {
                       if (listeners.size() > 0) {
                           // A snapshot array, so listeners added or removed during dispatch take
                           // effect only on the next event.
                           VideoAdListener[] listenerArray = new VideoAdListener[listeners.size()];
                           listeners.toArray(listenerArray);
                           for (VideoAdListener l : listenerArray) {
                               if (l != null) {
                                   l.onAdStart();
                               }
                           }
                       }
                   }
               });
           }
       }
       @Override
       public final void onAdFailed(final AdError error) {
           AdLog.log( slotId + " onAdError " + listeners.size());
           if (listeners.size() > 0) {
               handler.post(new Runnable() {
                   @Override
                   public final void run() {
                       if (listeners.size() > 0) {
                           VideoAdListener[] listenerArray = new VideoAdListener[listeners.size()];
                           listeners.toArray(listenerArray);
                           for (VideoAdListener l : listenerArray) {
                               if (l != null) {
                                   l.onAdError(error);
                               }
                           }
                       }
                   }
               });
           }
       }
       @Override
       public final void onAdFinished(final VideoCloseInfo info) {
           AdLog.log(slotId + " onAdEnd invoke " + info + ", " + listeners.size());
           if (listeners.size() > 0) {
               handler.post(new Runnable() {
                   @Override
                   public final void run() {
                       if (listeners.size() > 0) {
                           VideoAdListener[] listenerArray = new VideoAdListener[listeners.size()];
                           listeners.toArray(listenerArray);
                           for (VideoAdListener l : listenerArray) {
                               if (l != null) {
                                   l.onAdEnd(info);
                               }
                           }
                       }
                   }
               });
           }
       }

        @Override
        public void onAdPlayable() {
            // A "has ad" notice sets playable back to true. While playable is false, isNetworkReady
            // returns false for every network other than "N".
            playable = true;
            AdLog.log(slotId+" onAdPlayable "+listeners.size());
            if(listeners.size()>0){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listeners.size()>0){
                            VideoAdListener[] listenerArray = new VideoAdListener[listeners.size()];
                            listeners.toArray(listenerArray);
                            for(VideoAdListener l:listenerArray){
                                if(l!=null){
                                    l.onAdPlayable();
                                }
                            }
                        }
                    }
                });
            }
        }
 };
    /**
     * use network ad to show
     * if current network is null,will use default network ad
     */
    private void showWithNetwork(Context context, String network) {
        // Nothing is shown unless some ad in the chain is ready, which also requires playable.
        if (!isNetworkReady(null)) {
            return;
        }
        VideoAd videoAd=null;
        if(null!= network && isNetworkReady(network)){
            //network Ad loaded
            if("N".equals(network)){
                return;
            }
            // Aliases are resolved before polling, for example "gv" polls the "admobv" channel.
            videoAd = loader.getAdForNetwork(resolveNetwork(network));
            if (videoAd != null) {
                // Exceptions from the client hook are caught and printed, so a failing onAdShow
                // does not stop the ad from showing.
                if (VideoSdk.clientConfig != null) {
                    try {
                        VideoSdk.clientConfig.onAdShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                videoAd.show(context,slotId);
            }
            // playable is cleared even when the poll returned no ad, which blocks further shows
            // until onAdPlayable.
            playable = false;
            return;
        }
        //network Ad not loaded,use default Ad to show
        videoAd = loader.getLoadedAd();
        if (videoAd != null) {
            if (VideoSdk.clientConfig != null) {
                try {
                    VideoSdk.clientConfig.onAdShow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            videoAd.show(context,slotId);
        }
        playable = false;
    }

    private boolean isNetworkReady(String network) {
            // "N" is checked before playable and always counts as ready.
            if("N".equals(network)){
                return true;
            }
        if(!playable){
            return false;
        }
        VideoAd ad = null;
        if (network != null) {
            ad = loader.getLoadedAdFor(resolveNetwork(network));
        } else {
            ad = loader.getAnyLoadedAd();
        }
        if (ad != null) {
            if (ad.isValid()) {
                return true;
            } else {
                // An invalid ad makes the manager drop that channel's invalid ads for this slot,
                // and the call reports not ready; a later check may find another ad.
                VideoAdManager.getInstance().clearInvalidAds(slotId, ad.getChannel());
            }
        }
        return false;
    }

    /**
     * Examples: "iv" gives "ironsource"; "facebook" has no alias, get returns null,
     * TextUtils.isEmpty(null) is true, and "facebook" comes back unchanged.
     */
    private static String resolveNetwork(String network) {
        if (network == null) {
            return null;
        } else if ("N".equals(network)) {
            return "N";
        }
        final String alias = NETWORK_ALIASES.get(network);
        return TextUtils.isEmpty(alias) ? network : alias;
    }

    @Override
    public final void load() {
        // the priority chain is rebuilt while only the fallback network is configured
        if (loader.fallback) {
            loader.refresh();
        }
        VideoAdManager manager = VideoAdManager.getInstance();
        List<String> networks = loader.priorityNetworks;
        int sid = loader.slotId;
        // Each network's loader is looked up by slot and name; only existing loaders that have not
        // loaded yet fetch, each with a freshly loaded ChannelConfig for the slot.
        for (String network : networks) {
            AdLoader<VideoAd> adLoader = manager.channels.get(VideoAdManager.makeKey(sid, network));
            if (adLoader != null && !adLoader.isLoaded()) {
                ChannelConfig config = ChannelConfig.load(sid);
                adLoader.fetch(manager.context, config);
            }
        }
        AdLog.log(loader.slotId + " start to load, priority is -> " + loader.priorityNetworks);
        // When purgeInvalidAds(true) returns false, message 11 goes to the manager's cacheHandler
        // with the whole priority list as payload.
        if (!manager.getCache(loader.slotId).purgeInvalidAds(true)) {
            AdLog.logTagged(PriorityLoader.TAG, "no valid ads, need refresh");
            manager.cacheHandler.obtainMessage(11, new AdMessage(loader.slotId, null, loader.priorityNetworks)).sendToTarget();
        }
    }

    @Override
    public final void show(Context context) {
        // A null or empty order means no rotation, and the ad comes straight from the priority
        // chain.
        if(!(networkOrder!=null &&!networkOrder.isEmpty())){
            showWithNetwork(context, null);
            return;
        }
        // rotationIndex advances on an "N" slot or after a successful readiness check. A network
        // that is not ready is retried on the next show, for example with order [a,b], if a is not
        // ready the ad comes from the chain and a is tried again next time.
        String choosedNetwork = networkOrder.get(rotationIndex%networkOrder.size());
        if (choosedNetwork == null) {
            showWithNetwork(context,null);
            return;
        }else if("N".equals(choosedNetwork)){
            // An "N" slot in the order is reported as a hit but shows nothing; the rotation
            // advances past it.
            rotationIndex++;
            AdStatsReporter.reportRewardedHit(slotId, "N");
            return;
        }
        // A network that is not ready falls back to the chain without advancing the rotation.
        if (!isNetworkReady(choosedNetwork)) {
            showWithNetwork(context, null);
            return;
        }else{
            rotationIndex++;
        }
        //fetch from cache
        showWithNetwork(context, choosedNetwork);
        // The hit is reported with the name as written in the order, before alias resolution.
        AdStatsReporter.reportRewardedHit(slotId, choosedNetwork);
        showWithNetwork(context, null);

    }

    private int rotationIndex = 0;

    @Override
    public final void addListener(VideoAdListener listener) {
        // Null and already registered listeners are ignored, so each listener gets each event only
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public final void setListener(VideoAdListener listener) {
        // Replaces every listener with the given one; null leaves the list empty.
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public final boolean isReady() {
        // Same check as before a show, so it can also clear invalid ads; a stats record such as
        // {"key":"rdy","sid":slot,"rd":1,"ts":now} is then sent, with JSON errors ignored so the
        // result is still returned.
        boolean rd = isNetworkReady(null);
        try {
            String statsInfo = new JSONStringer()
                    .object()
                    .key("key").value("rdy")
                    .key("sid").value(slotId)
                    .key("rd").value(rd ? 1L : 0L)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            AdStatsReporter.sendStats(VideoSdk.context, statsInfo);
        } catch (JSONException e) {
        }
        return rd;
    }

    @Override
    public final void clearListeners() {
        AdLog.log(slotId+" clearListener");
        // Callbacks already posted still see an empty list when they run and notify no one.
        listeners.clear();
    }

    @Override
    public final void removeListener(VideoAdListener listener) {
        // Null is ignored; removing a listener that was never added changes nothing.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

}
