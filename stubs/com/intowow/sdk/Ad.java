// Stand-in for the Intowow SDK's ad type (com.intowow.sdk.Ad), handed back in RewardedVideoAdListener callbacks.
package com.intowow.sdk;

public interface Ad {
}
