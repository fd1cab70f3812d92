// Stand-in for the Vungle SDK's ad event listener (com.vungle.publisher): the placement events VunglePub reports.
package com.vungle.publisher;

public interface VungleAdEventListener {
    void onAdStart(String placementReferenceId);

    void onUnableToPlayAd(String placementReferenceId, String exceptionMessage);

    void onAdAvailabilityUpdate(String placementReferenceId, boolean willPlayAd);

    void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);
}
