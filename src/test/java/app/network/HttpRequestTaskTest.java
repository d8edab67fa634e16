/*
 * Tests for HttpRequestTask's retry loop, using a TlsPinnedClient subclass whose post replays
 * scripted response codes instead of opening a connection. run builds a task with a given retry
 * count, runs it on the calling thread and reports how many posts were made and which code reached
 * the callback.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface.HttpMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    /** Runs a task whose client answers the given codes in turn; returns {attempts, code the callback got}. */
    private static int[] run(int maxRetries, int... codes) {
        // result[0] counts the posts and also indexes the scripted codes; result[1] records the
        // code the callback received.
        int[] result = new int[2];
        TlsPinnedClient client = new TlsPinnedClient(null, null, 1000) {
            @Override
            int post(String url, byte[] body) {
                // A post beyond the end of the scripted codes would throw
                // ArrayIndexOutOfBoundsException, so each script covers maxRetries + 1 posts
                // unless a stopping code comes earlier.
                int code = codes[result[0]++];
                getResponseCode().setHttpResponseCode(code);
                return code;
            }
        };
        new HttpRequestTask(client, HttpMethod.POST, "https://127.0.0.1/", null, new byte[1], maxRetries, (code, body) -> {
            result[1] = code.getHttpResponseCode();
            assertNull(body);
            return true;
        }).run();
        return result;
    }

    @Test
    public void retriesAsManyTimesAsSet() {
        // With maxRetries 2 there are three posts: -1 and -4 are retried, and 500, as the last
        // attempt, is what the callback gets.
        assertEquals(3, run(2, -1, -4, 500)[0]);
        assertEquals(500, run(2, -1, -4, 500)[1]);
        // A negative retry count still makes exactly one post.
        assertEquals(1, run(-1, -1)[0]);
    }

    @Test
    public void stopsAtOnceOnSuccessAndOnUnverifiedOrPinnedCertificate() {
        for (int code : new int[] {200, -5, -6}) {
            // Each of 200, -5 and -6 ends the task after one post, even though three retries and
            // their scripted -1 codes remain.
            int[] result = run(3, code, -1, -1, -1);
            assertEquals(1, result[0]);
            assertEquals(code, result[1]);
        }
    }

    @Test
    public void callbackLearnsTheOutcomeWhenTheBodyCannotBeRead() {
        boolean[] called = new boolean[1];
        TlsPinnedClient client = new TlsPinnedClient(null, null, 1000) {
            @Override
            int post(String url, byte[] body) {
                getResponseCode().setHttpResponseCode(200);
                return 200;
            }

            @Override
            InputStream getInputStream() throws IOException {
                throw new IOException("connection reset");
            }
        };
        new HttpRequestTask(client, HttpMethod.POST, "https://127.0.0.1/", null, new byte[1], 0, (code, body) -> {
            called[0] = code.succeeded();
            return true;
        }).run();
        assertTrue(called[0]);
    }
}
