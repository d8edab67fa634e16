/*
 * Immutable holders of a session ID: the handle that profile returns at once, and the Result that
 * later reaches the TMXEndNotifier with the final status. Their constructors are package-private,
 * so only this package creates them.
 */
package com.tortazo.threatmetrix.rl;

public class TMXProfilingHandle {
    private final String sessionID;

    TMXProfilingHandle(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public static class Result {
        private final String sessionID;
        private final TMXStatusCode status;

        Result(String sessionID, TMXStatusCode status) {
            this.sessionID = sessionID;
            this.status = status;
        }

        public String getSessionID() {
            return sessionID;
        }

        public TMXStatusCode getStatus() {
            return status;
        }
    }
}
