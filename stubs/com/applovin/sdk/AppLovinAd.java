// Stand-in for AppLovin's ad type (com.applovin.sdk.AppLovinAd), handed back in the listener callbacks.
package com.applovin.sdk;

public interface AppLovinAd {
}
