package com.ralnetor.ad.openapi.callback;

/**
 * Five no-argument hooks named after Activity lifecycle steps.
 */
public interface LifecycleCallback {
    void onDestroy();

    void onStop();

    void onResume();

    void onPause();

    void onStart();
}
