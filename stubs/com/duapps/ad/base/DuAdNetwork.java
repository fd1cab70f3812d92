// Stand-in for the DU ad network's entry (com.duapps.ad.base.DuAdNetwork): init records itself where the video SDK
// looks for it ("du_ad_network_init" in the "video_pref_def" preferences); the native ads it serves are handed to
// it per pid with addNativeAd.
package com.duapps.ad.base;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class DuAdNetwork {
    private static final SparseArray<List<NativeAd>> nativeAds = new SparseArray<>();

    public static void init(Context context, String json) {
        context.getSharedPreferences("video_pref_def", Context.MODE_PRIVATE).edit()
                .putInt("du_ad_network_init", 1).apply();
        Log.i("DuAdNetwork", "init " + json);
    }

    public static void addNativeAd(int pid, NativeAd ad) {
        synchronized (nativeAds) {
            List<NativeAd> ads = nativeAds.get(pid);
            if (ads == null) {
                ads = new ArrayList<>();
                nativeAds.put(pid, ads);
            }
            ads.add(ad);
        }
    }

    public static List<NativeAd> getNativeAds(int pid) {
        synchronized (nativeAds) {
            List<NativeAd> ads = nativeAds.get(pid);
            return ads == null ? new ArrayList<NativeAd>() : new ArrayList<>(ads);
        }
    }
}
