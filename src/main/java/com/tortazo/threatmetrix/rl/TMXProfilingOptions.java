/*
 * Fluent per-call options for TMXProfiling.profile. Only the session ID is read, and a null value
 * is passed through unchanged.
 */
package com.tortazo.threatmetrix.rl;

public class TMXProfilingOptions {
    private String sessionID;

    public TMXProfilingOptions setSessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    String getSessionID() {
        return sessionID;
    }
}
