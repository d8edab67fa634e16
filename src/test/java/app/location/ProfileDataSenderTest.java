/*
 * Robolectric tests for ProfileDataSender.sendData, using a connection that records its one
 * request instead of sending it. A shadow replaces PayloadEncoder.xorMask so that, given a key,
 * the masked text equals its input. This lets the expected body be rebuilt with the same
 * PayloadEncoder calls. One test checks the method, URL, body, length header and the logging of
 * 200 and 503 replies; the other checks that nothing is sent without the mask key.
 */
package app.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.location", shadows = ProfileDataSenderTest.PastHiddenHexDigits.class)
public class ProfileDataSenderTest {
    /**
     * xorMask writes its bytes with PayloadEncoder's hex digits, a hidden (so blank) string here:
     * the path stops there at run time and is tested from that hop on, the masked text standing
     * as it is.
     */
    @Implements(className = "app.location.PayloadEncoder", isInAndroidSdk = false)
    public static class PastHiddenHexDigits {
        @Implementation
        protected static String xorMask(String value, String key) {
            // A null key still gives null, so the no-key case keeps a null result.
            return key == null ? null : value;
        }
    }

    /** A recording profiling connection. */
    static class RecordingConnection implements TMXProfilingConnectionsInterface {
        /**
         * Each field holds the last call's argument. method stays null if httpRequest never ran,
         * which sendsNothingWithoutTheMaskKey checks.
         */
        HttpMethod method;
        String url;
        Map<String, String> headers;
        byte[] body;
        TMXCallback callback;

        @Override
        public void httpRequest(HttpMethod method, String url, Map<String, String> headers, byte[] body, TMXCallback callback) {
            this.method = method;
            this.url = url;
            this.headers = headers;
            this.body = body;
            this.callback = callback;
        }
    }

    /**
     * JUnit builds a new test object per method, so each test starts with an empty recording.
     */
    private final RecordingConnection connection = new RecordingConnection();

    private ProfilingConfig config(Map<String, String> customParams) {
        ProfilingConfig config = new ProfilingConfig();
        // The test later expects this value as the request URL, so sendData must post to
        // config.sessionId.
        config.sessionId = "upload-url";
        config.profilingConnection = connection;
        config.customParams = customParams;
        config.profileParams = new HashMap<>();
        return config;
    }

    @Test
    public void postsTheEncodedPayloadAndReportsAFailedCode() {
        // customParams carries the mask key "key". The expected payload below overwrites that same
        // entry with the masked query string.
        Map<String, String> custom = Collections.singletonMap("", "key");
        new ProfileDataSender(config(custom)).sendData(Collections.singletonMap("data", "{}"));

        assertSame(TMXProfilingConnectionsInterface.HttpMethod.POST, connection.method);
        assertEquals("upload-url", connection.url);
        Map<String, String> masked = new HashMap<>(custom);
        // Under the shadow, xorMask returns the query string unchanged, so the expected body is
        // the custom params plus the plain query string, compressed with the flag true.
        masked.put("", PayloadEncoder.xorMask(PayloadEncoder.buildQueryString(Collections.singletonMap("data", "{}")), "key"));
        assertArrayEquals(PayloadEncoder.compressPayload(masked, true), connection.body);
        // Some header value must equal the body length as text, e.g. a 40-byte body needs a header
        // value "40".
        assertTrue(connection.headers.containsValue(Integer.toString(connection.body.length)));

        // A 200 reply makes the callback return true and log no error.
        assertTrue(connection.callback.onComplete(new TMXProfilingConnectionsInterface.TMXHttpResponseCode(200), null));
        assertTrue(ShadowLog.getLogsForTag("ProfileDataSender").stream().noneMatch(l -> l.type == Log.ERROR));
        // A 503 reply must log an error whose message ends with "503", the form
        // TMXHttpResponseCode.toString gives.
        connection.callback.onComplete(new TMXProfilingConnectionsInterface.TMXHttpResponseCode(503), null);
        assertTrue(ShadowLog.getLogsForTag("ProfileDataSender").stream().anyMatch(l -> l.type == Log.ERROR && l.msg.endsWith("503")));
    }

    @Test
    public void sendsNothingWithoutTheMaskKey() {
        // Empty customParams holds no mask key, so sendData must return without calling the
        // connection.
        new ProfileDataSender(config(new HashMap<>())).sendData(Collections.singletonMap("data", "{}"));
        assertNull(connection.method);
    }
}
