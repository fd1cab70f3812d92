/*
 * Decides whether another ad pull is allowed, using a limit, a window start time and a pull count
 * read from the private "_toolbox_prefs" preferences; nothing in this class writes them.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告拉取次数控制
 */

public class AdLimitChecker {
    private static final String TAG = "aq";

    /**
     * 获取SharedPreferences中的整型值
     */
    private static int getPrefInt(Context context, String key) {
        // A missing key reads as 0, which isAllowed treats as "not set".
        SharedPreferences prefs = context.getSharedPreferences("_toolbox_prefs", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * 广告是否是允许拉取的 默认限制为0,即不限制
     *
     * @return true allow to load false not allow to load
     */
    public static boolean isAllowed(Context context) {
        if (context == null) {
            return true;
        }
        Context c = context.getApplicationContext();

        final int limit = getPrefInt(c, "impl_limit");

        //未设置Max ,则不限制
        if (limit == 0) {
            return true;
        }

        //未设置开始时间,则不限制
        String[] keyParts = {"impl_limit", "native"};
        StringBuilder keyBuilder = new StringBuilder();
        // Each part is followed by "_", giving the count key "impl_limit_native_" and the time key
        // "impl_limit_native__pull_time" with a double underscore.
        for (int i = 0; i < 2; i++) {
            keyBuilder.append(keyParts[i]);
            keyBuilder.append("_");
        }
        String countKey = keyBuilder.toString();
        String keyTime = countKey + "_pull_time";
        SharedPreferences prefs = c.getSharedPreferences("_toolbox_prefs", Context.MODE_PRIVATE);
        long time = prefs.getLong(keyTime, 0);
        if (time == 0) {
            return true;
        }

        final long intervalT = System.currentTimeMillis() - time;
        // 获取当前时间到第一次获取广告的间隔时长，单位：毫秒
        // 如果不在规定时间内则被允许
        if (intervalT > 86400000L) {
            // 86400000 ms is 24 hours, so a window that began over a day ago no longer limits
            // pulls.
            return true;
        }

        //获取当天已经申请到的广告数量
        int loadedCount = getPrefInt(c, countKey);

        // At this point the interval test always holds, so the result is loadedCount < limit; with
        // limit 5, a count of 5 gives false.
        return !((intervalT <= 86400000L) && (loadedCount >= limit));
    }
}
