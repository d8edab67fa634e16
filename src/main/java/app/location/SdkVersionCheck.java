/*
 * Tells whether a connectivity type equals ConnectivityManager.TYPE_VPN; any other type, mobile or
 * Wi-Fi included, gives false.
 */
package app.location;

import android.net.ConnectivityManager;

/**
 * Connectivity type checks that depend on the platform version.
 */
class SdkVersionCheck {
    private SdkVersionCheck() {
    }

    /**
     * @return true when the connectivity type is the VPN type (API 21 and later)
     */
    static boolean isVpnType(int connectivityType) {
        return connectivityType == ConnectivityManager.TYPE_VPN;
    }
}
