/*
 * Registers the device with the ad backend and, separately, polls until a usable channel value is
 * stored. register puts device and app fields into one map that also holds the shared header
 * entries, lists each field's key for SignUtil.createSign, and stores the result as sign. It then
 * posts ParamsBuilder.buildBody of that map as JSON, with headMap as request headers. A code-200
 * reply saves the returned token and channel to AppSettings, then triggers device-id setup and SDK
 * reporting through SdkInitializer. The static listener is shared by every instance and call, so
 * the most recently constructed AdRegistrar receives all later results.
 */
package com.ralnetor.ad.openapi;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.ralnetor.ad.openapi.bean.RegisterBean;
import com.ralnetor.ad.openapi.callback.StringCallback;
import com.ralnetor.ad.openapi.net.ApiHolder;
import com.ralnetor.ad.openapi.device.AppSettings;
import com.ralnetor.ad.openapi.device.DelayedRunner;
import com.ralnetor.ad.openapi.device.DeviceUtils;
import com.ralnetor.ad.openapi.device.NetworkUtils;
import com.ralnetor.ad.openapi.device.sign.SignUtil;
import com.google.gson.Gson;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类功能描述 注册
 */
public class AdRegistrar {

    /**
     * Set by the constructor and read in both network callbacks, each of which checks it for null
     * before use.
     */
    private static StringCallback listener;
    private static DelayedRunner store;
    private static Runnable pollTask;
    /**
     * Handle for the current polling stream, kept so that a new startPolling or a finished poll
     * can dispose it.
     */
    private static Disposable pollSubscription;

    /**
     * Stores the listener before register runs, so this request's reply reaches it.
     */
    public AdRegistrar(Context context, StringCallback listener) {
        AdRegistrar.listener = listener;
        register(context);
    }

