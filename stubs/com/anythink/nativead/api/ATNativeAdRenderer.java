// Stand-in for TopOn's native ad renderer: the app builds the ad's view and fills it from the ad's material.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer<T> {
    View createView(Context context, int networkType);

    void renderAdView(View view, T ad);
}
