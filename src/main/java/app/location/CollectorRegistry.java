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
     * One static lock guards the list across collectAll, snapshot and registerCollectors, so the
     * ArrayList is never cleared or refilled while being iterated.
     */
    final static Lock lock = new ReentrantLock();
    final static List<Collector> collectors = new ArrayList<>();

    /**
     * Data accumulated from all collectors during the last collectAll pass.
     */
    String buffer;

    private CollectorRegistry() {
    }

    private void addCrashLog(Map<String, String> map) {
        if (StringHelper.isNotEmpty(buffer)) {
            // The crash log is added only when the last pass appended something, and is passed
            // through truncate with a limit of 1024.
            map.put(ReportKey.CRASH_LOG_STRING.getKey(), StringHelper.truncate(buffer, 1024));
        }
    }

    static CollectorRegistry getInstance() {
        return INSTANCE;
    }

    private void appendData(Collector collector) {
        String collectedDataString = collector.getCollectedData();
        if (StringHelper.isNotEmpty(collectedDataString)) {
            buffer += collectedDataString;
        }
    }

    void collectAll(long timeFromStart, CollectorParams collectorParams, boolean uploadNow)
            throws InterruptedException {
        try {
            lock.lock();
            // Reset per pass so the buffer holds only this pass's data, appended in list order.
            buffer = "";

            for (Collector item : collectors) {
                if (item == null) {
                    continue;
                }
                // If execute throws, the lock is released and the buffer keeps what the earlier
                // collectors appended.
                item.execute(timeFromStart, collectorParams, uploadNow);
                appendData(item);
            }
        } finally {
            lock.unlock();
        }
    }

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

    void registerCollectors(PrefStore prefsApi) {
        try {
            lock.lock();
            // Clearing first makes repeated registration replace the list instead of duplicating
            // entries.
            collectors.clear();
            // Each nonzero id is a distinct single bit, for example 8 = 1L<<3 and Long.MIN_VALUE =
            // 1L<<63; several collectors share 0L.
            collectors.add(new LocaleCollector(0L));
            collectors.add(new TimeZoneCollector(8L));
            collectors.add(new GeneralInfoCollector(0L));
            collectors.add(new DisplayCollector(16L));
            collectors.add(new DeviceInfoCollector(144115188075855872L));
            collectors.add(new CameraCollector(Long.MIN_VALUE));
            collectors.add(new SelfHashCollector(2048L));
            collectors.add(new FontCollector(0L));
            collectors.add(new MiscInfoCollector(0L));
            collectors.add(new NetworkInfoCollector(32768L));
            collectors.add(new ExtraInfoCollector(2251799813685248L));
            collectors.add(new SelinuxModeCollector(262144L));
            collectors.add(new SharedLibCollector(8388608L, false));
            collectors.add(new ConnectionsCollector(536870912L));
            collectors.add(new AppInstallCollector(4294967296L));
            collectors.add(new SystemProxyCollector(1125899906842624L));
            collectors.add(new DeviceProfileCollector(288230376151711744L));
            collectors.add(new SupplementaryCollector(36028797018963968L));
            collectors.add(new DeviceEncryptCollector(0L, false));
            MaliciousAppCollector maliciousAppCollector = new MaliciousAppCollector(67108864L, false, prefsApi);
            // Prerequisite collectors are attached to their parent and are not entries in this
            // list.
            maliciousAppCollector.addPreRequisiteCollector(new AdvertisingIdCollector(131072L));
            maliciousAppCollector.addPreRequisiteCollector(new CookieCollector(0L, prefsApi));
            collectors.add(maliciousAppCollector);
            collectors.add(new PluginPathCollector(33554432L, false));
            collectors.add(new TamperCodeCollector(0L, true));
            collectors.add(new EmulatorCollector(4194304L, true));
            collectors.add(new LocationCollector(0L, true));
            collectors.add(new RootDetectionCollector(16384L, true));
            StrongIdCollector strongIdCollector = new StrongIdCollector(134217728L, true);
            strongIdCollector.addPreRequisiteCollector(new PushTokenCollector(0L));
            collectors.add(strongIdCollector);
            collectors.add(new UserPermissionCollector(576460752303423488L, true));
            collectors.add(new OptionalCheckCollector(1152921504606846976L, true));
            collectors.add(new DeviceValuesCollector(2305843009213693952L));
            collectors.add(new DrmCollector(4611686018427387904L, true));
        } finally {
            lock.unlock();
        }
    }
}
