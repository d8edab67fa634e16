/*
 * Subclasses read values into their own fields in collect and publish them in addToMap. execute
 * resets the per-run state, skips itself when the option mask excludes it, runs the prerequisites
 * depth-first while gathering their crash text, then runs collect. The collected flag links the
 * two phases, so fillSnapshot publishes only what the latest execute produced. A prerequisite
 * shared by two parents runs again for each parent.
 */
package app.location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A collector of one part of the device profile. {@link #execute} runs its prerequisites, which
 * write their results into the map it collects with, then {@link #collect}; {@link #fillSnapshot}
 * writes the results into the profile. A collector whose option bit the configured options leave
 * out adds nothing; an exception in collect is kept for the registry's crash log.
 */
abstract class Collector {

    enum CollectorName {
        COLLECTOR_TYPE_LOCALE_INFO,
        COLLECTOR_TYPE_TIMEZONE_INFO,
        COLLECTOR_TYPE_GENERAL_INFO,
        COLLECTOR_TYPE_DISPLAY,
        COLLECTOR_TYPE_DEVICEINFO,
        COLLECTOR_TYPE_CAMERA,
        COLLECTOR_TYPE_SELF_HASH,
        COLLECTOR_TYPE_FONT,
        COLLECTOR_TYPE_MISC_INFO,
        COLLECTOR_TYPE_NETWORK_INFO,
        COLLECTOR_TYPE_EXTRA_INFO,
        COLLECTOR_TYPE_SELINUX_MODE,
        COLLECTOR_TYPE_SHARED_LIB,
        COLLECTOR_TYPE_CONNECTIONS,
        COLLECTOR_TYPE_APP_INSTALLATION,
        COLLECTOR_TYPE_SYSTEM_PROXY,
        COLLECTOR_TYPE_DEVICE_PROFILE,
        COLLECTOR_TYPE_SUPPLEMENTARY,
        COLLECTOR_TYPE_DEVICE_ENCRYPT,
        COLLECTOR_TYPE_MALICIOUS_APPS,
        COLLECTOR_TYPE_ADVERTISING_ID,
        COLLECTOR_TYPE_COOKIE,
        COLLECTOR_TYPE_PLUGIN_PATH,
        COLLECTOR_TYPE_TAMPER_CODE,
        COLLECTOR_TYPE_EMULATOR,
        COLLECTOR_TYPE_LOCATION,
        COLLECTOR_TYPE_ROOT_DETECTION,
        COLLECTOR_TYPE_STRONG_ID,
        COLLECTOR_TYPE_PUSH_TOKEN,
        COLLECTOR_TYPE_USER_PERM,
        COLLECTOR_TYPE_OPTIONAL_CHECK,
        COLLECTOR_TYPE_DEVICE_VALUES,
        COLLECTOR_TYPE_DRM
    }

    /** The CollectorOptions bit that enables this collector; 0 means always on. */
    final long options;
    /**
     * Prerequisites run in insertion order before collect. The graph must have no cycles, because
     * execute and fillSnapshot recurse into each prerequisite.
     */
    private final List<Collector> preRequisites = new ArrayList<>();
    private boolean collected;
    private String crashLogText;

    Collector(long options) {
        this.options = options;
    }

    Collector(long options, boolean runsOnThread) {
        this(options);
    }

    abstract CollectorName getCollectorType();

    abstract void collect(CollectorParams params, Map<String, String> results) throws InterruptedException;

    /** Writes the collected values into the map. */
    abstract void addToMap(Map<String, String> map);

    void addPreRequisiteCollector(Collector collector) {
        preRequisites.add(collector);
    }

    private boolean isEnabled(CollectorParams params) {
        ProfilingManager manager = params == null ? null : params.getConfig();
        // Every bit of the mask must be set in the configured options: with options 0b110 and
        // configured 0b010, the collector is off. With no params or no config, every collector is
        // on.
        return options == 0 || manager == null || (manager.options & options) == options;
    }

    void execute(long timeFromStart, CollectorParams params, boolean uploadNow) throws InterruptedException {
        // The reset comes first so that a disabled or failing run leaves nothing from an earlier
        // run for fillSnapshot to publish.
        collected = false;
        crashLogText = null;
        if (!isEnabled(params)) {
            return;
        }
        Map<String, String> results = new HashMap<>();
        StringBuilder crashLog = new StringBuilder();
        for (Collector preRequisite : preRequisites) {
            preRequisite.execute(timeFromStart, params, uploadNow);
            // Prerequisite values go into this run's local map, which is then passed to collect so
            // it can read them. A prerequisite that was disabled or threw adds nothing here.
            preRequisite.fillSnapshot(timeFromStart, results);
            if (preRequisite.crashLogText != null) {
                crashLog.append(preRequisite.crashLogText);
            }
        }
        try {
            collect(params, results);
            collected = true;
        } catch (InterruptedException e) {
            // Interruption is rethrown untouched, so a cancelled collection stops the whole chain
            // instead of being logged as a crash.
            throw e;
        } catch (Exception e) {
            // An entry reads like COLLECTOR_TYPE_FONT:java.lang.RuntimeException: msg; and follows
            // any prerequisite entries. collected stays false, so this collector publishes
            // nothing.
            crashLog.append(getCollectorType()).append(':').append(e).append(';');
            ErrorReporter.getInstance().report(e);
        }
        // An empty builder becomes null, which getCrashLog callers and parent collectors take to
        // mean nothing failed.
        crashLogText = crashLog.length() == 0 ? null : crashLog.toString();
    }

    /** The crash-log text of the last {@link #execute}, or null when nothing failed. */
    String getCrashLog() {
        return crashLogText;
    }

    void fillSnapshot(long timeFromStart, Map<String, String> snapshot) {
        // A collector that was skipped or threw writes nothing, not even its prerequisites'
        // values.
        if (collected) {
            // The prerequisites' values reach the profile through their parent.
            for (Collector preRequisite : preRequisites) {
                preRequisite.fillSnapshot(timeFromStart, snapshot);
            }
            addToMap(snapshot);
        }
    }
}
