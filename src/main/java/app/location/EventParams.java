package app.location;

import java.util.HashMap;
import java.util.Map;

/**
 * The strong ID values that go into the profile: the signed token of KeystoreSigner, or the strong-auth
 * module's attestation (StrongAuthBridge2.collectServiceInfo). deviceId carries the status when there is none.
 */
class EventParams {
    String deviceId;
    String model;
    String manufacturer;
    String osVersion;
    String deviceIdValue;
    String appVersion;
    String locale;

    /** The values that are set, each under its field's name. */
    Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        put(params, "deviceId", deviceId);
        put(params, "model", model);
        put(params, "manufacturer", manufacturer);
        put(params, "osVersion", osVersion);
        put(params, "deviceIdValue", deviceIdValue);
        put(params, "appVersion", appVersion);
        put(params, "locale", locale);
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
