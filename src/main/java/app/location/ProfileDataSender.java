/*
 * Sends a collected key-value map to the profiling server as one compressed POST. sendData turns
 * the map into a query string and masks it with a key taken from the request's customParams. It
 * then wraps the result with a copy of those params, compresses the lot, adds three entries to the
 * request's profileParams and hands everything to the request's profilingConnection. A step that
 * yields null ends the send early, logging an error when the query string or the masked body is
 * null.
 */
package app.location;

import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import app.touch.DataSender;

class ProfileDataSender implements DataSender {
    private static String logTag;
    private ProfilingConfig request;
    public static int sendState = 2311;
    public static int sendCounter;

    static {
        LocalStrings.seedA = 2015;
        DebugLog.seedA = 9743;
        ProfileDataSender.sendCounter = 4608;
        LocalStrings.seedB = 2583;
        DebugLog.seedB = 6020;
        ProfileDataSender.logTag = DebugLog.tagOf(ProfileDataSender.class);
    }

    ProfileDataSender(ProfilingConfig request) {
        this.request = request;
    }

    @Override
    public void sendData(Map<String, String> info) {
        // Without a ProfilingConfig nothing can be sent. A null or empty map also returns before
        // any work.
        if (this.request == null) {
            return;
        }
        if (info == null || info.isEmpty()) {
            return;
        }
        String key = this.request.customParams.get(LocalStrings.text(""));
        String query = PayloadEncoder.buildQueryString(info);
        if (query == null) {
            DebugLog.Dev.e(ProfileDataSender.logTag,
                    LocalStrings.text(""));
            return;
        }
        DebugLog.Dev
                .d(ProfileDataSender.logTag,
                        LocalStrings.text("")
                                + key + LocalStrings.text("")
                                + query);
        // The masked body is built from the query string and the key read from customParams. A
        // null result stops the send after an error log.
        String body = PayloadEncoder.xorMask(query, key);
        if (body == null) {
            DebugLog.Dev.e(ProfileDataSender.logTag,
                    LocalStrings.text(""));
            return;
        }
        // customParams is copied into a new HashMap before the body is added, so the request's own
        // map is not changed by this put.
        Map<String, String> xorParams = new HashMap<>(this.request.customParams);
        xorParams.put(LocalStrings.text(""), body);
        byte[] gzip = PayloadEncoder.compressPayload(xorParams, true);
        // A failed compression ends the send without a log entry.
        if (gzip == null) {
            return;
        }
        // profileParams is the request's own map, so these puts change it in place and persist
        // across sends. The length entry is rewritten each time; for a 512-byte payload it holds
        // the string 512.
        Map<String, String> profileParams = this.request.profileParams;
        profileParams.put(LocalStrings.text(""),
                LocalStrings.text(""));
        profileParams.put(LocalStrings.text(""),
                LocalStrings.text(""));
        profileParams.put(LocalStrings.text(""),
                Integer.toString(gzip.length));
        this.request.profilingConnection.httpRequest(TMXProfilingConnectionsInterface.HttpMethod.POST,
                this.request.sessionId, profileParams, gzip,
                new TMXProfilingConnectionsInterface.TMXCallback() {
                    static String callbackPrefix;
                    public static int callbackState = 7060;

                    static {
                        LocalStrings.seedA = 2015;
                        LocalStrings.seedB = 2583;
                        initCallback(false);
                    }

                    public static void initCallback(boolean flag) {
                        if (flag) {
                            initCallback(false);
                        }
                        callbackPrefix = LocalStrings.text("");
                    }

                    @Override
                    public boolean onComplete(
                            @Nonnull TMXProfilingConnectionsInterface.TMXHttpResponseCode resp,
                            @Nullable InputStream data) {
                        // A failed response is only logged, with the response appended to
                        // callbackPrefix. The callback returns true whether or not the request
                        // succeeded.
                        if (!resp.succeeded()) {
                            DebugLog.Dev
                                    .e(ProfileDataSender.logTag, callbackPrefix + resp);
                        }
                        return true;
                    }
                });
    }
}
