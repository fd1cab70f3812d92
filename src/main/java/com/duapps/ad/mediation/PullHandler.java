/*
 * Fetches the slots' configurations on the handler's looper. Message 9 triggers a POST to the
 * environment's config url and schedules the next message 9 eight hours later. Each slot object of
 * the answer is stored under key_vsdk_sid_<sid> and passed to VideoSdk.setVideoConfig, and log_pt
 * and params are stored when present. The server and client times are then updated before event 9
 * is dispatched. configUrl() reads the static environment and URLs on each pull, so they must be
 * set before one runs.
 */
package com.duapps.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pulls the slots' configs from the config server on message 9, then again 8 h later.
 * The server answers {"ts":..., "log_pt":..., "params":[{"name","value"}...],
 * "sids":[{"sid":..., "priority":[...], "wt":{...}, "config":{channel:{"force","connectEvi"}}}...]}.
 */
public class PullHandler extends Handler {
    /** Config server URLs of the environments; they point at this machine. */
    public static String prodUrl = "http://127.0.0.1:8090/vsdk/config";
    public static String devUrl = "http://127.0.0.1:8091/vsdk/config";
    public static String testUrl = "http://127.0.0.1:8092/vsdk/config";
    /**
     * Any value other than "dev" or "test" selects prodUrl.
     */
    private static String environment = "prod";

    final Context context;

    public PullHandler(Context context, Looper looper) {
        super(looper);
        this.context = context;
    }

    public static void setEnvironment(String env) {
        environment = env;
    }

    private static String configUrl() {
        if ("dev".equals(environment)) {
            return devUrl;
        } else if ("test".equals(environment)) {
            return testUrl;
        }
        return prodUrl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9) {
            // Removing pending 9s first means an early message 9 replaces the waiting timer
            // instead of starting a second cycle.
            removeMessages(9);
            pull();
            // 28,800,000 ms is 8 h; the next pull is scheduled even when this one failed.
            sendEmptyMessageDelayed(9, 28800000);
        }
    }

    /**
     * A failed request or an answer that can't be read leaves the stored configs as they were.
     */
    private void pull() {
        List<Param> params = new ArrayList<>();
        // The slot ids joined by commas, e.g. "1001,1002".
        params.add(new Param("pids", TextUtils.join(",", VideoSdk.getPidSet())));
        params.add(new Param("pkg", context.getPackageName()));
        List<Param> sdkParams = VideoSdk.getParams();
        if (sdkParams != null) {
            params.addAll(sdkParams);
        }
        try {
            Map<String, List<String>> headers = new HashMap<>();
            headers.put("Accept-Encoding", Collections.singletonList("gzip"));
            headers.put("Content-Type", Collections.singletonList("application/x-www-form-urlencoded"));
            // The parameters are URL-encoded into the query string, and the request is sent as
            // POST.
            HttpFetcher fetcher = new HttpFetcher(configUrl() + "?" + UrlEncoder.encodeParams(params),
                    HttpFetcher.Method.POST.name(), headers);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            fetcher.downloadTo(out);
            if (fetcher.responseCode != HttpURLConnection.HTTP_OK) {
                AdLog.d("config pull failed, response code " + fetcher.responseCode);
                return;
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // A missing sids array throws into the catch with nothing stored, but a bad slot
            // partway through leaves the earlier slots already stored and applied.
            JSONArray sids = json.getJSONArray("sids");
            for (int i = 0; i < sids.length(); i++) {
                JSONObject slotConfig = sids.getJSONObject(i);
                int pid = slotConfig.getInt("sid");
                // Each slot's whole object, e.g. {"sid":1001,"priority":["download"],...},
                // replaces what was stored for that sid.
                PrefStore.putString("key_vsdk_sid_" + pid, slotConfig.toString());
                VideoSdk.setVideoConfig(pid, slotConfig.toString());
            }
            if (json.has("log_pt")) {
                PrefStore.putInt("key_vsdk_log_pt", json.getInt("log_pt"));
            }
            JSONArray sdkParamsJson = json.optJSONArray("params");
            if (sdkParamsJson != null) {
                PrefStore.putString("key_vsdk_params", sdkParamsJson.toString());
            }
            // When the answer has ts, it is taken as the server time; otherwise
            // VideoSdk.updateServerTime() is called.
            if (json.has("ts")) {
                VideoSdk.setServerTime(json.getLong("ts"));
            } else {
                VideoSdk.updateServerTime();
            }
            VideoSdk.updateClientTime();
            // Dispatched only after every store and update above has succeeded.
            EventBus.instance.dispatch(9, "config", null);
        } catch (Exception e) {
            AdLog.logError("PullHandler", "config pull failed", e);
        }
    }
}
