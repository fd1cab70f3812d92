// Stand-in for TopOn's mediation request info under its shipped name: the ad source to ask.
package com.anythink.core.b;

public abstract class k {
    public String adSourceId;

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
