/*
 * Builds small JSON stat messages with JSONStringer and hands them to VideoSdk.delegate by one of
 * three routes. General stats go through reportEvent, click stats through reportPlacementEvent
 * with the channel, and show and download stats through reportShow with the channel. Every message
 * has a "key" naming the event and a "ts" wall-clock time, and most have the slot id as "sid".
 * Each report catches its own exception, so a failed build or send drops only that message. The
 * per-channel helpers at the end fix the channel name and pass a vpt of -1, so they never record
 * play time.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import com.duapps.ad.video.VideoCache;

import org.json.JSONException;
import org.json.JSONStringer;

public final class AdStatsReporter {

    /**
     * This is the shared key/sid/co/ts form. For example, reportUte(ctx, 5, 200) sends
     * {"key":"ute","sid":5,"co":200,"ts":<now>}.
     */
    public static void reportKeyedStat(Context context, int slotId, int code, String key) {
        try {
            String msg = new JSONStringer()
                    .object()
                    .key("key").value(key)
                    .key("sid").value(slotId)
                    .key("co").value(code)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendStats(context, msg);
        } catch (JSONException je) {
        }
    }

    public static void sendStats(Context context, String strStats) {
        VideoSdk.delegate.reportEvent(context, strStats);
    }

    /**
     * Only reportClick uses this route. The channel string is passed as the second argument and
     * the JSON as the third.
     */
    private static void dispatchStats(Context context, String key, String strStats) {
        VideoSdk.delegate.reportPlacementEvent(context, key, strStats);
    }

    /**
     * This message has no "sid". It holds the count as "co", VideoCache's version as "v", and the
     * caller's timestamp as "tsi" next to the send time "ts".
     */
    public static void reportVideoCacheStat(Context context, int count, long timeStamp) {
        try {
            String msg = new JSONStringer()
                    .object()
                    .key("key").value("vce")
                    .key("co").value(count)
                    .key("v").value(VideoCache.getVersion())
                    .key("tsi").value(timeStamp)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendStats(context, msg);

        } catch (JSONException je) {
        }
    }

    public static void reportUte(Context context, int slotId, int code) {
        reportKeyedStat(context, slotId, code, "ute");
    }

    public static void reportIse(Context context, int slotId, int code) {
        reportKeyedStat(context, slotId, code, "ise");
    }

    /**
     * This method catches Exception, not just JSONException. So an error thrown by the delegate
     * while sending is swallowed too.
     */
    public static void reportClick(Context context, String channel, int slotId) {
        try {
            String msg = new JSONStringer()
                    .object()
                    .key("key").value("tctc")
                    .key("sid").value(slotId)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            dispatchStats(context, channel, msg);
        } catch (Exception e) {
        }
    }

    /**
     * This reads VideoSdk.context rather than taking a Context, so it depends on that static being
     * set before it is called.
     */
    public static void reportRewardedHit(int slotId, String channel) {
        try {
            String msg = new JSONStringer()
                    .object()
                    .key("key").value("rbh")
                    .key("sid").value(slotId)
                    .key("rch").value(channel)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendStats(VideoSdk.context, msg);
        } catch (JSONException je) {

        }
    }

    /**
     * This method and the three below send the same shape. They differ only in the "key" string,
     * and the load time goes into "tsi".
     */
    public static void reportAmVideoStat(int slotId, int code, long loadTime) {
        try {
            String msg = new JSONStringer()
                    .object()
                    .key("key").value("amve")
                    .key("sid").value(slotId)
                    .key("co").value(code)
                    .key("tsi").value(loadTime)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendStats(VideoSdk.context, msg);

        } catch (JSONException je) {
        }
    }

    public static void reportAplVideoStat(int slotId, int code, long loadTime) {
        try {
            String msg = new JSONStringer()
                    .object()
                    .key("key").value("aplve")
                    .key("sid").value(slotId)
                    .key("co").value(code)
                    .key("tsi").value(loadTime)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendStats(VideoSdk.context, msg);

        } catch (JSONException je) {
        }
    }

    public static void reportFbVideoStat(int slotId, int code, long loadTime) {
        try {
            String msg = new JSONStringer()
                    .object()
                    .key("key").value("fbve")
                    .key("sid").value(slotId)
                    .key("co").value(code)
                    .key("tsi").value(loadTime)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendStats(VideoSdk.context, msg);

        } catch (JSONException je) {
        }
    }

    public static void reportItwVideoStat(int slotId, int code, long loadTime) {
        try {
            String msg = new JSONStringer()
                    .object()
                    .key("key").value("itwve")
                    .key("sid").value(slotId)
                    .key("co").value(code)
                    .key("tsi").value(loadTime)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendStats(VideoSdk.context, msg);

        } catch (JSONException je) {
        }
    }

    /**
     * 视频展示打点，视频展示，下载行为
     * vpt 大于 0 时记录为视频播放时长
     */
    private static void reportShowInternal(Context context, String channel, int slotId, int result, long vpt, StatsParam... params) {
        // "vs" carries the caller's result value. reportDownload puts its action there.
        try {
            JSONStringer stringer = new JSONStringer()
                    .object()
                    .key("key").value("show")
                    .key("sid").value(slotId)
                    .key("vs").value(result)
                    .key("ts").value(System.currentTimeMillis());

            // Only String, Integer or long[] values are written. Any other value, such as null or
            // a boxed Long, is skipped without an error. In reportDownload, mute and ot become
            // Integer and pass, while a null logId leaves "logid" out. A null param element
            // throws, and the catch then drops the whole report.
            if (params != null && params.length > 0) {
                for (StatsParam param : params) {
                    if (param.value instanceof String || param.value instanceof Integer) {
                        stringer.key(param.key).value(param.value);
                    } else if (param.value instanceof long[]) {
                        // Each long becomes an array element, so new long[]{42} is written as
                        // "ids":[42].
                        stringer = stringer.key(param.key).array();
                        for (long id : (long[]) param.value) {
                            stringer.value(id);
                        }
                        stringer.endArray();
                    }
                }
            }

            // "vpt" is written only for a positive play time. The -1 passed by the helpers and by
            // reportDownload leaves it out.
            if (vpt > 0) {
                stringer.key("vpt").value(vpt);
            }

            stringer.endObject();
            String msg = stringer.toString();
            VideoSdk.delegate.reportShow(context, channel, msg);
        } catch (Exception e) {
        }
    }

    public static void reportShow(Context context, String channel, int slotId, int result, long vpt, StatsParam... params) {
        reportShowInternal(context, channel, slotId, result, vpt, params);
    }

    public static void reportDownload(Context context, int slotId, int action, String logId, long id, int mute, int ot) {
        // The action argument is sent as the "vs" result field, and the single id is wrapped as a
        // one-element array.
        reportShow(context, "download", slotId, action, -1, new StatsParam("logid", logId), new StatsParam("ids", new long[]{id}), new StatsParam("mute", mute), new StatsParam("ot", ot));
    }


    //----------------------------------------------------------------------------------------
    // 适配层 添加如下实现
    //----------------------------------------------------------------------------------------
    public static void reportUnity(Context context, int slotId, int result) {
        // Each helper sends a show stat with no params and no play time, under the channel string
        // written in its own call.
        reportShow(context, "unity", slotId, result, -1);
    }

    public static void reportIronSource(Context context, int slotId, int result) {
        reportShow(context, "ironsource", slotId, result, -1);
    }

    public static void reportVungle(Context context, int slotId, int result) {
        reportShow(context, "vungle", slotId, result, -1);
    }

    public static void reportFacebook(Context context, int slotId, int result) {
        reportShow(context, "facebook", slotId, result, -1);
    }

    public static void reportAdmob(Context context, int slotId, int result) {
        reportShow(context, "admobv", slotId, result, -1);
    }

    public static void reportIntowow(Context context, int slotId, int result) {
        reportShow(context, "intowow", slotId, result, -1);
    }

    public static void reportApplovin(Context context, int slotId, int result) {
        reportShow(context, "applovin", slotId, result, -1);
    }

    /**
     * This is the key/value pair for reportShow. Only String, Integer and long[] values reach the
     * JSON.
     */
    public final static class StatsParam {
        public String key;
        public Object value;

        public StatsParam(String k, Object v) {
            key = k;
            value = v;
        }
    }
}
