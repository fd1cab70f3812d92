// Stand-in for Facebook Audience Network's rewarded video listener (com.facebook.ads.RewardedVideoAdListener), under
// the shipped short names the project calls: b(Ad) loaded, onError, a(Ad) impression (the video starts), a() video
// completed, c(Ad) clicked, b() closed.
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void a();

    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b();

    void b(Ad ad);

    void c(Ad ad);
}