    /**
     * Builds and sends the signed registration request without blocking and returns before any
     * reply; the outcome arrives only through the listener.
     */
    public static void register(final Context con) {
        //用于签名校验
        List<String> signs = ParamsBuilder.getSignKeys();
        // Each key added here is also put into bodyMap below, so the signature covers every field
        // sent; sign itself is added after signing and is not in this list.
        signs.add("androidId");
        signs.add("appChannel");
        signs.add("appVersion");
        signs.add("boundId");
        signs.add("deviceBrand");
        signs.add("geo");
        signs.add("imei1");
        signs.add("imei2");
        signs.add("isRoot");
        signs.add("mac1");
        signs.add("mac2");
        signs.add("modle");
        signs.add("networkState");
        signs.add("oaid");
        signs.add("operators");
        signs.add("phoneLanguage");
        signs.add("phoneSystem");
        signs.add("platform");
        signs.add("pushId");
        signs.add("ua");
        signs.add("appKey");
        signs.add("token");
        signs.add("timestamp");
        signs.add("isSim");

        //用于传递的参数
        HashMap<String, Object> headMap = ParamsBuilder.getHeaderMap();
        HashMap<String, Object> bodyMap = new HashMap<>();
        //把headMap添加进bodyMap一起传递
        bodyMap.putAll(headMap);

        bodyMap.put("androidId", DeviceUtils.getAndroidId(con));//设备androidID
        //渠道号
        String appChannelName = SdkInitializer.getInstance().hasHeadlineValue(con) ? com.bytedance.b.a.a_2.a(con) : AnalyticsConfig.getChannel(con) != null ? AnalyticsConfig.getChannel(con) : "";
        bodyMap.put("appChannel", appChannelName);
        bodyMap.put("appVersion", ParamsBuilder.getAppVersion(con));//app版本号

        bodyMap.put("boundId", con.getPackageName());//包名
        bodyMap.put("deviceBrand", DeviceUtils.getDeviceBrand());//手机制造商
        bodyMap.put("geo", "");//地理位置
        bodyMap.put("imei1", DeviceUtils.getImei(con, 0));// imei1

        //多卡时获取第二个imei
        if (DeviceUtils.getSimSlotCount(con) > 1) {
            bodyMap.put("imei2", DeviceUtils.getImei(con, 1));//imei2
        } else {
            bodyMap.put("imei2", "");// imei2
        }
        bodyMap.put("isRoot", DeviceUtils.isRooted());//是否是root
        bodyMap.put("mac1", DeviceUtils.getPrimaryMac());//mac1
        bodyMap.put("mac2", DeviceUtils.getSecondaryMac());//mac2
        bodyMap.put("modle", DeviceUtils.getModel());//手机型号
        //网络状态
        bodyMap.put("networkState", NetworkUtils.getNetworkState(con));
        bodyMap.put("oaid", AppSettings.getOaid());//oaid
        bodyMap.put("operators", DeviceUtils.getOperatorName(con));//用户运营商名称
        bodyMap.put("phoneLanguage", DeviceUtils.getSystemLanguage());//获取手机系统语言
        bodyMap.put("phoneSystem", DeviceUtils.getSystemVersion());//手机系统版本
        bodyMap.put("platform", "2");//平台，android
        bodyMap.put("pushId", AppSettings.getRegistrationId());//推送id
        bodyMap.put("ua", "");//系统信息
        bodyMap.put("appKey", "sdkPlatform");//应用自定义key
        bodyMap.put("token", AppSettings.getUserToken());//用户凭证
        // A fresh timestamp on every call means each request produces a different signature.
        bodyMap.put("timestamp", System.currentTimeMillis());//时间戳
        bodyMap.put("isSim", DeviceUtils.hasSimCard(con));//是否有sim卡
        // This must run after every put above so that the signature sees the final values; any
        // field put after this line would be sent unsigned.
        String signStr = SignUtil.createSign(signs, bodyMap);//生成签名
        bodyMap.put("sign", signStr);//签名
        //日志中不输出用户凭证
        HashMap<String, Object> logMap = new HashMap<>(bodyMap);
        logMap.remove("token");
        Log.e("<<<dev", "注册parms" + new Gson().toJson(logMap));

        // The body sent is the result of ParamsBuilder.buildBody, not bodyMap itself, while
        // headMap also goes out as headers.
        ApiHolder.getInstance().getService().register(headMap, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson((ParamsBuilder.buildBody(bodyMap)))))//body体
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            if (response != null && response.body() != null) {
                                // A body that is not valid RegisterBean JSON throws here and is
                                // reported through the catch block.
                                RegisterBean registerBean = new Gson().fromJson(response.body().toString(), RegisterBean.class);
                                Log.e("<<<dev", "registerBean code=" + registerBean.getCode());
                                // Only code 200 counts as success; any other code passes the
                                // bean's message to onFail.
                                if (registerBean.getCode() == 200) {//注册成功
                                    Log.e("<<<dev", "=====code=200");
                                    AppSettings.setUserToken(registerBean.getResult().getToken());
                                    AppSettings.setAppChannel(registerBean.getResult().getAppChannel());

                                    if (listener != null)
                                        listener.onSuccess(response.body());
                                    // Device-id setup runs only while no id is stored, but
                                    // reportSdkInfo runs after every successful registration.
                                    if (TextUtils.isEmpty(AppSettings.getDeviceId())) {//如果没有设备id始终获取一次设备激活
                                        SdkInitializer.getInstance().initDeviceId(con);
                                    }
                                    //上报sdk信息
                                    SdkInitializer.getInstance().reportSdkInfo(con);
                                } else {
                                    if (listener != null)
                                        listener.onFail(registerBean.getMessage());
                                }
                            } else if (listener != null) {
                                // A missing body is reported as the Response's string form.
                                listener.onFail(String.valueOf(response));
                            }
                        } catch (Exception e) {
                            // Parse errors are printed and reported to the listener as a failure.
                            e.printStackTrace();
                            if (listener != null)
                                listener.onFail(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (listener != null)
                            listener.onFail(t.toString());
                    }
                });
    }

    /**
     * Polls every 30 seconds: it calls fetchUserChannel while the stored channel is empty or
     * equals 1_LS_TOUTIAO, and stops once the channel holds any other value.
     */
    public static void startPolling(final Context context) {
        // Disposing any earlier stream first keeps at most one poll running.
        stopPolling();
        //每30秒轮询一次，第5次起取消
        pollSubscription = Observable.interval(30, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void accept(Long total) throws Exception {
                Log.e("<<<友盟 轮询", "" + total);
                if (total >= 5) {
                    stopPolling();
                } else {
                    if (AppSettings.getAppChannel().isEmpty()) {
                        // 渠道号为空, 尝试从后端拉取渠道号
                        SdkInitializer.getInstance().fetchUserChannel(context);
                        Log.e("MainActivity", "----------handler 定时轮询任务1----------" + AppSettings.getAppChannel());
                    } else if ("1_LS_TOUTIAO".equals(AppSettings.getAppChannel())) {
                        // 渠道号为头条, 尝试从后端拉取渠道号
                        SdkInitializer.getInstance().fetchUserChannel(context);
                        Log.e("MainActivity", "----------handler 定时轮询任务----------" + AppSettings.getAppChannel());
                    } else {
                        // 取消轮询
                        stopPolling();
                        Log.e("MainActivity", "----------handler 取消定时轮询任务----------");
                    }
                }
            }
        });
    }

    /**
     * Does nothing when there is no stream or it is already disposed, so it can be called
     * repeatedly.
     */
    private static void stopPolling() {
        if (pollSubscription != null && !pollSubscription.isDisposed()) {
            pollSubscription.dispose();
            Log.e("<<<友盟", "轮询取消");
        }
    }

}
