/*
 * Robolectric tests of WXEntryActivity as the target of WeChat SDK responses, built from intents
 * carrying type, errCode and code extras. A successful auth response is bound through AdBackend, a
 * local server started on port 18080 with the app's signing secret, and its reply, or Fail when
 * the server is gone, is sent to Unity as OnWXBindResult. Other responses finish the activity,
 * each with the toast and Unity message, if any, listed in its case.
 */
package vip.shangbang.marblebattle.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.AdBackend;
import vip.shangbang.marblebattle.R;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
    }

    private WXEntryActivity callback(int type, int errCode) {
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("type", type)
                .putExtra("errCode", errCode).putExtra("code", " wx-code ")).setup().get();
    }

    private String bindResult() throws InterruptedException {
        WXEntryActivity activity = callback(ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_OK);
        // Polls up to 100 × 50 ms, 5 s in all, for the bind to finish the activity; the assertion
        // below fails if it never did.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        // The first Unity message is the bind result; removing it leaves the list empty for the
        // next bind.
        return UnityPlayer.messages.remove(0);
    }

    @Test
    public void authOkSendsTheBackendsReplyOrFail() throws Exception {
        // The server is given the app's own ad_sign_secret string.
        AdBackend backend = AdBackend.start(18080, RuntimeEnvironment.getApplication().getString(R.string.ad_sign_secret));
        try {
            String reply = bindResult();
            assertTrue(reply, reply.startsWith("RecieveMessage.OnWXBindResult({\"code\":200")
                    && reply.contains("\"code\":\"wx-code\""));
        } finally {
            backend.stop();
        }
        // With the backend stopped, the same bind sends Fail.
        assertEquals("RecieveMessage.OnWXBindResult(Fail)", bindResult());
    }

    @Test
    public void otherResponsesFinishWithTheirToasts() {
        // Each row: response type, error code, expected latest toast text (null for none) and the
        // single expected Unity message (null for none).
        Object[][] cases = {
                {ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_AUTH_DENIED, "登录被拒绝,请联系客服", null},
                {ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_USER_CANCEL, null, null},
                {ConstantsAPI.COMMAND_SENDAUTH, -1, "登录失败,请联系客服", "RecieveMessage.OnWXBindResult(Fail)"},
                {ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_OK, "分享成功", null},
                {ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_USER_CANCEL, "分享取消", null},
                {ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, -1, null, null},
                {ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, BaseResp.ErrCode.ERR_OK, null, null},
                {ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, BaseResp.ErrCode.ERR_USER_CANCEL, null, null},
                {ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, BaseResp.ErrCode.ERR_AUTH_DENIED, null, null},
        };
        for (Object[] c : cases) {
            // Toasts and messages are reset per row so each check sees only that row's activity.
            ShadowToast.reset();
            UnityPlayer.messages.clear();
            WXEntryActivity activity = callback((int) c[0], (int) c[1]);
            // The row's text labels any failing assertion.
            String what = Arrays.toString(c);
            assertTrue(what, activity.isFinishing());
            assertEquals(what, c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(what, c[3] == null ? Collections.emptyList() : Collections.singletonList(c[3]), UnityPlayer.messages);
        }
    }
}
