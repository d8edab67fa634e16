/*
 * Reads ANDROID_ID from the secure settings through the session's content resolver.
 */
package app.location;

import android.provider.Settings;

import javax.annotation.Nullable;

/**
 * The platform's identifiers of the device.
 */
class DeviceIdentity {
    private DeviceIdentity() {
    }

    /**
     * @return the ANDROID_ID of the device for this app's signing key, or null
     */
    @Nullable
    static String readAndroidId(StorageContext session) {
        try {
            return Settings.Secure.getString(session.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (SecurityException e) {
            ErrorReporter.getInstance().report(e);
            return null;
        }
    }
}
