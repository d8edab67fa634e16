/*
 * Asks the DeviceInfoProvider singleton for the connection list during collect, and addToMap
 * publishes it under ReportKey.CONNECTIONS.
 */
package app.location;

import java.util.Map;

/**
 * Collects the device's open network connections, as the native library lists them.
 */
class ConnectionsCollector extends Collector {
    private String connections;

    ConnectionsCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_CONNECTIONS;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        // With no session, collect returns normally without touching the field, so addToMap then
        // publishes whatever the field already held: null on a fresh instance.
        if (params.getSession() == null) {
            return;
        }
        connections = DeviceInfoProvider.getInstance().getConnections(params.getSession());
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        // A null value is put as it is, so the key is present even when nothing was read.
        map.put(ReportKey.CONNECTIONS.getKey(), connections);
    }
}
