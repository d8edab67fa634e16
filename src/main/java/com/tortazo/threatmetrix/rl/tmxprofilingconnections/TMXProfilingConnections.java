package com.tortazo.threatmetrix.rl.tmxprofilingconnections;

import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The SDK's own HTTPS transport. */
public class TMXProfilingConnections implements TMXProfilingConnectionsInterface {
    public static String MbTzLz = "";

    int connectionTimeoutMs = 10000;
    int retryTimes = 0;

    public TMXProfilingConnections setConnectionTimeout(int timeout, TimeUnit unit) {
        connectionTimeoutMs = (int) unit.toMillis(timeout);
        return this;
    }

    public TMXProfilingConnections setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    @Override
    public void httpRequest(HttpMethod method, String url, Map<String, String> headers, byte[] body, TMXCallback callback) {
        throw new UnsupportedOperationException("TODO issue 4");
    }
}
