/*
 * Robolectric tests for NativeVideoPreloader's retries. One test swaps VideoSdk's static delegate
 * for a stub that fails every load with a null error and checks that a load happens again. The
 * other serves a video whose first answer is too small, switches the download config to Wi-Fi and
 * back, and posts CW_AVAILABLE. It expects that event to trigger a second download that ends up in
 * the cache. The drain helper relies on CacheDirectory reporting queued downloads in order.
 */
package com.duapps.ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.list.AdListArrivalListener;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoPreloaderTest {

    @Test
    public void aLoadErrorWithoutAnErrorObjectIsRetried() throws Exception {
        Application app = TestSupport.initSdk("{\"video\":[]}");
        // The real delegate is saved here and restored in finally, because VideoSdk.delegate is
        // static and shared with other tests.
        SdkDelegate host = VideoSdk.delegate;
        AtomicInteger loads = new AtomicInteger();
        VideoSdk.delegate = new SdkDelegate() {
            public void loadAds(Context c, int slot, AdListArrivalListener l) {
                loads.incrementAndGet();
                // A null error object is the case under test, and it must still lead to a retry.
                l.onAdError(null);
            }
            // Placement ids and cached ads come from the saved delegate. Reporting is ignored.
            public List<String> getPlacementIds(int slot) { return host.getPlacementIds(slot); }
            public List<Param> getCachedAds() { return host.getCachedAds(); }
            public void reportEvent(Context c, String key) { }
            public void reportPlacementEvent(Context c, String event, String pid) { }
            public void reportShow(Context c, String pid, String event) { }
        };
        try {
            // fetch is called with a null config.
            new NativeVideoPreloader(app, 6101).fetch(app, null);
            // A second load can only come from a retry, so reaching two loads proves the retry
            // happened.
            TestSupport.advanceUntil(() -> loads.get() >= 2);
        } finally {
            VideoSdk.delegate = host;
        }
    }

    /** Waits until the downloads queued so far have reported, by queueing one more behind them. */
    private static void drain(HttpServer server) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Any path works because the server answers every path, and both error and completion
        // count as having reported.
        CacheDirectory.getInstance().download(TestSupport.url(server, "/after.mp4"), new CacheDirectory.DownloadListener() {
            public void onProgress(int progress) { }
            public void onError(Object o) { done.countDown(); }
            public void onComplete(String key, int size, boolean cached) { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void anAdWhoseDownloadFailsOffWifiIsDownloadedWhenWifiComes() throws Exception {
        int slot = 6102;
        Application app = TestSupport.initSdk("{\"video\":[{\"pid\":" + slot + "}]}");
        // The connectEvi value is filled in through %s, so one template serves both the "all" and
        // "wifi" settings.
        String config = "{\"sid\":" + slot + ",\"config\":{\"download\":{\"connectEvi\":\"%s\"}}}";
        VideoSdk.setVideoConfig(slot, String.format(config, "all"));
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The first answer is too small to keep, and Wi-Fi becomes required meanwhile.
            boolean first = ex.getRequestURI().getPath().equals("/ad.mp4") && hits.incrementAndGet() == 1;
            if (first) {
                // The config switches to "wifi" while the first request is still being served, so
                // the refused download is left waiting for Wi-Fi.
                VideoSdk.setVideoConfig(slot, String.format(config, "wifi"));
            }
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            // The first answer is 1000 bytes, which is too small to keep. Later answers are 60000
            // bytes, which the cache tests accept.
            ex.sendResponseHeaders(200, first ? 1000 : 60000);
            ex.getResponseBody().write(new byte[first ? 1000 : 60000]);
            ex.close();
        });
        server.start();
        try {
            String url = TestSupport.url(server, "/ad.mp4");
            DuAdNetwork.addNativeAd(slot, new NativeAd(8, "log8", url));
            new NativeVideoPreloader(app, slot).fetch(app, ChannelConfig.load(slot));
            // After the first hit, drain makes sure that download has reported its failure before
            // the config changes back.
            TestSupport.await(() -> hits.get() == 1);
            drain(server);
            // The config returns to "all" before CW_AVAILABLE is posted, so the retried download
            // is allowed to run.
            VideoSdk.setVideoConfig(slot, String.format(config, "all"));
            EventBus.instance.dispatch(8, "CW_AVAILABLE", null);
            drain(server);
            // Exactly one more request for /ad.mp4 was made, and its result is now in the cache.
            assertEquals(2, hits.get());
            assertNotNull(CacheDirectory.getInstance().findKey(url));
        } finally {
            server.stop(0);
        }
    }
}
