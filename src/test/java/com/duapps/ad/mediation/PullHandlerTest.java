/*
 * Runs PullHandler's config pull against a local ConfigServer that serves a JSON file. A
 * successful pull should store each placement's channel priority, its channel config, the log
 * level and the server time, and raise a type 9 event. A pull of a missing file should keep
 * earlier configs and raise no event. The pull helper points the handler at the server in the
 * "test" environment, and tearDown stops the server and sets the environment back to "prod".
 */
package com.duapps.ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class PullHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ConfigServer server;
    /**
     * Counts type 9 events raised on EventBus; the listener registered in pull always returns
     * true, since the count after incrementing is above zero.
     */
    private final AtomicInteger configEvents = new AtomicInteger();

    @After
    public void tearDown() {
        server.stop();
        VideoSdk.setEnvironment("prod");
    }

    private PullHandler pull(Application app, File config) throws Exception {
        // Port 0 lets the server take a free port; testUrl and the "test" environment are set
        // before message 9 is handled, and the lastQuery check shows the pull reaches this server.
        server = ConfigServer.start(0, config);
        PullHandler.testUrl = server.url();
        VideoSdk.setEnvironment("test");
        EventBus.instance.register(9, (what, key, data) -> configEvents.incrementAndGet() > 0);
        PullHandler handler = new PullHandler(app, Looper.getMainLooper());
        // handleMessage is called directly rather than through the queue, so the pull has run by
        // the time the asserts read the stored values.
        handler.handleMessage(handler.obtainMessage(9));
        return handler;
    }

    @Test
    public void pullStoresTheConfigsAndPostsType9() throws Exception {
        Application app = TestSupport.initSdk("{\"video\":[{\"pid\":31}]}");
        File config = tmp.newFile();
        Files.write(config.toPath(), ("{\"ts\":1234,\"log_pt\":2,\"params\":[{\"name\":\"ch\",\"value\":\"x\"}],"
                + "\"sids\":[{\"sid\":31,\"priority\":[\"facebook\",\"download\"],"
                + "\"config\":{\"download\":{\"connectEvi\":\"all\"}}}]}").getBytes());
        PullHandler handler = pull(app, config);

        assertEquals(Arrays.asList("facebook", "download"), VideoSdk.getSids(31));
        assertFalse(ChannelConfig.load(31).isOnlyWifi("download"));
        assertEquals(2, PrefStore.getLogLevel());
        assertEquals(1234, VideoSdk.getServerTime());
        assertTrue(VideoSdk.getClientTime() > 0);
        assertTrue(configEvents.get() > 0);
        assertTrue(server.lastQuery.contains("pkg=" + app.getPackageName()));
        // A message 9 still queued after handling shows the handler schedules its next pull
        // itself.
        assertTrue(handler.hasMessages(9));
    }

    @Test
    public void failedPullKeepsTheOldConfigs() throws Exception {
        Application app = TestSupport.initSdk("{\"video\":[{\"pid\":32}]}");
        PrefStore.putString("key_vsdk_sid_32", "{\"sid\":32,\"priority\":[\"vungle\"]}");
        VideoSdk.setVideoConfig(32, "{\"sid\":32,\"config\":{\"download\":{\"connectEvi\":\"all\"}}}");
        // missing.json is never created, so the pull gets no config, and the values stored just
        // above must come through unchanged.
        pull(app, new File(tmp.getRoot(), "missing.json"));

        assertEquals(Arrays.asList("vungle"), VideoSdk.getSids(32));
        assertFalse(ChannelConfig.load(32).isOnlyWifi("download"));
        assertEquals(0, configEvents.get());
    }
}
