/*
 * Runs the video ad flow end to end inside Robolectric. A local HTTP server serves a 200,000-byte
 * video, and a config server built from a temporary JSON file gives slot 1001 the download
 * channel. The ad network is then given one native ad pointing at that video. The test loads the
 * slot through VideoAdManager2 and waits for onAdPlayable. It then shows the ad, drives the
 * started full-screen activity's VideoView by hand through prepare, completion and a click, and
 * waits for onAdEnd. The two volatile flags are what the listener shares with the polling loop.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.duapps.ad.AdError;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.mediation.PullHandler;
import com.duapps.ad.mediation.VideoAdManager2;
import com.duapps.ad.mediation.VideoSdk;
import com.duapps.ad.video.VideoAdControl;
import com.duapps.ad.video.VideoAdListener;
import com.duapps.ad.video.VideoCloseInfo;
import com.duapps.ad.video.VideoFullScreenActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import server.ConfigServer;

/**
 * Serves one video from 127.0.0.1, hands it to the DU ad network stand-in as a native video ad, and
 * plays it through a slot of the video SDK, printing each listener event.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSdkExample {
    private static final int SLOT = 1001;
    /**
     * Set from listener callbacks and read by waitFor; volatile so a write from whichever thread
     * runs the callback is seen by the polling loop.
     */
    private volatile boolean playable;
    private volatile boolean ended;

    @Test
    public void run() throws Exception {
        byte[] video = new byte[200_000];
        // Port 0 lets the system pick a free port; the real one is read back from getAddress() to
        // build videoUrl.
        HttpServer videoServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        videoServer.createContext("/ad.mp4", ex -> {
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            // The declared length matches the body exactly, so the client reads a fixed-length
            // response to its end.
            ex.sendResponseHeaders(200, video.length);
            ex.getResponseBody().write(video);
            ex.close();
        });
        videoServer.start();
        String videoUrl = "http://127.0.0.1:" + videoServer.getAddress().getPort() + "/ad.mp4";

        File config = File.createTempFile("vsdk", ".json");
        // Slot config whose priority lists only the download channel; PullHandler stores log_pt 3
        // when it reads this answer.
        Files.write(config.toPath(), ("{\"log_pt\":3,\"sids\":[{\"sid\":" + SLOT + ",\"priority\":[\"download\"],"
                + "\"config\":{\"download\":{\"connectEvi\":\"all\"}}}]}").getBytes());
        ConfigServer configServer = ConfigServer.start(0, config);
        // Setting prodUrl before init, together with setEnvironment("prod") below, makes
        // PullHandler.configUrl() return this local server.
        PullHandler.prodUrl = configServer.url();

        Application app = RuntimeEnvironment.getApplication();
        DuAdNetwork.init(app, "{\"native\":[{\"pid\":" + SLOT + "}]}");
        // The native ad's video url is the local server, so the download channel fetches its bytes
        // from there.
        DuAdNetwork.addNativeAd(SLOT, new NativeAd(1, "log-1", videoUrl));
        VideoSdk.setEnvironment("prod");
        VideoSdk.init(app, "{\"video\":[{\"pid\":" + SLOT + "}]}");

        VideoAdControl control = new VideoAdManager2(app, SLOT);
        control.setListener(new VideoAdListener() {
            public void onAdStart() { System.out.println("onAdStart"); }
            public void onAdError(AdError error) { System.out.println("onAdError " + error.getErrorMessage()); }
            public void onAdEnd(VideoCloseInfo info) {
                System.out.println("onAdEnd " + info);
                ended = true;
            }
            public void onAdPlayable() {
                System.out.println("onAdPlayable");
                playable = true;
            }
        });
        control.load();
        // load() returns before the ad is ready; waitFor runs the main looper until onAdPlayable
        // sets the flag.
        waitFor(() -> playable);

        control.show(app);
        // show() starts the player through the application; Robolectric only records the intent,
        // so the activity is built here from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<VideoFullScreenActivity> player =
                Robolectric.buildActivity(VideoFullScreenActivity.class, intent).setup();
        // Relies on the activity's layout putting the VideoView at child 0 and a clickable view at
        // child 1 of the first content child.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView videoView = shadowOf((VideoView) root.getChildAt(0));
        // Robolectric's VideoView does not play, so the prepared and completion callbacks are
        // fired by hand; completion gets null as its MediaPlayer.
        videoView.getOnPreparedListener().onPrepared(new MediaPlayer());
        videoView.getOnCompletionListener().onCompletion(null);
        // Clicks the second child, then takes the activity through pause, stop and destroy before
        // waiting for onAdEnd.
        root.getChildAt(1).performClick();
        player.pause().stop().destroy();
        waitFor(() -> ended);

        configServer.stop();
        videoServer.stop(0);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 s without failing, so the caller carries on whether or not the
        // condition became true.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs whatever is queued on the main looper each round; otherwise callbacks posted
            // there would not run while this thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
