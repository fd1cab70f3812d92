/*
 * Sends a signed bind request for a login code as soon as it is constructed, then hands the raw
 * reply to a callback. bindCode builds a map from the shared header entries plus app key, code,
 * package name, timestamp and stored token, signs the listed keys with SignUtil, and posts that
 * map as JSON with headMap as headers. The callback is static, so a newer LoginRequester replaces
 * the callback that earlier pending requests report to.
 */
package com.ralnetor.ad.openapi;

import android.content.Context;
import android.util.Log;

import com.ralnetor.ad.openapi.callback.ErrorCallback;
import com.ralnetor.ad.openapi.net.ApiHolder;
import com.ralnetor.ad.openapi.device.AppSettings;
import com.ralnetor.ad.openapi.device.sign.SignUtil;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能描述 用于发起微信登陆请求
 */

public class LoginRequester {

    private final Context context;
    private static ErrorCallback bindCallback;

    public LoginRequester(Context con, String code, ErrorCallback callback) {
        this.context = con;
        bindCallback = callback;
        bindCode(con, code);
    }

    private void bindCode(final Context con, String code) {
        // These keys match the puts below; sign is added after signing and is therefore not part
        // of what is signed.
        List<String> signs = ParamsBuilder.getSignKeys();
        signs.add("appKey");
        signs.add("boundId");
        signs.add("code");
        signs.add("timestamp");
        signs.add("token");

        //用于传递的header 参数
        HashMap<String, Object> headMap = ParamsBuilder.getHeaderMap();
        HashMap<String, Object> bodyMap = new HashMap<>();
        //把headMap添加进bodyMap一起传递
        bodyMap.putAll(headMap);

        bodyMap.put("appKey", "sdkPlatform");
        bodyMap.put("code", code);
        bodyMap.put("boundId", con.getPackageName());
        bodyMap.put("timestamp", System.currentTimeMillis());
        bodyMap.put("token", AppSettings.getUserToken());
        String sign = SignUtil.createSign(signs, bodyMap);
        bodyMap.put("sign", sign);

        //日志中不输出用户凭证
        HashMap<String, Object> logMap = new HashMap<>(bodyMap);
        logMap.remove("token");
        // disableHtmlEscaping keeps characters such as = and & literal in the logged and sent JSON
        // instead of Gson's default unicode escapes.
        Log.e("<<<dev", "绑定parms" + new GsonBuilder().disableHtmlEscaping().create().toJson(logMap));
        ApiHolder.getInstance().getService().bind(headMap, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new GsonBuilder().disableHtmlEscaping().create().toJson(bodyMap))).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A missing body reaches the callback as onException(null), so implementations
                    // must accept a null throwable.
                    if (response.body() != null) {
                        Log.e("<<<dev", response.body().toString());
                        bindCallback.onResponse(response.body());

                    } else {
                        bindCallback.onException(null);

                    }
                } catch (Exception e) {
                    // Exceptions thrown by the callback itself are only printed; nothing else is
                    // notified.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failures pass the throwable itself to onException.
                Log.e("<<<dev", "微信登录请求失败" + t.toString());
                bindCallback.onException(t);
            }
        });
    }
}
