/*
 * Holds network state strings that applyInfo fills from a positional array and that setters fill,
 * for NetworkInfoCollector to read. applyInfo keeps earlier values wherever the array holds null,
 * so several sources can be merged into one snapshot, but every array must name a type.
 * NetworkType lists the type names with their text values.
 */
package app.location;

import javax.annotation.Nullable;

/**
 * The active network as the profile reports it: type, Wi-Fi BSSID, SSID and signal, the kind of
 * connection and the Wi-Fi scan results.
 */
class NetworkSnapshot {
    /**
     * Positions in the array that applyInfo reads: the type at index 3 is required, and index 4
     * may be missing.
     */
    private static final int INDEX_BSSID = 0;
    private static final int INDEX_SSID = 1;
    private static final int INDEX_SIGNAL = 2;
    private static final int INDEX_TYPE = 3;
    private static final int INDEX_CONNECTION_KIND = 4;

    enum NetworkType {
        WIFI("wifi"),
        VPN("vpn"),
        CELLULAR("cellular"),
        MOBILE_DUN("mobile dun"),
        BLUETOOTH("bluetooth"),
        ETHERNET("ethernet");

        private final String value;

        NetworkType(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }

    /**
     * A network interface as the native library describes it.
     */
    static class InterfaceInfo {
    }

    private String bssid;
    private String ssid;
    private String signalStrength;
    private String networkType;
    private String connectionKind;
    private String scanSummary;
    private String securityInfo;
    private boolean cellularChecked;

    /**
     * Takes the non-null entries of {bssid, ssid, signal strength, type, connection kind}.
     *
     * @return true when the info names a network type
     */
    boolean applyInfo(@Nullable String[] info) {
        // An array with fewer than four entries or with no type is rejected whole, leaving every
        // field as it was; for example {"aa:bb", "home", "-60"} returns false.
        if (info == null || info.length <= INDEX_TYPE || info[INDEX_TYPE] == null) {
            return false;
        }
        // pick keeps the current value when the new one is null: after {null, "home", null,
        // "wifi"} on a snapshot whose bssid is "aa:bb", bssid stays "aa:bb" and ssid becomes
        // "home".
        bssid = pick(info[INDEX_BSSID], bssid);
        ssid = pick(info[INDEX_SSID], ssid);
        signalStrength = pick(info[INDEX_SIGNAL], signalStrength);
        // Unlike the other values, the type is always replaced, and the check above ensures it is
        // not null here.
        networkType = info[INDEX_TYPE];
        if (info.length > INDEX_CONNECTION_KIND) {
            connectionKind = pick(info[INDEX_CONNECTION_KIND], connectionKind);
        }
        return true;
    }

    private static String pick(String value, String current) {
        return value != null ? value : current;
    }

    String getNetworkType() {
        return networkType;
    }

    void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    String getConnectionKind() {
        return connectionKind;
    }

    void setConnectionKind(String connectionKind) {
        this.connectionKind = connectionKind;
    }

    String getBssid() {
        return bssid;
    }

    String getSsid() {
        return ssid;
    }

    String getSignalStrength() {
        return signalStrength;
    }

    String getScanSummary() {
        return scanSummary;
    }

    void setScanSummary(String scanSummary) {
        this.scanSummary = scanSummary;
    }

    String getSecurityInfo() {
        return securityInfo;
    }

    void setSecurityInfo(String securityInfo) {
        this.securityInfo = securityInfo;
    }

    void markCellularChecked() {
        cellularChecked = true;
    }
}
