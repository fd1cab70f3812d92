// Stand-in for TopOn's Pangle (toutiao) request info: the network's app id and key.
package com.anythink.network.toutiao;

import com.anythink.core.b.k;

public class TTATRequestInfo extends k {
    public final String appId;
    public final String appKey;

    public TTATRequestInfo(String appId, String appKey, boolean express) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
