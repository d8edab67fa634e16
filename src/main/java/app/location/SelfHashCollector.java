/*
 * Hashes the running app and three native libraries, then reports the results. collect stores MD5
 * and SHA-256 hashes from the session, plus text-section hashes of library files whose paths join
 * nativeLibraryDir with the static prefix, name and suffix strings. addToMap then copies only the
 * non-empty results into the report map, so it must run after collect. The static initializer
 * fills those strings through initStrings before any instance is built.
 */
package app.location;

import android.content.pm.ApplicationInfo;

import java.util.Map;

import javax.annotation.Nonnull;

class SelfHashCollector extends Collector {
    public static int mixValue;
    public static int stateCounter;
    private String selfHashBase;
    private String sha256Hash;
    private String selfHashMd5;
    private String authHash;
    private String dshHash;
    static String libPrefix;
    static String selfLibName;
    static String libSuffix;
    static String authLibName;
    static String dshLibName;
    static {
        SelfHashCollector.stateCounter = 3784;
        CollectorUtils.paramA = 8268;
        CollectorUtils.paramB = 4146;
        SelfHashCollector.mixValue = 5206;
        // Runs at class load so the path pieces are assigned before collect or resolveLibraryPath
        // concatenates them.
        SelfHashCollector.initStrings(false);
    }
    SelfHashCollector (long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_SELF_HASH;
    }

    @Override
    void collect(CollectorParams request, Map<String, String> map) throws InterruptedException {
        // The session supplies the hashes and the Android context, and the config supplies module
        // names. If either is null, the call does nothing and fields from earlier calls are kept.
        if (request.getSession() != null && request.getConfig() != null) {
            // Both app hashes are computed together on the first successful call only, and later
            // calls on the same instance reuse them.
            if (selfHashMd5 == null) {
                this.selfHashMd5 = HashUtils.computeHash(request.getSession(), DigestAlgorithm.MD5);
                this.sha256Hash = HashUtils.computeHash(request.getSession(), DigestAlgorithm.SHA256);
            }
            ApplicationInfo applicationInfo = request.getSession().context.getApplicationInfo();
            String libDir = applicationInfo.nativeLibraryDir;
            // When nativeLibraryDir is empty the base-module hash is left as it was, so it stays
            // null and is omitted until a call succeeds.
            if (CollectorUtils.isNotEmpty(libDir)) {
                // Concatenation adds no separator, so directory, prefix, name and suffix form the
                // path exactly as given.
                String fileName = libDir.concat(libPrefix.concat(selfLibName)
                        .concat(libSuffix));
                selfHashBase = DeviceInfoProvider.getInstance().getTextSectionHash(fileName);
            }
            // An empty result means the config gave no module name or the library directory is
            // missing, and the hash is then skipped.
            String filePath = resolveLibraryPath(request.getConfig(), authLibName, request.getSession());
            if (CollectorUtils.isNotEmpty(filePath)) {
                authHash = DeviceInfoProvider.getInstance().getTextSectionHash(filePath);
            }
            String dshPath = resolveLibraryPath(request.getConfig(), dshLibName, request.getSession());
            if (CollectorUtils.isNotEmpty(dshPath)) {
                dshHash = DeviceInfoProvider.getInstance().getTextSectionHash(dshPath);
            }
        }
    }

    // Builds the full path of a module library in the native library dir, or "" if unavailable
    private String resolveLibraryPath(@Nonnull ProfilingManager profileManager, String libName, StorageContext context) {
        String libsDir = context.context.getApplicationInfo().nativeLibraryDir;
        // The module library name comes from the profiling config, not from the static name
        // itself.
        String moduleLibName = profileManager.getModuleLibraryName(libName);
        if (CollectorUtils.isNotEmpty(libsDir) && CollectorUtils.isNotEmpty(moduleLibName)) {
            return libsDir.concat(libPrefix.concat(moduleLibName).concat(libSuffix));
        }
        return "";
    }

    public static void initStrings(boolean mode) {
        // With true, the false path runs first and the same fields are then assigned again, so
        // both modes end with the same values.
        if (mode) {
            initStrings(false);
        }
        libPrefix = CollectorUtils.fromString("");
        selfLibName = CollectorUtils.fromString("");
        libSuffix = CollectorUtils.fromString("");
        authLibName = CollectorUtils.fromString("");
        dshLibName = CollectorUtils.fromString("");
    }

    @Override
    void addToMap(Map<String, String> map) {
        // A null map makes this a no-op.
        if (map == null) return;
        // Only non-empty values are written, so a hash that was never computed leaves its report
        // key absent rather than empty.
        if (CollectorUtils.isNotEmpty(selfHashMd5)) {
            map.put(ReportKey.APP_SELF_HASH_MD5.getValue(), selfHashMd5);
        }
        if (CollectorUtils.isNotEmpty(sha256Hash)) {
            map.put(ReportKey.APP_SELF_HASH_SHA256.getValue(), sha256Hash);
        }
        if (CollectorUtils.isNotEmpty(selfHashBase)) {
            map.put(ReportKey.SELF_HASH_BASE_MODULE.getValue(), selfHashBase);
        }
        if (CollectorUtils.isNotEmpty(authHash)) {
            map.put(ReportKey.SELF_HASH_AUTH_MODULE.getValue(), authHash);
        }
        if (CollectorUtils.isNotEmpty(dshHash)) {
            map.put(ReportKey.SELF_HASH_DSH_MODULE.getValue(), dshHash);
        }
    }
}
