/*
 * Callbacks for open, dismiss, load and timeout, plus a failure callback that carries platform id,
 * rit id and eCPM.
 */
package com.ralnetor.ad.openapi.callback;

public interface ReportCallback {
    void onOpen();

    void onDismiss();

    void onFailure(int adNetworkPlatformId, String adNetworkRitId, String preEcpm);

    void onLoad();

    void onTimeout();
}
