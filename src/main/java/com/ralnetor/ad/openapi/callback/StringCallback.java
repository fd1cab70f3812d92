/*
 * Reports the outcome of a call: a result string on success or a message on failure.
 */
package com.ralnetor.ad.openapi.callback;

public interface StringCallback {
    void onSuccess(String result);

    void onFail(String message);
}
