/*
 * Four no-argument callbacks that mark the begin, progress, end and reset of some progress.
 */
package com.ralnetor.ad.openapi.callback;

public interface ProgressCallback {
    void onBegin();

    void onProgress();

    void onEnd();

    void onReset();
}
