/*
 * Interface for a source of mediated ads. It provides placement ids per slot and cached ads, loads
 * ads for a slot into an AdListArrivalListener, and accepts event and show reports.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import com.duapps.ad.list.AdListArrivalListener;

import java.util.List;

public interface MediationAdProvider {
    public List<String> getPlacementIds(int slotId);

    public List<Param> getCachedAds();

    public void loadAds(Context context, int slotId, AdListArrivalListener listener);

    public void reportEvent(Context context, String key);

    public void reportPlacementEvent(Context context, String event, String placementId);

    void reportShow(Context context, String placementId, String event);
}
