/*
 * Static helpers shared by the module's JSON builders. putQuietly logs a failed put as a warning
 * instead of throwing, and round cuts values to ConfigRegistry's decimal count.
 */
package app.touch;

import org.json.JSONException;
import org.json.JSONObject;

/** Rounding of the values put in the module's JSON, and puts that never throw. */
class JsonNumbers {
    private JsonNumbers() {
    }

    static void putQuietly(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.w(StringDecoder.decode(""), String.valueOf(e.getMessage()));
        }
    }

    static double roundToPlaces(double value, int places) {
        double scale = Math.pow(10, places);
        // Math.rint rounds halves to even. For example, with places 1, the value 0.25 scales to
        // 2.5, rounds to 2 and returns 0.2.
        return Math.rint(value * scale) / scale;
    }

    static double round(double value) {
        return roundToPlaces(value, ConfigRegistry.NUMBER_OF_DECIMALS_AFTER_ROUND);
    }
}
