/*
 * Shared pieces for the backend requests: the common header map (device id and SDK version), the
 * matching first sign keys, a body normalizer and the app version name. SdkInitializer copies the
 * headers into the body, extends the sign key list, and runs the final map through buildBody
 * before Gson serializes it.
 */
package com.ralnetor.ad.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralnetor.ad.openapi.device.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求公共参数: 公共 header 同时放进 body 并参与签名
 */
public class ParamsBuilder {
    public static final String SDK_VERSION = "1.0.0";

    /**
     * 签名字段, 以公共 header 开头; 每次返回新列表, 调用方再追加自己的字段
     */
    public static List<String> getSignKeys() {
        // Arrays.asList alone is fixed-size; wrapping it in ArrayList lets callers append, as
        // signedBody does.
        return new ArrayList<>(Arrays.asList("deviceId", "sdkVersion"));
    }

    public static HashMap<String, Object> getHeaderMap() {
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("deviceId", AppSettings.getDeviceId());
        headMap.put("sdkVersion", SDK_VERSION);
        return headMap;
    }

    /**
     * 请求体: 各值转为字符串, 空值为 "", 与签名取值一致
     */
    public static HashMap<String, Object> buildBody(Map<String, Object> map) {
        HashMap<String, Object> body = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // E.g. 3 becomes "3" and null becomes "".
            body.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return body;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "" when the package is not found; a null versionName is later turned into "" by
            // buildBody.
            return "";
        }
    }
}
