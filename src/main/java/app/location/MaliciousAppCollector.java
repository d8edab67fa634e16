/*
 * Builds a bitmask of device status flags and adds it to a report map as its decimal string. The
 * first successful collect() call stores the mask in scanResult, and later calls return early
 * while it is non-zero. computeScanFlags sets bits from a network address, device info and hash
 * comparisons, and updateAndCheck keeps those hashes in the optional PrefStore. addToMap reads
 * scanResult afterwards and writes nothing while it is zero.
 */
package app.location;

import java.nio.charset.Charset;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Collects the malicious app status flags.
 */
class MaliciousAppCollector extends Collector {
    private static final int REMOTE_APP_LIST = 2;
    private static final int LOCAL_APP_LIST = 1;
    private static final int UNITY_SDK_SCAN = 4;
    public static int seedA = 8829;
    public static int seedB;
    private static String LOG_TAG;

    static {
        TextUtils.seedA = 8268;
        Logs.seedC = 3963;
        seedB = 7467;
        Logs.seedD = 3616;
        TextUtils.seedB = 4146;
        LOG_TAG = Logs.tagOf(MaliciousAppCollector.class);
    }

    /**
     * An integer which holds the scan result.
     */
    int scanResult;

    @Nullable
    private final PrefStore resultStore;

    MaliciousAppCollector(long options, boolean runsOnThread, PrefStore resultStore) {
        super(options, runsOnThread);
        this.resultStore = resultStore;
    }

    @Override
    Collector.CollectorName getCollectorType() {
        return Collector.CollectorName.COLLECTOR_TYPE_MALICIOUS_APPS;
    }

    @Override
    void collect(CollectorParams collectRequest, Map<String, String> map) throws InterruptedException {
        StorageContext session = collectRequest.getSession();
        if (session == null) {
            return;
        }
        ApkConfiguration apkConfiguration = collectRequest.getConfig();
        if (apkConfiguration == null || map == null) {
            return;
        }
        // Keeps a mask that is already non-zero from being recomputed or having bits added twice.
        if (this.scanResult != 0) {
            return;
        }
        this.scanResult = computeScanFlags(session, map.get(ReportKey.ADVERTISING_ID.getKey()), collectRequest.getToken());
        if (apkConfiguration.isEnabled()) {
            // For example, a scan result of 1 with the configuration enabled becomes 1 | 2 = 3.
            this.scanResult |= 2;
        }
    }

    /**
     * Compute scan flags.
     * @param session Storage.
     * @param adid Advertising ID.
     * @param token Client token.
     * @return Flags.
     */
    private int computeScanFlags(@Nonnull StorageContext session, String adid, String token) {
        // Bit 1 means an address was found, and bit 2 means device info is not loaded but reports
        // a match. The advertising ID check and the token check both set bit 4.
        int result;
        String address = CollectorHelper.getAddress();
        if (address != null) {
            Logs.logger.info(LOG_TAG, TextUtils.decodeString("") + address);
            result = 1;
        } else {
            result = 0;
        }
        if (!DeviceInfoProvider.getInstance().isLoaded() && DeviceInfoProvider.getInstance().hasMatchFound()) {
            result |= 2;
        }
        if (TextUtils.isNotEmpty(adid) && updateAndCheck(TextUtils.decodeString(""), adid, null, false)) {
            result |= 4;
        }
        // The token is compared against the Android ID hash with force on, so the two hashes
        // differ whenever that ID is empty. For example, an address plus a changed token gives 1 |
        // 4 = 5.
        return updateAndCheck(TextUtils.decodeString(""), token, DeviceIdentity.readAndroidId(session), true) ? result | 4 : result;
    }

    /**
     * Hashes the value, stores the hash under the given key when nothing usable is stored yet,
     * and reports whether the hash differs from the stored one (or, when forced, from the hash
     * of the compare value).
     */
    boolean updateAndCheck(@Nonnull String prefKey, @Nullable String value, @Nullable String compareValue, boolean force) {
        boolean changed = false;
        if (this.resultStore == null) {
            return false;
        }
        String compareHash = "";
        String valueHash;
        if (TextUtils.isEmpty(value)) {
            valueHash = "";
        } else {
            valueHash = TextUtils.toHexHash(value.getBytes(Charset.defaultCharset()));
        }
        if (!TextUtils.isEmpty(compareValue)) {
            compareHash = TextUtils.toHexHash(compareValue.getBytes(Charset.defaultCharset()));
        }

        // If nothing is stored yet and the value is non-empty, its hash is saved and then counts
        // as the stored hash. Without force, a first call therefore returns false.
        String storedHash = this.resultStore.getStringByKey(prefKey);
        if ((TextUtils.isEmpty(storedHash) && TextUtils.hasContent(valueHash))
                || (value != null && value.equalsIgnoreCase(storedHash))) {
            Logs.logger.debug(LOG_TAG, (TextUtils.isEmpty(storedHash) ? TextUtils.decodeString("") : TextUtils.decodeString("")) + TextUtils.decodeString("") + prefKey + TextUtils.decodeString(""));
            this.resultStore.setStringByKey(prefKey, valueHash);
            storedHash = valueHash;
        }
        Logs.logger.debug(LOG_TAG, TextUtils.decodeString("") + prefKey + TextUtils.decodeString("") + storedHash + TextUtils.decodeString("") + valueHash + TextUtils.decodeString("") + compareHash + TextUtils.decodeString("") + force);

        // An empty value reports a change only when a hash is already stored, or when force is on
        // and the compare hash is non-empty.
        if (TextUtils.isEmpty(valueHash)) {
            if ((force && TextUtils.hasContent(compareHash)) || TextUtils.hasContent(storedHash)) {
                changed = true;
            }
            return changed;
        }

        // With force on and an empty compareValue, compareHash is "", so any non-empty value
        // returns true.
        if ((force && !valueHash.equalsIgnoreCase(compareHash)) || !valueHash.equalsIgnoreCase(storedHash)) {
            changed = true;
        }
        return changed;
    }

    @Override
    void addToMap(Map<String, String> map) {
        // A zero mask leaves the map unchanged rather than writing "0".
        if (map != null && this.scanResult != 0) {
            map.put(ReportKey.MALICIOUS_APP_STATUS.getKey(), String.valueOf(this.scanResult));
        }
    }
}
