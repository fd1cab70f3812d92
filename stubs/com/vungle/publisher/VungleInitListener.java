// Stand-in for the Vungle SDK's init listener (com.vungle.publisher): told on the main looper when VunglePub has
// started or could not start.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable e);
}
