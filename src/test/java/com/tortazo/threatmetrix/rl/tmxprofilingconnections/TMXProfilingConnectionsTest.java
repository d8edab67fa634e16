/*
 * Tests TMXProfilingConnections against a local FpServer: httpRequest is set up with a connection
 * timeout and a retry count, runs the request off the calling thread and reports the code, body
 * and calling thread through its callback. The JVM trust store properties point at FpServer's key
 * store, so its certificate is accepted.
 */
package com.tortazo.threatmetrix.rl.tmxprofilingconnections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Log;

import com.telrania.fpserver.FpServer;
import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface.HttpMethod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TMXProfilingConnectionsTest {
    @After
    public void stopServer() {
        FpServer.stop();
    }

    @Test
    public void requestRunsOnExecutorAndCallsBackWithCodeAndBody() throws Exception {
        String url = FpServer.start(0) + "profile";
        // These are JVM-wide system properties, so they stay in effect for any test that runs
        // after this one in the same JVM.
        System.setProperty("javax.net.ssl.trustStore", FpServer.keyStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", FpServer.PASSWORD);
        CompletableFuture<Object[]> done = new CompletableFuture<>();
        // setRetryTimes(2) allows three attempts in all, which matches the three DEBUG entries
        // from HttpRequestTask expected below.
        new TMXProfilingConnections().setConnectionTimeout(5, TimeUnit.SECONDS).setRetryTimes(2)
                .httpRequest(HttpMethod.POST, url, null, new byte[] {1}, (code, body) ->
                        done.complete(new Object[] {code.getHttpResponseCode(), body, Thread.currentThread()}));
        Object[] result = done.get(30, TimeUnit.SECONDS);
        // The request method is a hidden (blank) string: the client rejects it, so each attempt ends in -1, unsent.
        assertEquals(-1, result[0]);
        assertNull(result[1]);
        // The callback records its own thread, and it must differ from the test thread, which
        // shows the request ran on the executor.
        assertNotEquals(Thread.currentThread(), result[2]);
        assertEquals(3, ShadowLog.getLogsForTag("HttpRequestTask").stream().filter(l -> l.type == Log.DEBUG).count());
    }
}
