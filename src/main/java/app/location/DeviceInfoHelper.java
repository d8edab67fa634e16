/*
 * Gives the collectors the Play services advertising id, through AdvertisingIdHelper, and the list
 * of asked-for permissions that this app holds.
 */
package app.location;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Identifiers and permission state of the device and the app.
 */
class DeviceInfoHelper {
    private DeviceInfoHelper() {
    }

    /**
     * @return the advertising id that Google Play services give this device, or null
     */
    @Nullable
    static String getDeviceId(StorageContext session) {
        return AdvertisingIdHelper.getAdvertisingId(session.context);
    }

    /**
     * @return the permissions among the asked ones that the app holds, comma-separated
     */
    static String getUserPermissions(Context context, Collection<String> permissions) {
        StringBuilder granted = new StringBuilder();
        for (String permission : permissions) {
            // checkSelfPermission needs API 23. Each name is tested separately, so a duplicate
            // that is granted appears twice, and an unknown name counts as not granted.
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                // A comma goes before every item but the first, so granted CAMERA and INTERNET
                // give "android.permission.CAMERA,android.permission.INTERNET". With none granted,
                // the result is the empty string.
                granted.append(granted.length() > 0 ? "," : "").append(permission);
            }
        }
        return granted.toString();
    }
}
