// Stand-in for the Intowow SDK's request options (com.intowow.sdk.RequestInfo): the placement asked for.
package com.intowow.sdk;

public class RequestInfo {
    private String placement;

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }
}
