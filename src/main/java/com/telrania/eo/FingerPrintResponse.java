/*
 * Immutable pair of a session id and a status that toJSON turns into a two-key JSON object.
 */
package com.telrania.eo;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerPrintResponse {
    private final String sessionId;
    private final String status;

    public FingerPrintResponse(String sessionId, String status) {
        this.sessionId = sessionId;
        this.status = status;
    }

    public String toJSON() {
        try {
            return new JSONObject().put("session", sessionId).put("status", status).toString();
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, which two string values
            // cannot trigger, so the exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
