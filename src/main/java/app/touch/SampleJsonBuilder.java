/*
 * Packs one sample into a JSON array with the timestamp first, followed by x, y, pressure, touch
 * major, touch minor and size. Each of the six values is rounded by JsonNumbers.roundToPlaces to
 * ConfigRegistry.NUMBER_OF_DECIMALS_AFTER_ROUND places.
 */
package app.touch;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds JSON arrays of a timestamp followed by six sample values.
 */
class SampleJsonBuilder {
    private SampleJsonBuilder() {}

    /**
     * Builds the array of sample data using rounding to 5 places.
     *
     */
    static JSONArray buildSampleArray(float pressure, float size, float touchMajor, float touchMinor, float x, float y,
                                      long timestamp) throws JSONException {
        // Element order differs from parameter order: x and y come right after the timestamp and
        // size comes last, so readers must index by this order.
        return new JSONArray()
                .put(timestamp)
                .put(JsonNumbers.roundToPlaces(x, ConfigRegistry.NUMBER_OF_DECIMALS_AFTER_ROUND))
                .put(JsonNumbers.roundToPlaces(y, ConfigRegistry.NUMBER_OF_DECIMALS_AFTER_ROUND))
                .put(JsonNumbers.roundToPlaces(pressure, ConfigRegistry.NUMBER_OF_DECIMALS_AFTER_ROUND))
                .put(JsonNumbers.roundToPlaces(touchMajor, ConfigRegistry.NUMBER_OF_DECIMALS_AFTER_ROUND))
                .put(JsonNumbers.roundToPlaces(touchMinor, ConfigRegistry.NUMBER_OF_DECIMALS_AFTER_ROUND))
                .put(JsonNumbers.roundToPlaces(size, ConfigRegistry.NUMBER_OF_DECIMALS_AFTER_ROUND));
    }
}
