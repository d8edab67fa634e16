/*
 * Pluggable HTTP transport. The core calls httpRequest and learns the outcome only through a
 * TMXCallback, with TMXHttpResponseCode carrying the status. TMXProfiling.init uses the caller's
 * implementation when the config gives one, and otherwise TMXProfilingConnections.
 */
package com.tortazo.threatmetrix.rl;

import java.io.InputStream;
import java.util.Map;

/** The HTTP transport through which the SDK sends its requests. */
public interface TMXProfilingConnectionsInterface {
    enum HttpMethod {GET, POST}

    interface TMXCallback {
        /** Takes the response code and body (null when there is none). */
        boolean onComplete(TMXHttpResponseCode code, InputStream body);
    }

    class TMXHttpResponseCode {
        private int httpResponseCode;

        public TMXHttpResponseCode(int httpResponseCode) {
            this.httpResponseCode = httpResponseCode;
        }

        public void setHttpResponseCode(int httpResponseCode) {
            this.httpResponseCode = httpResponseCode;
        }

        public int getHttpResponseCode() {
            return httpResponseCode;
        }

        /**
         * Only exactly 200 counts as success, so any other 2xx, such as 204, is treated as a
         * failure.
         */
        public boolean succeeded() {
            return httpResponseCode == 200;
        }

        @Override
        public String toString() {
            // Just the number, e.g. "503", so log lines that append a code end with it.
            return String.valueOf(httpResponseCode);
        }
    }

    /**
     * Returns nothing directly. In TMXProfilingConnections the callback runs later on a pool
     * thread.
     */
    void httpRequest(HttpMethod method, String url, Map<String, String> headers, byte[] body, TMXCallback callback);
}
