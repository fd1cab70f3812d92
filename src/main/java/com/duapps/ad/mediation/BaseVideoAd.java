/*
 * Base video ad whose readiness is fixed to mean validity.
 */
package com.duapps.ad.mediation;

public abstract class BaseVideoAd implements VideoAd {

    public final boolean isReady() {
        return isValid();
    }
}
