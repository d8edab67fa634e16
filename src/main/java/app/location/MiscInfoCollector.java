/*
 * Reads two global settings through the session context's content resolver and keeps each as the
 * string of its integer value until addToMap writes them to the report map.
 */
package app.location;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.Map;

/**
 * Collects whether USB debugging and the developer options are switched on.
 */
class MiscInfoCollector extends Collector {
    private String adbEnabled;
    private String developerOptions;

    MiscInfoCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_MISC_INFO;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        ContentResolver resolver = params.getSession().context.getContentResolver();
        // The default 0 is used when a setting is missing, so each value is "1" when the option is
        // on and "0" when it is off or absent.
        adbEnabled = String.valueOf(Settings.Global.getInt(resolver, Settings.Global.ADB_ENABLED, 0));
        developerOptions = String.valueOf(Settings.Global.getInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0));
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put(ReportKey.ADB_ENABLED.getKey(), adbEnabled);
        map.put(ReportKey.DEVELOPER_OPTIONS_ENABLED.getKey(), developerOptions);
    }
}
