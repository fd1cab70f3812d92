/*
 * Receives WeChat SDK callbacks through the app-wide IWXAPI held in MyApp. onCreate and
 * onNewIntent hand the launching Intent to that API, which calls back onResp. onResp switches
 * first on the error code and then on the request type, shows a toast or notifies Unity, and
 * finishes the activity. A successful login passes the authorization code to LoginRequester, and
 * in that case the activity finishes only when the request reports back, after forwarding its
 * result to Unity as OnWXBindResult.
 */
package vip.shangbang.marblebattle.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ralnetor.ad.openapi.LoginRequester;
import com.ralnetor.ad.openapi.callback.ErrorCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import vip.shangbang.marblebattle.MyApp;
import vip.shangbang.marblebattle.R;
import vip.shangbang.marblebattle.UnityBridgeUtils;

/**
 * wechat callback Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The shared instance is taken from MyApp.wxApi in onCreate; onNewIntent uses it with no null
     * check, so it relies on onCreate having run first.
     */
    private  IWXAPI api;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_wxentry);
        api = MyApp.wxApi;
        try {
            // If handleIntent throws, the exception is only printed and no callback runs, so
            // nothing here calls finish().
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent keeps getIntent() pointing at the newest callback when the
        // activity is reused; unlike in onCreate, an exception from handleIntent here is not
        // caught.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	/**
	 * Requests that WeChat sends to the app are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
        }
        Log.i("TopOnSdk", "errCode---》》》》》"+resp.errCode);
        switch (resp.errCode) {
            // Denied authorization shows a toast for login or share and then finishes; Unity gets
            // no OnWXBindResult in this branch.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        Toast.makeText(this,"登录被拒绝,请联系客服",Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(this,"分享被拒绝,请联系客服",Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (resp.getType()) {
                    // A cancelled login closes without a toast and sends nothing to Unity.
                    case ConstantsAPI.COMMAND_SENDAUTH:

                        finish();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(this,"分享取消",Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.i("TopOnSdk", "wxtype---》》》》》"+ resp.getType());
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        try {
                            // trim() removes surrounding whitespace from the code; a null code
                            // would throw a NullPointerException, which the catch below only
                            // prints, and then no finish() is reached.
                            String code = ((SendAuth.Resp) resp).code.trim();
                            // The activity stays alive until one of these callbacks runs. Both
                            // report to Unity under the same method name, with the result text on
                            // success or "Fail" on error, and then finish.
                            new LoginRequester(this, code, new ErrorCallback() {
                                @Override
                                public void onResponse(String result) {

                                    Log.i("TopOnSdk", "WechatBind --> "+result);
                                    UnityBridgeUtils.sendUnityMessage("OnWXBindResult",result);
                                    finish();
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    Log.i("TopOnSdk", "WechatBind --> onError");
                                    UnityBridgeUtils.sendUnityMessage("OnWXBindResult","Fail");
                                    finish();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(this,"分享成功",Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            // For any other error code, a failed login also reports "Fail" to Unity before its
            // toast, so Unity hears of every login failure except denial and cancellation.
            default:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        UnityBridgeUtils.sendUnityMessage("OnWXBindResult","Fail");
                        Toast.makeText(this,"登录失败,请联系客服",Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(this,"分享失败,请联系客服",Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
        }
	}


    /**
     * These lifecycle overrides only call the superclass and add no behaviour.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
