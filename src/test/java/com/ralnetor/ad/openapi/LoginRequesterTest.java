/*
 * Checks that LoginRequester sends its code to the local AdBackend on port 18080 and passes the
 * outcome to an ErrorCallback. A bind reply with code 200 that echoes the code reaches onResponse,
 * while an empty code or a closed port reaches onException. Each result goes into a queue the test
 * polls for up to 5 s.
 */
package com.ralnetor.ad.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralnetor.ad.openapi.callback.ErrorCallback;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.AdBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginRequesterTest {
    private Context context;
    private AdBackend backend;
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
    private final ErrorCallback callback = new ErrorCallback() {
        @Override
        public void onResponse(String result) {
            results.add(result);
        }

        @Override
        public void onException(Throwable throwable) {
            // Concatenating a null throwable gives "exception null", the text the empty-code case
            // expects.
            results.add("exception " + throwable);
        }
    };

    @Before
    public void setUp() throws Exception {
        context = BaseApplication.getContext();
        backend = AdBackend.start(18080, context.getString(R.string.ad_sign_secret));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void bindReplyReachesOnResponse() throws Exception {
        new LoginRequester(context, "wx-code-1", callback);
        String reply = results.poll(5, TimeUnit.SECONDS);
        // The reply is the assert message, so a failure shows what came back.
        assertTrue(reply, reply.contains("\"code\":200") && reply.contains("wx-code-1"));
    }

    @Test
    public void emptyBodyAndFailedRequestReachOnException() throws Exception {
        // An empty code must bring onException with a null throwable instead of a reply.
        new LoginRequester(context, "", callback);
        assertEquals("exception null", results.poll(5, TimeUnit.SECONDS));

        // Stopping the backend first makes the second request fail to connect, and the
        // ConnectException reaches onException.
        backend.stop();
        new LoginRequester(context, "wx-code-2", callback);
        assertTrue(results.poll(5, TimeUnit.SECONDS).contains("ConnectException"));
    }
}
