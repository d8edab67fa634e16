/*
 * Default transport. Each httpRequest builds a new TlsPinnedClient with the current connection
 * timeout and queues an HttpRequestTask, which carries the request, retry count and callback, on a
 * cached pool of daemon threads. The timeout and retry count are read at request time, so setter
 * calls affect only later requests.
 */
package com.tortazo.threatmetrix.rl.tmxprofilingconnections;

import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.network.HttpRequestTask;
import app.network.TlsPinnedClient;

/** The SDK's own HTTPS transport: each request runs as an HttpRequestTask on a background thread. */
public class TMXProfilingConnections implements TMXProfilingConnectionsInterface {
    public static String pinnedHostname = "";

    /**
     * Ten seconds by default; it reaches each request through the client built in httpRequest.
     */
    int connectionTimeoutMs = 10000;
    /**
     * Passed unchanged to each HttpRequestTask. The default is zero.
     */
    int retryTimes = 0;

    /**
     * A cached pool gives each concurrent request a thread and reuses idle ones. Daemon threads
     * mean pending requests never keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    public TMXProfilingConnections setConnectionTimeout(int timeout, TimeUnit unit) {
        // Converted to milliseconds and narrowed to int, e.g. 30 SECONDS becomes 30000. A result
        // above Integer.MAX_VALUE milliseconds wraps when cast.
        connectionTimeoutMs = (int) unit.toMillis(timeout);
        return this;
    }

    public TMXProfilingConnections setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    @Override
    public void httpRequest(HttpMethod method, String url, Map<String, String> headers, byte[] body, TMXCallback callback) {
        // No pins are configured anywhere, so the client pins nothing.
        TlsPinnedClient client = new TlsPinnedClient(null, null, connectionTimeoutMs);
        // Returns at once; the task later runs on a pool thread and calls the callback there.
        executor.execute(new HttpRequestTask(client, method, url, headers, body, retryTimes, callback));
    }
}
