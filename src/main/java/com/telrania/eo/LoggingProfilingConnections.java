/*
 * Wraps the SDK's connection implementation. Each request's method, URL and body size are logged
 * under one tag before the request is forwarded unchanged, and the response code is logged before
 * the caller's callback runs.
 */
package com.telrania.eo;

import android.util.Log;

import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface;
import com.tortazo.threatmetrix.rl.tmxprofilingconnections.TMXProfilingConnections;

import java.util.Map;

/** Logs each request of the profiling SDK and its outcome, and hands it on to the connections it wraps. */
public class LoggingProfilingConnections implements TMXProfilingConnectionsInterface {
    private static final String TAG = "Telrania.HTTP";
    private final TMXProfilingConnections connections;

    public LoggingProfilingConnections(TMXProfilingConnections connections) {
        this.connections = connections;
    }

    @Override
    public void httpRequest(HttpMethod method, String url, Map<String, String> headers, byte[] body, final TMXCallback callback) {
        // A null body is logged as 0 bytes. Header values and body contents are not logged.
        Log.i(TAG, method + " " + url + " bytes=" + (body == null ? 0 : body.length));
        connections.httpRequest(method, url, headers, body, (code, stream) -> {
            Log.i(TAG, "response " + code + " for " + url);
            // The wrapper returns whatever the original callback returns, so the SDK sees the same
            // result it would without logging.
            return callback.onComplete(code, stream);
        });
    }
}
