/*
 * Hands the reading of network state to NetworkInfoGatherer and keeps the NetworkSnapshot it
 * returns; addToMap then copies the snapshot's seven values into the report map under the network
 * and Wi-Fi keys.
 */
package app.location;

import java.util.Map;

/**
 * Collects the active network: its type, VPN use, and the Wi-Fi BSSID, SSID, signal and scan results.
 */
class NetworkInfoCollector extends Collector {
    private NetworkSnapshot snapshot;

    NetworkInfoCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_NETWORK_INFO;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        // Each collect replaces the earlier snapshot, so addToMap reports the latest one.
        snapshot = NetworkInfoGatherer.collectNetworkInfo(params.getSession().context);
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        // A null snapshot adds no keys at all, while a snapshot with unset values still puts each
        // key with a null value.
        if (snapshot == null) {
            return;
        }
        map.put(ReportKey.NETWORK_TYPE.getKey(), snapshot.getNetworkType());
        map.put(ReportKey.NETWORK_CONNECTION_KIND.getKey(), snapshot.getConnectionKind());
        map.put(ReportKey.WIFI_BSSID.getKey(), snapshot.getBssid());
        map.put(ReportKey.WIFI_SSID.getKey(), snapshot.getSsid());
        map.put(ReportKey.WIFI_SIGNAL_STRENGTH.getKey(), snapshot.getSignalStrength());
        map.put(ReportKey.WIFI_SCAN_SUMMARY.getKey(), snapshot.getScanSummary());
        map.put(ReportKey.WIFI_SECURITY.getKey(), snapshot.getSecurityInfo());
    }
}
