/*
 * Samples the wall clock and the milliseconds since boot as decimal strings in collect, and
 * addToMap puts both into the report map; without a session, collect leaves both fields unset.
 */
package app.location;

import android.os.SystemClock;

import java.util.Map;

/**
 * Collects the device's clock: wall time and time since boot, in milliseconds.
 */
class DeviceValuesCollector extends Collector {
    private String deviceTime;
    private String uptime;

    DeviceValuesCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_DEVICE_VALUES;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        deviceTime = String.valueOf(System.currentTimeMillis());
        // elapsedRealtime keeps counting through deep sleep and does not move when the wall clock
        // is set, so deviceTime minus uptime gives the wall time of the last boot.
        uptime = String.valueOf(SystemClock.elapsedRealtime());
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put(ReportKey.DEVICE_TIME_STAMP.getKey(), deviceTime);
        map.put(ReportKey.DEVICE_UPTIME.getKey(), uptime);
    }
}
