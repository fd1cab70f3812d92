/*
 * Status callbacks for skip, finish, retry, cancel and ready, plus a result callback that carries
 * platform id, rit id and eCPM.
 */
package com.ralnetor.ad.openapi.callback;

public interface StatusCallback {
    void onSkip();

    void onFinish();

    void onResult(int adNetworkPlatformId, String adNetworkRitId, String preEcpm);

    void onRetry();

    void onCancel();

    void onReady();
}
