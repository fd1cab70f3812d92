/*
 * Unit checks for several smaller pieces: the daily ad limit read from shared preferences, the
 * PlacementConfig and ChannelConfig fallbacks on empty or malformed JSON, form encoding of params,
 * and HttpFetcher's POST to a local ConfigServer with and without gzip. Two more cover the order
 * of Pipeline steps and EventBus dispatch when a listener registers another mid-dispatch. Each
 * test stands alone; only the fetcher test uses the temporary folder, for the file the server
 * serves.
 */
package com.duapps.ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void adLimitBlocksOnlyWithinADayOfTheFirstPull() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("_toolbox_prefs", Context.MODE_PRIVATE);
        // impl_limit_native_ equal to impl_limit (2 and 2) with a pull 3,600,000 ms (one hour) ago
        // is inside a day, so ads are blocked.
        prefs.edit().putInt("impl_limit", 2).putInt("impl_limit_native_", 2)
                .putLong("impl_limit_native__pull_time", System.currentTimeMillis() - 3600000L).commit();
        assertFalse(AdLimitChecker.isAllowed(app));
        // Lowering impl_limit_native_ to 1, under impl_limit, allows ads again.
        prefs.edit().putInt("impl_limit_native_", 1).commit();
        assertTrue(AdLimitChecker.isAllowed(app));
        // Back at 2 and 2, but with the pull 90,000,000 ms ago (25 hours, past a day's 86,400,000
        // ms), ads are allowed.
        prefs.edit().putInt("impl_limit_native_", 2)
                .putLong("impl_limit_native__pull_time", System.currentTimeMillis() - 90000000L).commit();
        assertTrue(AdLimitChecker.isAllowed(app));
    }

    @Test
    public void placementAndChannelConfigsFallBackOnEmptyOrBadJson() throws Exception {
        TestSupport.initSdk("{\"video\":[]}");
        // The empty string and truncated JSON must both give the same defaults: the slot id passed
        // in, a priority list of only "download", forceAll set, and download limited to Wi-Fi.
        for (String bad : Arrays.asList("", "{bad")) {
            PlacementConfig placement = PlacementConfig.parse(5, bad);
            assertEquals(5, placement.slotId);
            assertEquals(Collections.singletonList("download"), placement.priorityList);
            VideoSdk.setVideoConfig(5, bad);
            ChannelConfig channels = ChannelConfig.load(5);
            assertTrue(channels.forceAll);
            assertTrue(channels.isOnlyWifi("download"));
        }
        // With a real config, force 1 marks download as forced and turns forceAll off, and
        // connectEvi "all" lifts the Wi-Fi limit for download only; a channel absent from the
        // config stays Wi-Fi only.
        VideoSdk.setVideoConfig(5, "{\"sid\":5,\"config\":{\"download\":{\"force\":1,\"connectEvi\":\"all\"}}}");
        ChannelConfig channels = ChannelConfig.load(5);
        assertFalse(channels.forceAll);
        assertTrue(channels.isForced("download"));
        assertFalse(channels.isOnlyWifi("download"));
        assertTrue(channels.isOnlyWifi("facebook"));
    }

    @Test
    public void urlEncoderFormEncodesNamesAndValues() {
        // Space becomes "+", while "!", "é", "&", "=" and "~" are percent-encoded ("é" as its two
        // UTF-8 bytes C3 A9). The characters ". _ - *" stay as they are, and a null value leaves
        // the bare name with no "=".
        assertEquals("a=x+y&b%21=%C3%A9%26%3D%7E._-*&c",
                UrlEncoder.encodeParams(Arrays.asList(new Param("a", "x y"), new Param("b!", "é&=~._-*"), new Param("c", null))));
    }

    private String fetch(ConfigServer server, Map<String, List<String>> headers) throws Exception {
        // Each fetch must get a 200, the server must see the query a=1&b=2, and the collected
        // bytes are read back as UTF-8.
        HttpFetcher fetcher = new HttpFetcher(server.url() + "?a=1&b=2", HttpFetcher.Method.POST.name(), headers);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fetcher.downloadTo(out);
        assertEquals(200, fetcher.responseCode);
        assertEquals("a=1&b=2", server.lastQuery);
        return out.toString("UTF-8");
    }

    @Test
    public void httpFetcherPostsTheQueryAsBodyAndUnzipsGzip() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), "{\"sids\":[]}".getBytes());
        ConfigServer server = ConfigServer.start(0, file);
        try {
            // The fetched text must equal the served file both without headers and when gzip is
            // accepted.
            assertEquals("{\"sids\":[]}", fetch(server, null));
            assertEquals("{\"sids\":[]}", fetch(server, Collections.singletonMap("Accept-Encoding",
                    Collections.singletonList("gzip"))));
        } finally {
            // Stopping in finally frees the server even when an assert fails.
            server.stop();
        }
    }

    @Test
    public void pipelineRunsItsStepsInOrder() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        // Each step receives the previous step's result and the first receives null, hence
        // "null>a>b>c". The last step hands the text to a future, which is read with a 5 s limit.
        new Pipeline<String>()
                .then(prev -> prev + ">a")
                .then(prev -> prev + ">b")
                .then(prev -> {
                    result.complete(prev + ">c");
                    return null;
                })
                .start();
        assertEquals("null>a>b>c", result.get(5, TimeUnit.SECONDS));
    }

    /** A listener with a fixed hash, so that the order a set of them is walked in is known. */
    private static EventBus.EventListener listener(int hash, Runnable onEvent) {
        return new EventBus.EventListener() {
            public boolean onEvent(int what, String key, Object data) {
                onEvent.run();
                return false;
            }
            public int hashCode() { return hash; }
        };
    }

    @Test
    public void eventBusCallsEveryListenerWhenOneRegistersAnotherDuringDispatch() throws Exception {
        // Listener hash 1 registers a new listener on each event, hashed 101 and then 102 from
        // this counter, while listener hash 2 counts. Both the sync and the async dispatch must
        // still reach listener 2, so its count ends at 2. The fixed hashes fix the walk order.
        AtomicInteger added = new AtomicInteger(100);
        AtomicInteger second = new AtomicInteger();
        EventBus.instance.register(7001, listener(1, () -> EventBus.instance.register(7001, listener(added.incrementAndGet(), () -> { }))));
        EventBus.instance.register(7001, listener(2, second::incrementAndGet));
        EventBus.instance.dispatch(7001, null, null);
        EventBus.instance.dispatchAsync(7001, null, null);
        // The test counts on the dispatchAsync task having run once this empty task, submitted
        // after it to the same executor, has finished.
        EventBus.instance.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        assertEquals(2, second.get());
    }
}
