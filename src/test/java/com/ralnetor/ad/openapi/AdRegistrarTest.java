/*
 * Tests AdRegistrar against AdBackend, a local server on port 18080 started with the signing
 * secret from resources. Registration is checked for success and for failure on a wrong secret, a
 * closed port and an HTTP 500, along with the channel polling driven by RxJava schedulers. Results
 * reach the StringCallback as "ok ..." or "fail ..." strings in a queue each test polls for up to
 * 5 s. tearDown stops the backend and resets RxJavaPlugins so the polling tests' scheduler
 * overrides don't carry into other tests.
 */
package com.ralnetor.ad.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralnetor.ad.openapi.callback.StringCallback;
import com.ralnetor.ad.openapi.device.AppSettings;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.AdBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AdRegistrarTest {
    private Context context;
    private AdBackend backend;
    /**
     * Capacity 4: add throws once four results wait unpolled.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
    private final StringCallback callback = new StringCallback() {
        @Override
        public void onSuccess(String result) {
            results.add("ok " + result);
        }

        @Override
        public void onFail(String message) {
            results.add("fail " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        context = BaseApplication.getContext();
        // The fixed port 18080 is where the registrar's requests land in these tests;
        // httpErrorReachesOnFail puts its own server on the same port.
        backend = AdBackend.start(18080, context.getString(R.string.ad_sign_secret));
    }

    @After
    public void tearDown() {
        backend.stop();
        RxJavaPlugins.reset();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 times at 10 ms (about 5 s), then asserts once more so a timeout fails
        // the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void registrationStoresTokenAndChannelThenActivatesTheDevice() throws Exception {
        // Blanks the stored channel, token and device id so registration must fill them;
        // afterwards the channel is expected to equal the value given to setAppChannel.
        AppSettings.setAppChannel("xiaomi");
        AppSettings.store.putString("appChannel", "");
        AppSettings.setUserToken("");
        AppSettings.store.putString("DeviceID", "");

        new AdRegistrar(context, callback);

        assertTrue(results.poll(5, TimeUnit.SECONDS).startsWith("ok "));
        assertEquals("xiaomi", AppSettings.getAppChannel());
        // Success must leave a 32-character token.
        assertEquals(32, AppSettings.getUserToken().length());
        // Activation may still be in flight when onSuccess arrives, so the test waits for the info
        // request and a device id instead of asserting at once.
        waitFor(() -> backend.requests().contains("/sdk/info") && !AppSettings.getDeviceId().isEmpty());
        assertTrue(backend.requests().contains("/device/activate"));
        // The device id must hold no "/", "+" or "=", the extra characters of standard Base64.
        assertFalse(AppSettings.getDeviceId().matches(".*[/+=].*"));
    }

    @Test
    public void refusedSignatureAndFailedRequestReachOnFail() throws Exception {
        backend.stop();
        // A backend started with a different secret makes registration fail with exactly "sign
        // error".
        backend = AdBackend.start(18080, "another secret");
        new AdRegistrar(context, callback);
        assertEquals("fail sign error", results.poll(5, TimeUnit.SECONDS));

        backend.stop();
        // With the backend stopped nothing listens on 18080, and the connection error's text,
        // naming ConnectException, reaches onFail.
        new AdRegistrar(context, callback);
        assertTrue(results.poll(5, TimeUnit.SECONDS).contains("ConnectException"));
    }

    @Test
    public void httpErrorReachesOnFail() throws Exception {
        backend.stop();
        // A bare server on the same loopback port answers 500 with no body to every path.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            new AdRegistrar(context, callback);
            assertTrue(results.poll(5, TimeUnit.SECONDS).startsWith("fail "));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pollingAsksForTheChannelWhileEmptyAndStopsOnARealOne() throws Exception {
        TestScheduler scheduler = new TestScheduler();
        // Routing the io and computation schedulers to one TestScheduler means timed work runs
        // only when tick moves its clock.
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        AppSettings.store.putString("appChannel", "");

        AdRegistrar.startPolling(context);
        // Two ticks with an empty channel must give two /channel requests.
        tick(scheduler);
        tick(scheduler);
        waitFor(() -> Collections.frequency(backend.requests(), "/channel") == 2);

        // One tick with a real channel stops polling, so a later tick with the channel blank again
        // adds no request; after a 200 ms grace the count is still 2.
        AppSettings.store.putString("appChannel", "huawei");
        tick(scheduler);
        AppSettings.store.putString("appChannel", "");
        tick(scheduler);
        Thread.sleep(200);
        assertEquals(2, Collections.frequency(backend.requests(), "/channel"));
    }

    @Test
    public void pollingStopsAfterFiveTicks() throws Exception {
        TestScheduler scheduler = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        // This stored channel does not stop polling early; polling ends after five requests even
        // though seven ticks pass.
        AppSettings.store.putString("appChannel", "1_LS_TOUTIAO");

        AdRegistrar.startPolling(context);
        for (int i = 0; i < 7; i++) {
            tick(scheduler);
        }
        waitFor(() -> Collections.frequency(backend.requests(), "/channel") >= 5);
        Thread.sleep(200);
        assertEquals(5, Collections.frequency(backend.requests(), "/channel"));
    }

    private static void tick(TestScheduler scheduler) {
        // Each tick moves the virtual clock 30 s, then runs work posted to the main looper.
        scheduler.advanceTimeBy(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
