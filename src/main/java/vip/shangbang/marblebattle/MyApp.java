/*
 * Process entry point that, after BaseApplication's own onCreate, creates the WeChat API object
 * and registers the app id taken from resources. It then attaches ProcessLifecycleObserver to the
 * process lifecycle, starts an AdRegistrar whose callback only logs success or failure, and
 * finally starts the registrar's polling.
 */
package vip.shangbang.marblebattle;

import android.arch.lifecycle.ProcessLifecycleOwner;
import android.util.Log;

import com.ralnetor.ad.openapi.AdRegistrar;
import com.ralnetor.ad.openapi.BaseApplication;
import com.ralnetor.ad.openapi.callback.StringCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import vip.shangbang.marblebattle.InsertDeal.ProcessLifecycleObserver;

public class MyApp extends BaseApplication {
    /**
     * Static and assigned in onCreate, so it is null until the Application has been created.
     */
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        // BaseApplication's setup runs first, before any resource lookups or registrations below.
        super.onCreate();
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        wxApi.registerApp(getString(R.string.wx_app_id));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ProcessLifecycleObserver());
        // The registrar instance is not stored. Its outcome is seen only through these two log
        // lines.
        new AdRegistrar(this, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("TopOnSdk", "register --> " + result);
            }

            @Override
            public void onFail(String message) {
                Log.i("TopOnSdk", "register fail --> " + message);
            }
        });
        // Polling starts right after the registrar is constructed and does not wait for its
        // callback.
        AdRegistrar.startPolling(this);
    }
}
