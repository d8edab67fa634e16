/*
 * Records the app's data directory only when that directory does not end in the app's own package
 * name. collect works the value out from the session's context, and addToMap publishes it
 * afterwards.
 */
package app.location;

import android.content.Context;

import java.util.Map;

/**
 * Collects the app's data path when it is not the app's own, as when a plugin host runs the app.
 */
class PluginPathCollector extends Collector {
    private String pluginPath;

    PluginPathCollector(long options, boolean runsOnThread) {
        super(options, runsOnThread);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_PLUGIN_PATH;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        Context context = params.getSession().context;
        String dataDir = context.getApplicationInfo().dataDir;
        // Example: dataDir "/data/user/0/a.b" with package "a.b" ends with "/a.b", so nothing is
        // kept. A null dataDir also gives null.
        pluginPath = dataDir == null || dataDir.endsWith("/" + context.getPackageName()) ? null : dataDir;
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        if (pluginPath != null) {
            map.put(ReportKey.PLUGIN_PATH.getKey(), pluginPath);
        }
    }
}
