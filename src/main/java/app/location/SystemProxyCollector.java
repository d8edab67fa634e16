/*
 * Asks ProxyDetector for the session's proxy address in collect, and reports it under the
 * system-proxy key in addToMap, so collect has to run first. A missing session leaves the field as
 * it was, which is null before any successful collect.
 */
package app.location;

import java.util.Map;

/**
 * Collects the system's HTTP proxy: host and port, or the PAC file's URL.
 */
class SystemProxyCollector extends Collector {
    private String proxy;

    SystemProxyCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_SYSTEM_PROXY;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        proxy = ProxyDetector.getProxyAddress(params.getSession());
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put(ReportKey.SYSTEM_PROXY.getKey(), proxy);
    }
}
