/*
 * Runs an ordered set of collectors and gathers their output under one shared lock.
 * registerCollectors rebuilds the list, collectAll executes each collector and concatenates any
 * non-empty crash log it reports into buffer, and snapshot asks each collector to fill a map and
 * then adds the buffered crash log. All three methods hold the same static lock, so a rebuild
 * cannot interleave with a pass over the list. registerCollectors must run first for the other two
 * to do any work, since the list starts empty.
 */
package app.location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Central registry of all collectors.
 *
 * <p>This is a singleton that holds the list of registered {@link Collector}
 * instances. Collectors are invoked in order during the {@link #collectAll}
 * call and their results are accumulated into a buffer string. The {@link
 * #snapshot} method produces a {@code Map} of all collected data.</p>
 */
class CollectorRegistry {
    private static final CollectorRegistry INSTANCE = new CollectorRegistry();
    /**
     * Static rather than per-instance, so it guards the static collectors list and, through the
     * singleton, the buffer field.
     */
    final static Lock lock = new ReentrantLock();
    /**
     * Registration order is the execution order in collectAll and the fill order in snapshot; null
     * entries are skipped by both.
     */
    final static List<Collector> collectors = new ArrayList<>();

    /**
     * Data accumulated from all collectors during the last collectAll pass.
     */
    String buffer;

    private CollectorRegistry() {
    }

    /**
     * The key is only added when the buffer holds text; before the first collectAll the field is
     * still null.
     */
    private void addCrashLog(Map<String, String> map) {
        if (StringHelper.isNotEmpty(buffer)) {
            map.put(ReportKey.CRASH_LOG_STRING.getKey(), StringHelper.truncate(buffer, 1024));
        }
    }

    static CollectorRegistry getInstance() {
        return INSTANCE;
    }

    private void appendData(Collector collector) {
        String crashLog = collector.getCrashLog();
        if (StringHelper.isNotEmpty(crashLog)) {
            // Logs are concatenated in registration order, so two collectors reporting "a" then
            // "b" leave "ab"; collectAll, the only caller, has already reset the buffer to an
            // empty string.
            buffer += crashLog;
        }
    }

    /**
     * The lock is held for the whole pass, including each collector's execute, and an
     * InterruptedException from a collector propagates only after the finally block releases it.
     */
    void collectAll(long timeFromStart, CollectorParams collectorParams, boolean uploadNow)
            throws InterruptedException {
        try {
            lock.lock();
            // Resetting here makes each pass report only its own crash logs, not those of earlier
            // passes.
            buffer = "";

            for (Collector item : collectors) {
                if (item == null) {
                    continue;
                }
                item.execute(timeFromStart, collectorParams, uploadNow);
                appendData(item);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a new HashMap on each call; the crash log it includes comes from the most recent
     * collectAll, not from this call.
     */
    Map<String, String> snapshot(long timeFromStart) {
        Map<String, String> snapshotMap = new HashMap<>();

        try {
            lock.lock();
            for (Collector collector : collectors) {
                if (collector == null) {
                    continue;
                }
                collector.fillSnapshot(timeFromStart, snapshotMap);
            }
            addCrashLog(snapshotMap);
        } finally {
            lock.unlock();
        }
        return snapshotMap;
    }

    /**
     * Clearing first means a second call replaces the list instead of duplicating entries;
     * prefsApi reaches only the malicious-app collector and its cookie prerequisite.
     */
    void registerCollectors(PrefStore prefsApi) {
        try {
            lock.lock();
            collectors.clear();
            collectors.add(new LocaleCollector(0L));
            collectors.add(new TimeZoneCollector(CollectorOptions.OPTION_TIME_ZONE));
            collectors.add(new GeneralInfoCollector(0L));
            collectors.add(new DisplayCollector(CollectorOptions.OPTION_SCREEN_DIM));
            collectors.add(new DeviceInfoCollector(CollectorOptions.OPTION_DEVICE_INFO));
            collectors.add(new CameraCollector(CollectorOptions.OPTION_ANDROID_CAMERA));
            collectors.add(new SelfHashCollector(CollectorOptions.OPTION_SELF_HASH));
            collectors.add(new FontCollector(0L));
            collectors.add(new MiscInfoCollector(0L));
            collectors.add(new NetworkInfoCollector(CollectorOptions.OPTION_WIFI_INFO));
            collectors.add(new ExtraInfoCollector(CollectorOptions.OPTION_SUBSCRIBER_INFO));
            collectors.add(new SelinuxModeCollector(CollectorOptions.OPTION_SELINUX_MODE));
            collectors.add(new SharedLibCollector(CollectorOptions.OPTION_CHECK_LIBRARIES, false));
            collectors.add(new ConnectionsCollector(CollectorOptions.OPTION_GET_CONNECTIONS));
            collectors.add(new AppInstallCollector(CollectorOptions.OPTION_APP_INSTALL_TIME));
            collectors.add(new SystemProxyCollector(CollectorOptions.OPTION_SYS_PROXY));
            collectors.add(new DeviceProfileCollector(CollectorOptions.OPTION_HW_SW_INFO));
            collectors.add(new SupplementaryCollector(CollectorOptions.OPTION_CALL_IN_PROGRESS));
            collectors.add(new DeviceEncryptCollector(0L, false));
            // The advertising-id and cookie collectors are attached as prerequisites of this
            // collector rather than list entries, so the registry never runs them directly; the
            // push-token collector below is handled the same way.
            MaliciousAppCollector maliciousAppCollector = new MaliciousAppCollector(CollectorOptions.OPTION_MALICIOUS_APP_DETECTION, false, prefsApi);
            maliciousAppCollector.addPreRequisiteCollector(new AdvertisingIdCollector(CollectorOptions.OPTION_ADVERTISING_ID));
            maliciousAppCollector.addPreRequisiteCollector(new CookieCollector(0L, prefsApi));
            collectors.add(maliciousAppCollector);
            collectors.add(new PluginPathCollector(CollectorOptions.OPTION_PLUGIN_DETECTION, false));
            collectors.add(new TamperCodeCollector(0L, true));
            collectors.add(new EmulatorCollector(CollectorOptions.OPTION_CHECK_EM_PATHS, true));
            collectors.add(new LocationCollector(0L, true));
            collectors.add(new RootDetectionCollector(CollectorOptions.OPTION_CHECK_URLS, true));
            StrongIdCollector strongIdCollector = new StrongIdCollector(CollectorOptions.OPTION_STRONG_ID, true);
            strongIdCollector.addPreRequisiteCollector(new PushTokenCollector(0L));
            collectors.add(strongIdCollector);
            collectors.add(new UserPermissionCollector(CollectorOptions.OPTION_USER_PERMISSIONS, true));
            collectors.add(new OptionalCheckCollector(CollectorOptions.OPTION_RAT_DETECTION, true));
            collectors.add(new DeviceValuesCollector(CollectorOptions.OPTION_TIME_STAMP));
            collectors.add(new DrmCollector(CollectorOptions.OPTION_DRM_ID, true));
        } finally {
            lock.unlock();
        }
    }
}
