/*
 * Reads two device settings for the profile: the default time zone's raw offset and
 * daylight-saving difference, converted from milliseconds to whole minutes into a caller-owned
 * TZInfo, and whether the secure mock-location setting reads "1". Both methods are static and
 * independent, and the private constructor keeps the class from being instantiated.
 */
package app.location;

import android.provider.Settings;

import java.util.TimeZone;

/**
 * Location and time zone settings of the device.
 */
class AddressFilter {
    private static final int MS_PER_MINUTE = 60000;

    /**
     * Offsets of the default time zone, in minutes.
     */
    static class TZInfo {
        int gmtOffset;
        int dstDiff;
    }

    private AddressFilter() {
    }

    /**
     * Fills the raw GMT offset and the daylight-saving difference of the default time zone.
     *
     * @return false when there is no default time zone
     */
    static boolean readTimeZoneInfo(TZInfo info) {
        TimeZone zone = TimeZone.getDefault();
        if (zone == null) {
            return false;
        }
        // Integer division truncates toward zero, so a raw offset of 19800000 ms gives 330
        // minutes. On the false path above, info keeps whatever values it already had.
        info.gmtOffset = zone.getRawOffset() / MS_PER_MINUTE;
        info.dstDiff = zone.getDSTSavings() / MS_PER_MINUTE;
        return true;
    }

    /**
     * @return true when the device settings allow mock locations
     */
    @SuppressWarnings("deprecation")
    static boolean isMockLocationAllowed(StorageContext session) {
        // Calling equals on the literal turns a missing (null) setting into false instead of an
        // exception.
        return "1".equals(Settings.Secure.getString(session.context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION));
    }
}
