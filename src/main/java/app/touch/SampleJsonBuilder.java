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
    static JSONArray buildSampleArray(float xt, float yt, float zt, float xr, float yr, float zr,
                                      long timestamp) throws JSONException {
        return new JSONArray()
                .put(timestamp)
                .put(JsonNumbers.roundToPlaces(yr, 5))
                .put(JsonNumbers.roundToPlaces(zr, 5))
                .put(JsonNumbers.roundToPlaces(xt, 5))
                .put(JsonNumbers.roundToPlaces(zt, 5))
                .put(JsonNumbers.roundToPlaces(xr, 5))
                .put(JsonNumbers.roundToPlaces(yt, 5));
    }
}
