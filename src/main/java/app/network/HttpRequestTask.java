/*
 * Runs one HTTP GET or POST through a TlsPinnedClient, retrying until a success, a stop code or
 * the retry budget ends the loop, then passes the final response code, and on HTTP 200 the
 * response stream, to the callback. The constructor puts headers on the client before any attempt,
 * and run() calls attempt() repeatedly, reading the client's response code after each one. The
 * client holds all state between attempts, and run() disconnects it at the end.
 */
package app.network;

import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface.HttpMethod;
import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface.TMXCallback;
import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface.TMXHttpResponseCode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import javax.annotation.Nonnull;

public class HttpRequestTask implements Runnable {
    @Nonnull
    private final TlsPinnedClient connection;

    @Nonnull
    private final HttpMethod method;

    private final TMXCallback callback;

    private final byte[] body;

    private final int maxRetries;

    @Nonnull
    private String url;
    
    private static String logTag;
    static {
        logTag = DiagnosticLog.tagFor(HttpRequestTask.class);
    }

    public HttpRequestTask(@Nonnull TlsPinnedClient connection, @Nonnull HttpMethod method, @Nonnull String url, Map<String, String> headers, byte[] body, int maxRetries, TMXCallback callback) {
        this.connection = connection;
        if (headers != null && (!headers.isEmpty())) {
            // Headers go onto the client once, at construction, so every attempt sends them.
            this.connection.addHeaders(headers);
        }
        this.method = method;
        this.body = body;
        this.callback = callback;
        this.url = url;
        // Negative counts are clamped, so -3 becomes 0 and run() makes only the first attempt.
        this.maxRetries = Math.max(maxRetries, 0);
    }

    private void attempt(boolean retry) {
        long startTime = System.nanoTime();
        String logUrlString = DiagnosticLog.decode("") + this.url;
        String logRetryString;
        if (retry) {
            logRetryString = DiagnosticLog.decode("");
        } else {
            logRetryString = DiagnosticLog.decode("");
        }
        DiagnosticLog.Dev.debug(logTag, logUrlString, logRetryString);
        // If the method is neither GET nor POST, no request is sent and result stays -1, so the
        // attempt is logged as a failure.
        int result = -1;
        if (this.method == HttpMethod.GET) {
            result = connection.get(this.url);
        } else if (this.method == HttpMethod.POST) {
            result = connection.post(this.url, this.body);
        }

        // Nanoseconds divided by 1,000,000 give milliseconds, so 250,000,000 ns logs as 250.
        long duration = (System.nanoTime() - startTime) / 1000000;
        if (result < 0) {
            DiagnosticLog.warn(logTag, DiagnosticLog.decode("") + this.url
                    + DiagnosticLog.decode("") + connection.getResponseCode().toString()
                    + DiagnosticLog.decode("") + duration + DiagnosticLog.decode(""));
        } else {
            DiagnosticLog.Dev.debug(logTag, DiagnosticLog.decode("") + connection.getUrl()
                    + DiagnosticLog.decode("") + duration + DiagnosticLog.decode(""));
        }
    }

    @Override
    public void run() {
        // The code is read before any attempt, so a client already reporting success, -5 or -6
        // makes the loop run zero times.
        TMXHttpResponseCode responseCode = connection.getResponseCode();
        int i = 0;
        // With maxRetries 2, i takes the values 0, 1 and 2, giving at most three attempts.
        while (i <= this.maxRetries // one first attempt plus up to maxRetries retries
                && (!responseCode.succeeded()) //Exit if succeed
                && (responseCode.getHttpResponseCode() != -6)
                && (responseCode.getHttpResponseCode() != -5)) {
            boolean retry = false;
            // Only the first pass logs as a non-retry.
            if (i != 0) {
                retry = true;
            }
            attempt(retry);
            i++; //Add to counter

            responseCode = connection.getResponseCode();
            if (!responseCode.succeeded()) {
                DiagnosticLog.warn(logTag, DiagnosticLog.decode("") + responseCode.getHttpResponseCode()
                        + DiagnosticLog.decode("") + url);
            }
        }

        try {
            if (this.callback != null) {
                InputStream input = null;

                // Only HTTP 200 fetches the stream, so any other code, including other successes,
                // gives the callback null.
                if (responseCode.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                    input = connection.getInputStream();
                }
                callback.onComplete(responseCode, input);

            }
        } catch (IOException e) {
            DiagnosticLog.error(logTag, DiagnosticLog.decode("") + responseCode.toString()
                    + DiagnosticLog.decode("") + connection.getHost());
            // If getting the stream throws, the callback still runs once with a null stream.
            callback.onComplete(responseCode, null);
        } finally {
            // Runs whether the callback returns or throws, so the client is always disconnected
            // after run().
            this.connection.disconnect();
        }
    }
}
