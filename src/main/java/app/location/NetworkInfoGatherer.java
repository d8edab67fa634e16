/*
 * Collects a snapshot of the device's current network connection (BSSID, SSID, signal strength,
 * network type and connection kind), plus a summary of the latest Wi-Fi scan and the security of
 * the connected access point. collectNetworkInfo tries its sources in a fixed order: the device
 * info provider, WifiManager connection info, the sticky Wi-Fi state broadcast, the sticky
 * connectivity broadcast, then telephony data state. Each later source is consulted only while
 * NetworkSnapshot.applyInfo returned false for the earlier ones. Most readers return a five-slot
 * String array {bssid, ssid, signal strength, type, extra} or null. All members are static and no
 * mutable state is shared between calls.
 */
package app.location;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Gathers Android network state.
 */
class NetworkInfoGatherer {

    private static final String TAG = Logger.tagFor(NetworkInfoGatherer.class);

    /**
     * Only static members are used, so instances are never created.
     */
    private NetworkInfoGatherer() {}

    /**
     * Reads the latest Wi-Fi scan results into a map. The access point whose normalized BSSID
     * equals bssid contributes one security entry derived from its capabilities. Every other
     * access point is appended to one summary string of BSSID and level. A null bssid matches
     * nothing, so only the summary is produced. Returns null when the API probe or the permission
     * check fails, when there is no WifiManager, or when reading the results throws.
     */
    @Nullable
    private static Map<String, String> scanResultsForBssid(@Nonnull Context context, @Nullable String bssid) {
        final ApiProbe.PackageManager pm = new ApiProbe.PackageManager(context);
        // The || short-circuits, so the permission lookup runs only after the probe says scan
        // results are readable on this platform.
        if (!ApiProbe.NetworkManager.canReadScanResults() || !pm.hasPermission(StringUtil.decode(""), context.getPackageName())) {
            return null;
        }

        final WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return null;
        }

