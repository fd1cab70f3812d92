/*
 * Abstract ad provider that carries the SharedPreferences created by VideoSdk.init and handed on
 * to PrefStore.
 */
package com.duapps.ad.mediation;

import android.content.SharedPreferences;

public abstract class SdkDelegate implements MediationAdProvider {
    SharedPreferences prefs;
}
