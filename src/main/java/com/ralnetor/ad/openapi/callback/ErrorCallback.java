/*
 * Two outcomes: onResponse gets a result string, onException gets a Throwable.
 */
package com.ralnetor.ad.openapi.callback;

public interface ErrorCallback {
    void onResponse(String result);

    void onException(Throwable throwable);
}
