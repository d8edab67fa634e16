/*
 * Copies a location fix from the collector parameters into string fields and reports them under
 * the location report keys. collect updates the fields only when both a session and a location are
 * present, and builds a mock-status bit set from three independent conditions; addToMap then
 * writes whatever the fields currently hold.
 */
package app.location;

import java.util.Map;

/**
 * Location collector.
 *
 * <p>Gathers latitude/longitude, altitude, position accuracy values and a
 * mock-status bit set built from {@link #LOCATION_MOCKED},
 * {@link #ALLOW_MOCK_LOCATION_ON} and {@link #LOCATION_MANUAL}.</p>
 */
class LocationCollector extends Collector {
    private String latitude;
    private String longitude;
    private String altitude;
    private String accuracy;
    private String verticalAccuracy;
    private String mockStatus;

    /**
     * Distinct powers of two so they combine with OR; a status of 7 means all three conditions
     * apply.
     */
    static final int LOCATION_MOCKED = 1;
    static final int ALLOW_MOCK_LOCATION_ON = 2;
    static final int LOCATION_MANUAL = 4;

    LocationCollector(long options, boolean runsOnThread) {
        super(options, runsOnThread);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_LOCATION;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        String empty = "";
        String temp;

        // Fields change only when both session and location are present; otherwise the values from
        // the previous collect stay and are what addToMap emits, which is null before any
        // successful pass.
        if (params.getSession() != null && params.getLocation() != null) {
            latitude = String.valueOf(params.getLocation().latitude);
            longitude = String.valueOf(params.getLocation().longitude);
            altitude = String.valueOf(params.getLocation().altitude);

            // A null accuracy becomes an empty string instead of the text "null" that
            // String.valueOf would produce.
            if (params.getLocation().accuracy == null) {
                temp = empty;
            } else {
                temp = String.valueOf(params.getLocation().accuracy);
            }
            accuracy = temp;

            if (params.getLocation().verticalAccuracy == null) {
                temp = empty;
            } else {
                temp = String.valueOf(params.getLocation().verticalAccuracy);
            }
            verticalAccuracy = temp;

            // Example: isMockLocationAllowed true and a mocked, non-manual fix give 2 | 1 = 3; a
            // manual fix with neither other condition gives 4.
            int mockStatusValue = 0;
            if (AddressFilter.isMockLocationAllowed(params.getSession())) {
                mockStatusValue = ALLOW_MOCK_LOCATION_ON;
            }

            if (params.getLocation().mocked) {
                mockStatusValue |= LOCATION_MOCKED;
            }

            mockStatus = String.valueOf(params.getLocation().manual ? (mockStatusValue | LOCATION_MANUAL) : mockStatusValue);
        }
    }

    @Override
    void addToMap(Map<String, String> map) {
        // Otherwise all six keys are put, with null values if collect has never updated the
        // fields.
        if (map == null) {
            return;
        }
        map.put(ReportKey.LOCATION_LATITUDE.getKey(), latitude);
        map.put(ReportKey.LOCATION_LONGITUDE.getKey(), longitude);
        map.put(ReportKey.LOCATION_ALTITUDE.getKey(), altitude);
        map.put(ReportKey.LOCATION_ACCURACY.getKey(), accuracy);
        map.put(ReportKey.LOCATION_VERTICAL_ACCURACY.getKey(), verticalAccuracy);
        map.put(ReportKey.LOCATION_MOCK_STATUS.getKey(), mockStatus);
    }

}
