/*
 * Holds optional strings and turns them into a map for the profile, keeping only the ones that are
 * set, so a null field leaves its key out instead of sending a null.
 */
package app.location;

import java.util.HashMap;
import java.util.Map;

/**
 * The strong ID values that go into the profile: the signed token of KeystoreSigner, or the strong-auth
 * module's attestation (StrongAuthClient.attestStrongId). Without either, status carries the outcome.
 */
class EventParams {
    String status;
    String signature;
    String saltHash;
    String keyCreationTimeHash;
    String keyFingerprintHash;
    String publicKey;
    String keyReset;

    /** The values that are set, each under its key. */
    Map<String, String> buildParams() {
        // A new map is built on each call; with only status and publicKey set, for example, the
        // result holds just the keys deviceId and appVersion.
        Map<String, String> params = new HashMap<>();
        put(params, "deviceId", status);
        put(params, "model", signature);
        put(params, "manufacturer", saltHash);
        put(params, "osVersion", keyCreationTimeHash);
        put(params, "deviceIdValue", keyFingerprintHash);
        put(params, "appVersion", publicKey);
        put(params, "locale", keyReset);
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
