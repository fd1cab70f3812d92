/*
 * Sends four signed JSON requests through ApiHolder's Retrofit service: device activation, SDK
 * info, user channel and rewarded-ad report. It also starts Umeng. Each request builds a body map,
 * gets fresh common headers from ParamsBuilder, and passes both to signedBody, which merges them
 * with fixed fields, adds a sign and serializes the result with Gson. Every call is enqueued
 * asynchronously. The shared callback logs the raw reply and, only for code 200 with a result,
 * hands the result to an optional ResultHandler; that is how activation stores the device id and
 * the channel fetch stores the channel.
 */
package com.ralnetor.ad.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralnetor.ad.openapi.bean.RegisterBean;
import com.ralnetor.ad.openapi.device.AppSettings;
import com.ralnetor.ad.openapi.device.DeviceUtils;
import com.ralnetor.ad.openapi.device.sign.SignUtil;
import com.ralnetor.ad.openapi.net.ApiHolder;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设备激活, 渠道拉取, sdk 信息与激励广告上报, 友盟初始化
 */
public class SdkInitializer {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile SdkInitializer instance;

    /**
     * Runs only when the reply parsed, has code 200 and carries a result.
     */
    private interface ResultHandler {
        void onResult(RegisterBean.Result result);
    }

    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * 安装包带有头条渠道号
     */
    public boolean hasHeadlineValue(Context context) {
        // Any non-empty value counts; null or "" gives false.
        return !TextUtils.isEmpty(com.bytedance.b.a.a_2.a(context));
    }

    /**
     * 设备激活, 后端返回的设备id 经 AppSettings.setDeviceId 转换后保存
     */
    public void initDeviceId(Context context) {
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("oaid", AppSettings.getOaid());
        HashMap<String, Object> headMap = ParamsBuilder.getHeaderMap();
        // The header map is sent as request headers and is also merged into the signed body.
        ApiHolder.getInstance().getService().activate(headMap, signedBody(context, headMap, bodyMap))
                .enqueue(callback("设备激活", new ResultHandler() {
                    @Override
                    public void onResult(RegisterBean.Result result) {
                        AppSettings.setDeviceId(result.getDeviceId());
                    }
                }));
    }

    public void reportSdkInfo(Context context) {
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("appVersion", ParamsBuilder.getAppVersion(context));
        bodyMap.put("appChannel", AppSettings.getAppChannel());
        HashMap<String, Object> headMap = ParamsBuilder.getHeaderMap();
        ApiHolder.getInstance().getService().sdkInfo(headMap, signedBody(context, headMap, bodyMap))
                .enqueue(callback("sdk信息", null));
    }

    /**
     * 从后端拉取用户渠道号, 拿到非空渠道号时保存
     */
    public void fetchUserChannel(Context context) {
        HashMap<String, Object> headMap = ParamsBuilder.getHeaderMap();
        ApiHolder.getInstance().getService().channel(headMap, signedBody(context, headMap, new HashMap<String, Object>()))
                .enqueue(callback("渠道号", new ResultHandler() {
                    @Override
                    public void onResult(RegisterBean.Result result) {
                        // A null or empty channel leaves the stored one unchanged.
                        if (!TextUtils.isEmpty(result.getAppChannel())) {
                            AppSettings.setAppChannel(result.getAppChannel());
                        }
                    }
                }));
    }

    /**
     * 激励广告发奖上报
     */
    public void reportAdEvent(Context context, String placementId, String adUnitId, double ecpm, String adSourceId, String network) {
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("placementId", placementId);
        bodyMap.put("adUnitId", adUnitId);
        // Stored as a Double; buildBody turns it into a string, e.g. 1.5 becomes "1.5".
        bodyMap.put("ecpm", ecpm);
        bodyMap.put("adSourceId", adSourceId);
        bodyMap.put("network", network);
        HashMap<String, Object> headMap = ParamsBuilder.getHeaderMap();
        ApiHolder.getInstance().getService().adReport(headMap, signedBody(context, headMap, bodyMap))
                .enqueue(callback("广告上报", null));
    }

    public void initUmeng(Context context, String appKey, String secret) {
        // The channel is read at call time, so if the fetchUserChannel reply has not arrived yet,
        // the previously stored value is used.
        UMConfigure.init(context, appKey, AppSettings.getAppChannel(), UMConfigure.DEVICE_TYPE_PHONE, secret);
    }

    /**
     * 公共 header, 固定字段与 extra 一起签名
     */
    private static RequestBody signedBody(Context context, HashMap<String, Object> headMap, HashMap<String, Object> extra) {
        // getSignKeys returns a new list, so these appends do not carry over to other calls.
        List<String> signs = ParamsBuilder.getSignKeys();
        signs.add("appKey");
        signs.add("boundId");
        signs.add("timestamp");
        signs.add("token");

        // Copies the headers so the caller's headMap, which also goes out as headers, stays
        // unchanged. Extras overwrite header keys, and the fixed fields below overwrite both.
        HashMap<String, Object> bodyMap = new HashMap<>(headMap);
        bodyMap.putAll(extra);
        // androidId is put in the body but is not among the keys listed in signs.
        bodyMap.put("androidId", DeviceUtils.getAndroidId(context));
        bodyMap.put("appKey", "sdkPlatform");
        bodyMap.put("boundId", context.getPackageName());
        // Milliseconds as a Long here; buildBody sends it as a string.
        bodyMap.put("timestamp", System.currentTimeMillis());
        bodyMap.put("token", AppSettings.getUserToken());
        // The sign is computed last, over the finished map and before buildBody turns the values
        // into strings; "sign" itself is not in the key list.
        bodyMap.put("sign", SignUtil.createSign(signs, bodyMap));
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(ParamsBuilder.buildBody(bodyMap)));
    }

    private static Callback<String> callback(final String name, final ResultHandler handler) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("<<<dev", name + ": " + response.body());
                try {
                    // A missing body, such as on a non-2xx reply, makes Gson return null, so
                    // nothing runs; malformed JSON is caught below.
                    RegisterBean bean = new Gson().fromJson(response.body(), RegisterBean.class);
                    if (handler != null && bean != null && bean.getCode() == 200 && bean.getResult() != null) {
                        handler.onResult(bean.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failures are only logged; no request is retried.
                Log.e("<<<dev", name + "请求失败" + t);
            }
        };
    }
}
