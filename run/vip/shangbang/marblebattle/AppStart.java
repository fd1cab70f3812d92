/*
 * Boots the application in Robolectric with a local ad backend on port 18080 and walks the
 * startup. It waits until /sdk/info has been requested, then builds the splash activity and
 * advances the main looper 6 s. Next it builds MainActivity from the intent the splash recorded.
 * Finally it delivers a successful auth response to WXEntryActivity. It ends when
 * UnityPlayer.messages gets a message or the wait runs out, printing the backend requests and
 * those messages.
 */
package vip.shangbang.marblebattle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import server.AdBackend;
import vip.shangbang.marblebattle.wxapi.WXEntryActivity;

/**
 * Starts the app in Robolectric: the ad backend stand-in, MyApp from the manifest, the splash, the game, and a
 * WeChat sign-in coming back to the game.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the backend holds its own copy of the signing secret (ad_sign_secret)
        AdBackend backend = AdBackend.start(18080, "sdkPlatformSecret");
        // Routes android.util.Log output to stdout so the app's logs appear with the test output.
        ShadowLog.stream = System.out;
        // With lazy application loading on, this first getApplication() call is what creates the
        // application and starts its startup requests.
        System.out.println("== MyApp: " + RuntimeEnvironment.getApplication());
        waitFor(() -> backend.requests().contains("/sdk/info"));
        System.out.println("== SplashAdActivity");
        Robolectric.buildActivity(SplashAdActivity.class).setup();
        // Advances the main looper clock 6 s, so messages the splash posted with delays within
        // that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The activity start the splash recorded; its component is printed and the same intent is
        // reused to build MainActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("== " + next.getComponent().getShortClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== WeChat sign-in returns");
        // An auth response of type COMMAND_SENDAUTH with errCode 0 and the code "wx-code".
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                .putExtra("type", ConstantsAPI.COMMAND_SENDAUTH).putExtra("errCode", 0).putExtra("code", "wx-code")).setup();
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        System.out.println("== backend requests: " + backend.requests());
        System.out.println("== Unity received: " + UnityPlayer.messages);
        backend.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about 5 s, and returns quietly on timeout; it does not
        // idle the main looper between polls.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }
}
