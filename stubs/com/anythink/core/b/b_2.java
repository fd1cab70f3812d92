// Stand-in for TopOn's ad info under its shipped name: b() placement id, j() the network's placement id, a() eCPM,
// n() ad source id, f() network name.
package com.anythink.core.b;

public class b_2 {
    private final String placementId;
    private final String networkPlacementId;
    private final double ecpm;
    private final String adSourceId;
    private final String network;

    public b_2(String placementId, String networkPlacementId, double ecpm, String adSourceId, String network) {
        this.placementId = placementId;
        this.networkPlacementId = networkPlacementId;
        this.ecpm = ecpm;
        this.adSourceId = adSourceId;
        this.network = network;
    }

    public String b() {
        return placementId;
    }

    public String j() {
        return networkPlacementId;
    }

    public double a() {
        return ecpm;
    }

    public String n() {
        return adSourceId;
    }

    public String f() {
        return network;
    }

    @Override
    public String toString() {
        return network + "/" + placementId + "/" + adSourceId;
    }
}
