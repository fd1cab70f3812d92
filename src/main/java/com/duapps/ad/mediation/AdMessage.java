package com.duapps.ad.mediation;

/**
 * request message sent to the manager's handlers
 */
public final class AdMessage{
    /**
     * slotId
     */
    int slotId;
    /**
     * network name
     */
    String channel;
    /**
     * request payload
     */
    Object payload;

    /**
     * Fields stay package-private; the manager's handlers read them directly.
     */
    public AdMessage(int sid, String channel, Object payload) {
        this.slotId=sid;
        this.channel=channel;
        this.payload=payload;
    }
}
