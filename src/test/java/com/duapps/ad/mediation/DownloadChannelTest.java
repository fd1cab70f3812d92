/*
 * Robolectric tests that run against a local HTTP server provided by TestSupport. They cover the
 * whole video ad flow from load to the close info, the CacheDirectory download checks, a redirect
 * the connection leaves unfollowed, and DiskCache's commit, abort and remove. Tests that need a
 * cache call useCacheDir, which points the CacheDirectory singleton's baseDir and diskCache at a
 * temporary folder. tearDown puts the saved values back so later tests see the original cache.
 */
package com.duapps.ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.duapps.ad.AdError;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.video.VideoAdListener;
import com.duapps.ad.video.VideoCloseInfo;
import com.duapps.ad.video.VideoFullScreenActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DownloadChannelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private HttpServer server;
    /**
     * Set by useCacheDir. tearDown restores the singleton only when this is true, so tests that
     * never swap the cache leave it untouched.
     */
    private boolean cacheReplaced;
    /**
     * The singleton's values from before the swap, kept so tearDown can put them back.
     */
    private String baseDir;
    private DiskCache diskCache;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.videoServer();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
        if (cacheReplaced) {
            CacheDirectory.getInstance().baseDir = baseDir;
            CacheDirectory.getInstance().diskCache = diskCache;
        }
    }

    /**
     * Saves the current values before overwriting them, so it must run at most once per test. A
     * second call would save the first temporary values and tearDown would restore those.
     */
    private void useCacheDir() throws Exception {
        File dir = tmp.newFolder();
        cacheReplaced = true;
        baseDir = CacheDirectory.getInstance().baseDir;
        diskCache = CacheDirectory.getInstance().diskCache;
        CacheDirectory.getInstance().baseDir = dir.getPath();
        CacheDirectory.getInstance().diskCache = DiskCache.open(dir);
    }

    @Test
    public void loadPlayableShowCloseEndsWithTheCloseInfo() throws Exception {
        // The same slot id ties together the SDK init JSON, the video config and the native ad, so
        // all three refer to one placement.
        int slot = 4101;
        Application app = TestSupport.initSdk("{\"video\":[{\"pid\":" + slot + "}]}");
        useCacheDir();
        // Uses the same "all" connectEvi value that the preloader test restores when it lifts its
        // Wi-Fi setting, so the download can run here.
        VideoSdk.setVideoConfig(slot, "{\"sid\":" + slot + ",\"config\":{\"download\":{\"connectEvi\":\"all\"}}}");
        // The ad's video URL points at this test's server.
        DuAdNetwork.addNativeAd(slot, new NativeAd(7, "log7", TestSupport.url(server, "/video.mp4")));
        // Clears the shared manager's context field before the control is built, so state left by
        // another test does not carry over.
        VideoAdManager.getInstance().context = null;
        // A copy-on-write list, because callbacks can arrive on threads other than the test thread
        // that polls it.
        final List<Object> events = new CopyOnWriteArrayList<>();
        VideoAdManager2 control = new VideoAdManager2(app, slot);
        control.setListener(new VideoAdListener() {
            public void onAdStart() { events.add("start"); }
            public void onAdError(AdError error) { events.add("error"); }
            public void onAdEnd(VideoCloseInfo info) { events.add(info); }
            public void onAdPlayable() { events.add("playable"); }
        });
        control.load();
        // Waits until the download has made the ad playable. isReady is asserted only after that.
        TestSupport.await(() -> events.contains("playable"));
        assertTrue(control.isReady());

        control.show(app);
        // Under Robolectric, show only records the started intent, so the player activity is built
        // by hand from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<VideoFullScreenActivity> player =
                Robolectric.buildActivity(VideoFullScreenActivity.class, intent).setup();
        // Expects the content view's first child to be a group whose child 0 is the VideoView and
        // whose child 1 is the control clicked below.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView video = shadowOf((VideoView) root.getChildAt(0));
        // The VideoView does not play under Robolectric, so the prepared and completion callbacks
        // are fired by hand to simulate a full play.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        video.getOnCompletionListener().onCompletion(null);
        // The click on child 1 comes after completion, so the close info should report a complete
        // view.
        root.getChildAt(1).performClick();
        // The activity runs through pause, stop and destroy, giving it the chance to report the
        // end to the listener.
        player.pause().stop().destroy();
        TestSupport.await(() -> events.size() >= 3);

        // Expected order: "playable", then "start", then the close info. The close info shows a
        // completed, unclicked view.
        assertEquals(Arrays.asList("playable", "start"), events.subList(0, 2));
        VideoCloseInfo info = (VideoCloseInfo) events.get(2);
        assertTrue(info.complete);
        assertFalse(info.clicked);
    }

    /**
     * Downloads one server path and returns either "<key> fetched", "<key> cached" or the cause
     * message of the reported error. poll returns null if nothing arrives within 10 seconds.
     */
    private Object download(String path) throws Exception {
        LinkedBlockingQueue<Object> result = new LinkedBlockingQueue<>();
        CacheDirectory.getInstance().download(TestSupport.url(server, path), new CacheDirectory.DownloadListener() {
            public void onProgress(int prog) { }
            public void onError(Object o) { result.add(o); }
            public void onComplete(String key, int size, boolean cached) { result.add(key + (cached ? " cached" : " fetched")); }
        });
        Object o = result.poll(10, TimeUnit.SECONDS);
        // Expects an error to be a Throwable whose cause holds the message that the tests match.
        return o instanceof Throwable ? ((Throwable) o).getCause().getMessage() : o;
    }

    @Test
    public void cacheDirectoryRefusesBadFilesFollowsRedirectsAndAnswersFromCache() throws Exception {
        useCacheDir();
        // The server's small and large files are refused by size, and the message names which
        // limit was hit.
        assertTrue(((String) download("/small.mp4")).startsWith("file too small"));
        assertTrue(((String) download("/large.mp4")).startsWith("file too large"));
        assertTrue(((String) download("/page")).contains("obviously not a file"));
        // The second request is refused again, which shows that a refused download leaves nothing
        // in the cache.
        assertTrue(((String) download("/page")).contains("obviously not a file"));

        // The cache key is the MD5 of the URL that was requested, not of the redirect target.
        String key = CacheDirectory.md5(TestSupport.url(server, "/moved"));
        assertEquals(key + " fetched", download("/moved"));
        // The file stored under that key has the 60000 bytes the target served.
        assertEquals(60000, CacheDirectory.getInstance().getCacheFile(key).length());
        // A second request for the same URL is answered from the cache rather than fetched.
        assertEquals(key + " cached", download("/moved"));
        // Refused downloads leave no key behind.
        assertNull(CacheDirectory.getInstance().findKey(TestSupport.url(server, "/small.mp4")));
    }

    @Test
    public void cacheDirectoryFollowsARedirectTheConnectionLeavesWithoutContentType() throws Exception {
        useCacheDir();
        server.createContext("/hop", ex -> {
            ex.getResponseHeaders().set("Location", TestSupport.url(server, "/video.mp4"));
            // A length of -1 tells HttpServer to send no response body, so the 302 carries only
            // the Location header.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        // as with a redirect from http to https, which the connection does not follow itself
        HttpURLConnection.setFollowRedirects(false);
        try {
            // Passes only if CacheDirectory follows the Location header itself. The key still
            // comes from the original /hop URL.
            assertEquals(CacheDirectory.md5(TestSupport.url(server, "/hop")) + " fetched", download("/hop"));
        } finally {
            // setFollowRedirects is a static setting for every HttpURLConnection in the JVM, so it
            // is restored even when the assertion fails.
            HttpURLConnection.setFollowRedirects(true);
        }
    }

    @Test
    public void diskCacheCommitsAbortsAndRemoves() throws Exception {
        File dir = tmp.newFolder();
        // DiskCache is used directly here, without the CacheDirectory singleton.
        DiskCache cache = DiskCache.open(dir);
        DiskCache.Editor editor = cache.edit("a");
        try (OutputStream out = editor.newOutputStream()) {
            out.write("video".getBytes());
        }
        // complete with true commits the written data. Afterwards, files[0] of the entry holds
        // exactly what was written.
        cache.complete(editor, true);
        assertEquals("video", new String(Files.readAllBytes(cache.get("a").files[0].toPath())));

        DiskCache.Editor aborted = cache.edit("b");
        try (OutputStream out = aborted.newOutputStream()) {
            out.write("part".getBytes());
        }
        // Aborting removes the temporary "b.tmp" file and creates no entry.
        aborted.abort();
        assertNull(cache.get("b"));
        assertFalse(new File(dir, "b.tmp").exists());

        // A freshly opened cache on the same folder still finds "a", so the commit persisted to
        // disk.
        assertNotNull(DiskCache.open(dir).get("a"));
        // remove returns true for an existing key and deletes the file named after that key.
        assertTrue(cache.remove("a"));
        assertNull(cache.get("a"));
        assertFalse(new File(dir, "a").exists());
    }
}
