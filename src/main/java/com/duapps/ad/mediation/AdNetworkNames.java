/*
 * Holds a constant array of ad network name strings; "download" also serves as the priority
 * chain's fallback name.
 */
package com.duapps.ad.mediation;

/**
 * ad network names
 */
public interface AdNetworkNames {
    public static final String[] NETWORKS = new String[] {
            "vungle",
            "unity",
            "download",
            "facebook",
            "admobv",
            "vungle",
            "intowow",
            "applovinvideo",
            "ironsource"
        };
}
