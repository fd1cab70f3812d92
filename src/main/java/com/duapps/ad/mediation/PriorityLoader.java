/*
 * Builds and keeps the ordered network list for one slot and reads that slot's loaded ads from the
 * shared VideoAdManager singleton. The constructor calls refresh, which fills the list with the
 * supported names from VideoSdk.getSids and falls back to "download" when none remain. It then
 * creates, registers and starts loading channels in that order. The getters either poll or peek
 * the manager's ads, limited to one network or to the whole list.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ad loading with priority chain
 */
public class PriorityLoader {
    public static final String TAG = "z";
    /**
     * priority chain
     */
    public final List<String> priorityNetworks = Collections.synchronizedList(new ArrayList<String>());
    /**
     * mark whether using fallback or not
     */
    public boolean fallback = false;
    private final Context context;
    /**
     * slotId
     */
    public final int slotId;
    /**
     * ad loading callback
     */
    private final AdCallback listener;

    public PriorityLoader(Context context, int slotId, AdCallback adCallback) {
        this.context = context;
        this.slotId = slotId;
        this.listener = adCallback;
        refresh();
    }

    public final VideoAd getAdForNetwork(String network) {
        return VideoAdManager.getInstance().pollAd(slotId, Arrays.asList(network));
    }

    public final void refresh() {
        List<String> sids = VideoSdk.getSids(slotId);
        // Clearing before refilling makes a repeated refresh replace the chain instead of
        // appending to it; the list is synchronized, so readers on other threads see whole
        // operations.
        priorityNetworks.clear();
        //get network names
        List<String> supported = AdChannelFactory.filterSupported(sids);
        priorityNetworks.addAll(supported);
        AdLog.log(slotId + " priority is -> " + priorityNetworks);
        // The manager is initialised with the context before any channel is created, registered or
        // loaded for this slot.
        VideoAdManager.getInstance().init(context);
        //use fall back
        if (priorityNetworks.size() <= 0) {
            // With no supported names the chain becomes ["download"] and fallback is set, so
            // VideoAdManager2.load calls refresh again on each load until real networks appear.
            priorityNetworks.add("download");
            fallback = true;
        } else {
            fallback = false;
        }
        // Channels are created first, then the listener is registered, then loading starts, so
        // callbacks from the first load can reach the listener.
        VideoAdManager.getInstance().createChannels(slotId, priorityNetworks);
        VideoAdManager.getInstance().registerListener(slotId, listener);
        VideoAdManager.getInstance().loadChannels(slotId, priorityNetworks);
    }

    /**
     * VideoAdManager2 polls through this method and getAdForNetwork when it is about to show an
     * ad; the two peek methods below serve its readiness checks.
     */
    public final VideoAd getLoadedAd() {
        return VideoAdManager.getInstance().pollAd(slotId, priorityNetworks);
    }

    public final VideoAd getLoadedAdFor(String network) {
        return VideoAdManager.getInstance().peekAd(slotId, Arrays.asList(network));
    }

    public final VideoAd getAnyLoadedAd() {
        return VideoAdManager.getInstance().peekAd(slotId, priorityNetworks);
    }
}
