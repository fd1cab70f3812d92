/*
 * Carries a named event, with an optional string payload and Bundle extras, between components;
 * ProcessLifecycleObserver posts one on the default EventBus to ask for an interstitial ad.
 */
package vip.shangbang.marblebattle.InsertDeal;

import android.os.Bundle;

public class InsertDealEvent {
    public String eventName;
    private String payload;
    private Bundle extras;
    /**
     * Subscribers compare getEventName() against this value; the lifecycle observer sets only the
     * name, with no payload or extras.
     */
    public static final String SHOW_INTERS_AD_ACTION = "show_inters_ad";
    public void setPayload(String msg){
        payload=msg;
    }

    public String getPayload(){
        return payload;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
