/*
 * Holds the GenericLocation type, which ProfilingManager fills from the best fix and passes to the
 * collectors.
 */
package app.location;

/** Holder of the location that a profile reports. */
class ReportSender {

    /** A location fix as the location collector reports it. */
    static class GenericLocation {
        double latitude;
        double longitude;
        double altitude;
        Float accuracy;
        Float verticalAccuracy;
        boolean mocked;
        boolean manual;
    }
}
