// Stand-in for Facebook Audience Network's ad type (com.facebook.ads.Ad), handed back in RewardedVideoAdListener
// callbacks.
package com.facebook.ads;

public interface Ad {
}
