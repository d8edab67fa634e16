/*
 * Reads mock markers and speed from an Android Location through methods looked up by reflection
 * once when the class loads; a null reflective result counts as false or absent instead of
 * failing.
 */
package app.location;

import android.location.Location;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

class LocationMockDetector extends ReflectionHelper {
    private static String logTag = LogUtils.makeTag(LocationMockDetector.class);
    @Nullable
    private static final Method mockCheckMethod;
    @Nullable
    private static final Method mockFlagMethod;
    @Nullable
    private static final Method hasSpeedMethod;
    @Nullable
    private static final Method speedMethod;

    static {
        // The fields are nullable, so later calls must cope with a method that was not found.
        mockCheckMethod = findMethod(Location.class, StringDecoder.decode(""));
        mockFlagMethod = findMethod(Location.class, StringDecoder.decode(""));
        hasSpeedMethod = findMethod(Location.class, StringDecoder.decode(""));
        speedMethod = findMethod(Location.class, StringDecoder.decode(""));
    }

    static Float getSpeedIfAvailable(Location location) {
        if (location == null) {
            return null;
        }
        // Speed is read only when the first call yields Boolean true; a null or false result
        // returns null rather than a zero speed.
        Boolean hasSpeed = (Boolean) invokeMethod(location, hasSpeedMethod);
        return hasSpeed != null && hasSpeed ? (Float) invokeMethod(location, speedMethod) : null;
    }

    static boolean isMocked(Location location) {
        if (location == null) {
            LogUtils.log(logTag, StringDecoder.decode(""));
            return false;
        }

        // Either flag alone marks the location as mocked, and a null from either call counts as
        // false.
        Boolean mockCheck = (Boolean) invokeMethod(location, mockCheckMethod);
        if (mockCheck == null) {
            mockCheck = false;
        }

        Boolean mockFlag = (Boolean) invokeMethod(location, mockFlagMethod);
        if (mockFlag == null) {
            mockFlag = false;
        }

        return mockFlag || mockCheck;
    }
}
