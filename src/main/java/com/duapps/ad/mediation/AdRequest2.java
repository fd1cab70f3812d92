package com.duapps.ad.mediation;

/**
 * request message sent to the manager's handlers
 */
public final class AdRequest2{
    /**
     * slotId
     */
    int slotId;
    /**
     * network name
     */
    String key;
    /**
     * request payload
     */
    Object payload;

    public AdRequest2(int sid, String key, Object payload) {
        this.slotId=sid;
        this.key=key;
        this.payload=payload;
    }
}
