/*
 * Reads the secure setting that lists the enabled accessibility services and writes it to the
 * report map through StringHelper.truncate with a limit of 2048. The constructor also passes on
 * whether the collector runs on its own thread.
 */
package app.location;

import android.provider.Settings;

import java.util.Map;

/**
 * Collects the enabled accessibility services, through which remote access tools drive a device.
 */
class OptionalCheckCollector extends Collector {
    private String accessibilityServices;

    OptionalCheckCollector(long options, boolean runsOnThread) {
        super(options, runsOnThread);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_OPTIONAL_CHECK;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        accessibilityServices = Settings.Secure.getString(params.getSession().context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        // The setting is one string of component names separated by colons, so the limit bounds
        // its size however many services are enabled.
        map.put(ReportKey.ACCESSIBILITY_SERVICES.getKey(), StringHelper.truncate(accessibilityServices, 2048));
    }
}