        try {
            final List<ScanResult> scanResults = wifiManager.getScanResults();
            // The capacity is only a starting size. With 10 results it reserves 300 chars, and the
            // builder still grows if an entry is longer.
            StringBuilder ssidData = new StringBuilder(scanResults.size() * 30); // Guess space
            // Sized for the usual two entries: the security entry for the matched access point and
            // the summary.
            Map<String, String> bssidExtras = new HashMap<>(2);

            boolean first = true;
            for (ScanResult scanResult : scanResults) {
                // Upper-casing here matches the form callers pass in from normalizeBssid, so the
                // equals below ignores case. Results with a null or empty BSSID are skipped
                // entirely.
                final String normalizedBssid = normalizeBssid(scanResult.BSSID);
                if (normalizedBssid == null) {
                    continue;
                }

                // The matched access point is described only through its security entry, because
                // the continue keeps it out of the summary.
                if (normalizedBssid.equals(bssid)) {
                    // Found the BSSID we're looking for - record its security type from its capabilities.
                    final String caps = scanResult.capabilities;
                    final String key, value;
                    // The capability tests run in order and the first substring hit wins; when
                    // neither hits, the final else supplies the entry.
                    if (caps.contains(StringUtil.decode(""))) {
                        key = StringUtil.decode(""); value = StringUtil.decode("");
                    } else if (caps.contains(StringUtil.decode(""))) {
                        key = StringUtil.decode("");value = StringUtil.decode("");
                    } else {
                        key = StringUtil.decode("");
                        value = StringUtil.decode("");
                    }
                    bssidExtras.put(key, value);
                    continue;
                }

                // The first flag makes the separator go only between entries, never before the
                // first one.
                if (!first) {
                    ssidData.append("");
                } else {
                    first = false;
                }
                ssidData.append(normalizedBssid.replace("", ""));
                ssidData.append("");
                ssidData.append(scanResult.level);
            }
            // The summary is stored even when empty, for example with zero scan results, so a
            // successful call never returns an empty map.
            bssidExtras.put(StringUtil.decode(""), ssidData.toString());
            return bssidExtras;

        } catch (SecurityException e) {
            // A SecurityException also raises a security warning in ReportBuffer; both catch paths
            // report the error and return null instead of throwing.
            ReportBuffer.reportSecurityWarning(StringUtil.decode(""), TAG);
            ErrorReporter.getInstance().report(e);
            return null;
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            ErrorReporter.getInstance().report(e);
            return null;
        }
    }

    /**
     * Obtain metadata about the currently-connected network from the sticky network state broadcast.
     * @param context the application context
     * @return {@code {bssid, ssid, null, type, ...}}, some values will be {@code null}.
     * @see #getWifiConnectionInfo(Context)
     */
    @Nullable
    static String[] readConnectedNetwork(@Nonnull Context context) {
        // The API probe gates the broadcast read; when it is unavailable the caller moves on to
        // the next source.
        if (!ApiProbe.NetworkManager.canReadConnectivityBroadcast()) {
            return null;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringUtil.decode(""));
        // Passing a null receiver registers nothing and only returns the current sticky Intent
        // matching the filter, or null if none was broadcast.
        final Intent intent = context.registerReceiver(null, intentFilter);
        if (intent == null) {
            return null;
        }
        String[] info = new String[5]; //{bssid, ssid, signal strength, type, ...}
        // The value -99 marks an absent type extra; networkTypeName maps it to null, which makes
        // this method return null.
        int networkType = intent.getIntExtra(StringUtil.decode(""), -99);
        final NetworkInfo netInfo;
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        // Without a NetworkInfo extra, netInfo stays null and the int type extra is used on its
        // own. With one, any state other than CONNECTED ends the read.
        if ((netInfo = (NetworkInfo) extras.get(StringUtil.decode(""))) != null) {
            if (netInfo.getState() != NetworkInfo.State.CONNECTED) {
                return null;
            }
            if (networkType == -99) {
                // The extra carried no type, take it from the network info
                try {
                    networkType = netInfo.getType();
                } catch (SecurityException e) {
                    ReportBuffer.reportErrorTagged(e, TAG);
                    ErrorReporter.getInstance().report(e);
                    return null;
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                    ErrorReporter.getInstance().report(e);
                    return null;
                }
            }
        }

        // Slot 3 decides the result. A null type name, from a missing or unrecognized type,
        // returns null. Signal strength in slot 2 is never set here.
        info[3] = networkTypeName(networkType);

        if (info[3] == null) {
            return null;
        }

        if (info[3].equals(NetworkSnapshot.NetworkType.WIFI.getValue())) {
            final String ssid;
            // The SSID only comes from the NetworkInfo extra info, so without that extra slot 1
            // stays null while the BSSID may still be filled.
            if (netInfo == null) {
                ssid = null;
            } else {
                ssid = unquoteSsid(netInfo.getExtraInfo());
            }
            final String bssid = normalizeBssid((String) extras.get(StringUtil.decode("")));
            if (bssid != null) {
                info[0] = bssid;
            }
            if (ssid != null) {
                info[1] = ssid;
            }
        } else if (info[3].equals(NetworkSnapshot.NetworkType.VPN.getValue())) {
            // For a VPN only slots 3 and 4 are filled; any other recognized type returns just its
            // type name in slot 3.
            info[4] = StringUtil.decode("");
        }

        return info;
    }

    /**
     * Returns null for null or empty input, otherwise the upper-cased BSSID. Locale.US keeps the
     * case mapping independent of the device locale, e.g. "0a:1b" becomes "0A:1B".
     */
    @Nullable
    static String normalizeBssid(@Nullable final String bssid) {
        if (StringUtil.isNullOrEmpty(bssid)) {
            return null;
        }
        return bssid.toUpperCase(Locale.US);
    }

    /**
     * Requests a scan and ignores whether it was accepted. Results arrive asynchronously and are
     * later picked up through getScanResults in scanResultsForBssid. Failures are reported, never
     * thrown.
     */
    static void startWifiScan(@Nonnull Context context) {
        ApiProbe.PackageManager pm = new ApiProbe.PackageManager(context);
        if (!ApiProbe.NetworkManager.canStartScan() || !pm.hasPermission(StringUtil.decode(""), context.getPackageName())) {
            return;
        }

        try {
            final WifiManager wifiManager = getWifiManager(context);
            if (wifiManager != null) {
                wifiManager.startScan();
            }
        } catch (SecurityException e) {
            ReportBuffer.reportSecurityWarning(StringUtil.decode(""), TAG);
            ErrorReporter.getInstance().report(e);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     *
     * @param context the application context
     * @return {@code {bssid, ssid, signal strength, type}}, some values will be {@code null}.
     * @see #getWifiConnectionInfo(Context)
     * @see #readConnectedNetwork(Context)
     */
    @Nullable
    static String[] readWifiStateIntent(@Nonnull Context context) {
        // Like readConnectedNetwork, this reads a sticky broadcast through registerReceiver(null,
        // filter), but with a different action and Wi-Fi-specific extras.
        if (!ApiProbe.NetworkManager.canReadWifiStateBroadcast()) {
            return null;
        }

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringUtil.decode(""));

        // registerReceiver will return the last sticky Intent which matches filter
        final Intent intent = context.registerReceiver(null, intentFilter);
        if (intent == null) {
            return null;
        }

        // Only slots 0 to 3 are written here; slot 4 stays null.
        String[] info = new String[5]; //{bssid, ssid, signal strength, type, ...}
        // A WifiInfo extra always fills slot 2 with its RSSI and slot 3 with WIFI, whatever
        // happens to the BSSID and SSID. Either way the partly filled array is returned.
        final WifiInfo wifiInfo = intent.getParcelableExtra(StringUtil.decode(""));
        if (wifiInfo != null) { //try the WifiInfo extra first
            final String bssid = normalizeBssid(wifiInfo.getBSSID());
            final String ssid = unquoteSsid(wifiInfo.getSSID());
            final int signalStrength = wifiInfo.getRssi();
            if (bssid != null) {
                info[0] = bssid;
            }
            if (ssid != null) {
                info[1] = ssid;
            }
            info[2] = String.valueOf(signalStrength);
            info[3] = NetworkSnapshot.NetworkType.WIFI.getValue();
            if ((info[0] != null) && (info[1] != null) && (info[2] != null)) {
                // We have bssid, ssid, and signal strength
                return info;
            }
        } else { //if the WifiInfo extra didn't exist, try the NetworkInfo extra.
            final Bundle extras = intent.getExtras();
            final NetworkInfo netInfo = (NetworkInfo) extras.get(StringUtil.decode(""));

            if (netInfo == null) {
                return null;
            }

            // Any state other than CONNECTED returns a non-null array whose slots are all null,
            // leaving it to applyInfo to treat it as empty.
            NetworkInfo.State networkState = netInfo.getState();
            if (networkState == NetworkInfo.State.CONNECTED) {
                final String ssid = unquoteSsid(netInfo.getExtraInfo());
                final String bssid = normalizeBssid((String) extras.get(StringUtil.decode("")));
                if (bssid != null) {
                    info[0] = bssid;
                }
                if (ssid != null) {
                    info[1] = ssid;
                }
                info[3] = NetworkSnapshot.NetworkType.WIFI.getValue();
                // We don't know the signal strength.
            }
        }
        return info;
    }

    /**
     * Strips at most one leading and one trailing double quote. Returns null for null or empty
     * input, for input containing the decoded marker, or when nothing is left. For example,
     * "\"Home\"" gives "Home", while a lone "\"" becomes empty after the first strip and returns
     * null.
     */
    @Nullable
    static String unquoteSsid(@Nullable final String quotedSsid) {
        if (quotedSsid != null && !quotedSsid.contains(StringUtil.decode(""))
                && quotedSsid.length() >= 1) {

            String ssid = quotedSsid;
            // Strip quotation marks if present
            if (ssid.charAt(0) == '"') {
                ssid = ssid.substring(1);
            }
            if (ssid.length() >= 1
                    && ssid.charAt(ssid.length() - 1) == '"') {
                ssid = ssid.substring(0, ssid.length() - 1);
            }

            if (!ssid.isEmpty()) {
                return ssid;
            }
        }
        return null;
    }

    /**
     * Capture all available network state.
     *
     * @param context app context
     * @return NetworkSnapshot instance with the gathered network state.
     * @throws InterruptedException if interrupted.
     */
    @Nonnull
    static NetworkSnapshot collectNetworkInfo(@Nonnull Context context) throws InterruptedException {
        // Start the VPN check; its result is read further below
        VpnConnectionChecker transport = TransportRegistry.getInstance().getTransport();
        // A null transport skips both the VPN fetch and the VPN fallback further down.
        if (transport != null) {
            transport.fetchVPNInfo(context);
        }

        NetworkSnapshot snapshot = new NetworkSnapshot();
        boolean readConnected = false;
        // The connection-info read runs only when the provider's data was not applied; the inner
        // block runs only when neither of the two applied.
        if (!snapshot.applyInfo(DeviceInfoProvider.getInstance().getNetworkInfo())
                && !snapshot.applyInfo(getWifiConnectionInfo(context))) {
            // readConnected records that the connectivity broadcast has already been applied, so
            // it is not read a second time below.
            if (!snapshot.applyInfo(readWifiStateIntent(context))) {
                // {bssid, ssid, signal strength, type}
                snapshot.applyInfo(readConnectedNetwork(context));
                readConnected = true;
            }
            // Telephony is consulted only when no earlier source set a network type and the probe
            // allows reading data state.
            if (snapshot.getNetworkType() == null && ApiProbe.TelephonyManager.canReadDataState()) {
                // If we have no other info, at least check if there is mobile data.
                try {
                    Object mgrObj = context.getSystemService(StringUtil.decode(""));
                    if (mgrObj instanceof TelephonyManager) {
                        TelephonyManager mPhone = (TelephonyManager) mgrObj;
                        // Connected, connecting and suspended all fall through to CELLULAR. Any
                        // other data state has no case and leaves the type null.
                        switch (mPhone.getDataState()){
                            case TelephonyManager.DATA_CONNECTED:
                            case TelephonyManager.DATA_CONNECTING:
                            case TelephonyManager.DATA_SUSPENDED:
                                snapshot.setNetworkType(NetworkSnapshot.NetworkType.CELLULAR.getValue());
                        }
                    }
                } catch (SecurityException e) {
                    ReportBuffer.reportSecurityWarning(StringUtil.decode(""), TAG);
                    ErrorReporter.getInstance().report(e);
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                    ErrorReporter.getInstance().report(e);
                } finally {
                    // Running in finally marks the cellular check as done even when getDataState
                    // threw.
                    snapshot.markCellularChecked();
                }
            }
        }

        // Fall back to the VPN checker's result
        if (snapshot.getConnectionKind() == null && transport!=null && transport.isConnected()) {
            snapshot.setConnectionKind(StringUtil.decode(""));
        }

        // When earlier sources succeeded without setting a connection kind, the connectivity
        // broadcast gets one chance to supply it.
        if (!readConnected && snapshot.getConnectionKind() == null) {
            snapshot.applyInfo(readConnectedNetwork(context));
        }

        // The BSSID comes from whichever source filled the snapshot. When it is null, the map
        // still carries the scan summary but no security entry.
        Map<String, String> bssidExtras = scanResultsForBssid(context, snapshot.getBssid());
        if (bssidExtras != null && !bssidExtras.isEmpty()) {
            snapshot.setScanSummary(bssidExtras.get(StringUtil.decode("")));
            snapshot.setSecurityInfo(bssidExtras.get(StringUtil.decode("")));
        }

        Logger.Dev.log(TAG,
                StringUtil.decode("") + snapshot.getBssid()
                        + StringUtil.decode("") + snapshot.getSsid() + StringUtil.decode("") + snapshot.getSignalStrength()
                        + StringUtil.decode("") + snapshot.getNetworkType());

        return snapshot;
    }

    /**
     * @param context the application context
     * @return {@code {bssid, ssid, signal strength, type, null}}, or {@code null}.
     */
    @Nullable
    static String[] getWifiConnectionInfo(@Nonnull Context context) {
        // Returns a full array only when both BSSID and SSID are available, and null otherwise, so
        // collectNetworkInfo falls back to the broadcast readers.
        if (!ApiProbe.NetworkManager.canReadConnectionInfo()) {
            return null;
        }

        final ApiProbe.PackageManager pm = new ApiProbe.PackageManager(context);
        // Without the permission, the method skips the WifiManager call entirely and falls through
        // to return null.
        if (pm.hasPermission(StringUtil.decode(""), context.getPackageName())) {
            try {
                final WifiManager wifiManager = getWifiManager(context);
                if (wifiManager == null) {
                    return null;
                }
                final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                final String bssid = normalizeBssid(connectionInfo.getBSSID());
                if (bssid == null) {
                    return null;
                }
                final String ssid = unquoteSsid(connectionInfo.getSSID());
                if (ssid == null) {
                    return null;
                }
                // Connection info RSSI is an int, stored in slot 2 as its decimal string.
                final int signalStrength = connectionInfo.getRssi();
                return new String[]{
                        bssid, // BSSID
                        ssid, // SSID
                        String.valueOf(signalStrength), // Signal strength
                        NetworkSnapshot.NetworkType.WIFI.getValue(), // Type
                        null};

            } catch (SecurityException e) {
                ReportBuffer.reportSecurityWarning(StringUtil.decode(""), TAG);
                ErrorReporter.getInstance().report(e);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                ErrorReporter.getInstance().report(e);
            }
        }
        // Reached when the permission is missing or when either catch block ran.
        return null;
    }

    /**
     * Maps a connectivity type int to a NetworkSnapshot type value. The sentinel -99 gives null,
     * and the listed ConnectivityManager constants map directly. On API 21 and later, a type
     * accepted by SdkVersionCheck.isVpnType gives VPN. Anything else is looked up by reflection
     * over ConnectivityManager fields.
     */
    @Nullable
    private static String networkTypeName(int networkType) {
        final NetworkSnapshot.NetworkType type;
        switch (networkType) {
            case -99:
                return null;
            case ConnectivityManager.TYPE_MOBILE:
                type = NetworkSnapshot.NetworkType.CELLULAR;
                break;
            case ConnectivityManager.TYPE_MOBILE_DUN:
                type = NetworkSnapshot.NetworkType.MOBILE_DUN;
                break;
            case ConnectivityManager.TYPE_WIFI:
                type = NetworkSnapshot.NetworkType.WIFI;
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
                type = NetworkSnapshot.NetworkType.BLUETOOTH;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                type = NetworkSnapshot.NetworkType.ETHERNET;
                break;
            default:
                // The SDK check comes first, so isVpnType is consulted only on Lollipop and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && SdkVersionCheck.isVpnType(networkType)) {
                    type = NetworkSnapshot.NetworkType.VPN;
                    break;
                }
                // Look the type up among the static int fields of ConnectivityManager
                final Field[] declaredFields = ReflectionHelper.getDeclaredFields(
                        ReflectionHelper.findClass(ReflectionHelper.ValidClass.CONNECTIVITY_MANAGER));
                if (declaredFields == null) {
                    return null;
                }
                for (Field field : declaredFields) {
                    try {
                        // Only static int fields are read, because getInt(null) works only on
                        // static fields and only int values can equal the type.
                        if (field.getType() != int.class
                                || !Modifier.isStatic(field.getModifiers())) {
                            continue;
                        }
                        // getInt returns a primitive int, which is boxed here and unboxed again
                        // for the == comparison.
                        final Integer value = field.getInt(null);
                        if (networkType == value) {
                            final String name = field.getName();
                            // The first static int field with the same value and the decoded name
                            // prefix wins. Equal-valued fields with another prefix are passed
                            // over.
                            if (StringUtil.isNotEmpty(name)
                                    && name.startsWith(StringUtil.decode(""))) {
                                return normalizeTransportName(name);
                            }
                        }
                    } catch (Throwable e) {
                        // A failure on one field is reported and the loop continues with the next
                        // field.
                        ErrorReporter.getInstance().report(e);
                    }
                }
                // No matching field yields null, which makes readConnectedNetwork return null.
                return null;
        }
        return type.getValue();
    }

    @Nullable
    private static WifiManager getWifiManager(@Nonnull Context context) {
        // The service is taken from the application context so it is not tied to a shorter-lived
        // context the caller may pass. Any non-WifiManager result, including null, becomes null.
        final Object obj = context.getApplicationContext().getSystemService(StringUtil.decode(""));
        return !(obj instanceof WifiManager) ? null : (WifiManager) obj;
    }

    @Nullable
    static String normalizeTransportName(String name) {
        // Returns null for null, empty or whitespace-only names. Otherwise the name is trimmed and
        // lower-cased with Locale.US.
        if (StringUtil.isNullOrEmpty(name)) {
            return null;
        }
        name = name.trim();
        if (StringUtil.isNullOrEmpty(name)) {
            return null;
        }
        name = name.toLowerCase(Locale.US);
        // replaceFirst treats the decoded prefix as a regular expression and removes its first
        // match; the startsWith check limits this to names that begin with the prefix.
        if (name.startsWith(StringUtil.decode(""))) {
            name = name.replaceFirst(StringUtil.decode(""), "");
        }
        // After the replacement, the second trim drops any spaces left at either end.
        return name.replace("", " ")
                .trim();
    }

}
