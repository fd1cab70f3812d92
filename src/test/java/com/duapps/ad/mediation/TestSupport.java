/*
 * Shared helpers for the mediation tests. initSdk resets and inits the SDK, then waits for its
 * background work. await and advanceUntil poll a condition while driving Robolectric's main
 * looper, the first in real time and the second on the looper's fake clock. videoServer and url
 * give a local HTTP server with fixed responses. No helper keeps state between calls, and each
 * caller stops the server it gets.
 */
package com.duapps.ad.mediation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

final class TestSupport {

    /** Inits the SDK on this test's application and waits for init's background setup. */
    static Application initSdk(String pidJson) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Drops prefs held from an earlier test before init runs again.
        VideoSdk.delegate.prefs = null;
        VideoSdk.init(app, pidJson);
        CountDownLatch done = new CountDownLatch(1);
        // init's background setup counts as done once this countdown task, queued after it, has
        // run; the wait is capped at 10 s.
        TaskExecutor.getInstance().execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        return app;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Real-time limit of 15,000 ms; each round runs due main-looper tasks without moving its
        // clock, then sleeps 10 ms so other threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Moves the main looper's clock on by half seconds until the condition holds. */
    static void advanceUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // At most 1,000 rounds, which is 500 s of looper time (1,000 × 500 ms) but only about
            // 5 s of real sleep.
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(5);
        }
    }

    /**
     * Serves 60,000-byte videos, /small.mp4 of 1,000 bytes, /large.mp4 announcing 60 MB, /page as
     * text/html, and /moved redirecting to /video.mp4.
     */
    static HttpServer videoServer() throws IOException {
        // Port 0 on loopback takes a free port, which url reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/moved")) {
                ex.getResponseHeaders().set("Location", "/video.mp4");
                // Length -1 sends the 302 with no body.
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
            boolean large = path.equals("/large.mp4");
            int length = path.equals("/small.mp4") ? 1000 : 60000;
            ex.getResponseHeaders().set("Content-Type", path.equals("/page") ? "text/html" : "video/mp4");
            // /large.mp4 announces 60 << 20 = 62,914,560 bytes but writes no body before closing,
            // so a reader gets only the header; other paths send zero-filled bodies of 1,000 or
            // 60,000 bytes, /page included.
            ex.sendResponseHeaders(200, large ? 60L << 20 : length);
            if (!large) {
                ex.getResponseBody().write(new byte[length]);
            }
            ex.close();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
