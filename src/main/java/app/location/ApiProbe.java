/*
 * Groups the checks other code makes before it uses a platform feature: key-store readiness from
 * the running API level, permission checks through the package manager, the app's native library
 * directory, and thin wrappers over SharedPreferences. The network, telephony and editor probes
 * always return true, so callers that branch on them always take the available path. The nested
 * classes share no state, and the two instance wrappers only hold the object they were built with.
 */
package app.location;

import android.content.Context;
import android.os.Build;

/** Platform probes: key store readiness, permissions and preferences. */
public class ApiProbe {

    /** Which Android key store features the platform offers. */
    public static class HardwareStrongID {
        /** KeyGenParameterSpec key generation (API 23). */
        public static boolean getKeyGenReady() {
            // Build.VERSION_CODES.M is API 23, so this is false on 22 and below.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }

        /** Android key store entries generated through KeyPairGeneratorSpec (API 18). */
        public static boolean getKeyEntryReady() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        }

        /** Signing with a key store private key (API 18). */
        public static boolean getSignatureReady() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        }

        /**
         * True from API 18 on, because every level where key generation is ready also has key
         * entries ready. Signature readiness is not consulted.
         */
        public static boolean isAnyReady() {
            return getKeyGenReady() || getKeyEntryReady();
        }
    }

    public static class PackageManager {
        private final Context context;

        public PackageManager(Context context) {
            this.context = context;
        }

        /**
         * checkPermission takes a package name, so this can test any installed package, not only
         * this app. Any result other than PERMISSION_GRANTED gives false.
         */
        public boolean hasPermission(String permission, String packageName) {
            return context.getPackageManager().checkPermission(permission, packageName)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
    }

    public static class ApplicationInfo {
        private final StorageContext storageContext;

        public ApplicationInfo(StorageContext storageContext) {
            this.storageContext = storageContext;
        }

        /**
         * Reads the nativeLibraryDir that the platform reports for this app, through the
         * StorageContext's context.
         */
        public String getNativeLibraryDir() {
            return storageContext.context.getApplicationInfo().nativeLibraryDir;
        }
    }

    /** Availability of the network APIs the gatherer uses; all are present from the minimum API on. */
    public static class NetworkManager {
        public static boolean canReadScanResults() {
            return true;
        }

        public static boolean canReadConnectivityBroadcast() {
            return true;
        }

        public static boolean canStartScan() {
            return true;
        }

        public static boolean canReadWifiStateBroadcast() {
            return true;
        }

        public static boolean canReadConnectionInfo() {
            return true;
        }
    }

    public static class TelephonyManager {
        public static boolean canReadDataState() {
            return true;
        }
    }

    public static class SharedPreferences {
        public static boolean isEditorAvailable() {
            return true;
        }

        /**
         * A null prefs object gives false instead of throwing. The getters below have no such
         * check and need a non-null prefs.
         */
        public static boolean hasPrefKey(android.content.SharedPreferences prefs, String key) {
            return prefs != null && prefs.contains(key);
        }

        /**
         * Returns defaultValue when the key is absent. A value stored under another type makes the
         * platform throw ClassCastException.
         */
        public static String getStringFromPrefs(android.content.SharedPreferences prefs, String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        public static long getLongFromPrefs(android.content.SharedPreferences prefs, String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        public static int getIntFromPrefs(android.content.SharedPreferences prefs, String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        public static android.content.SharedPreferences.Editor openEditor(android.content.SharedPreferences prefs) {
            return prefs.edit();
        }

        /**
         * Opens the named file in private mode and writes one string. apply() updates the
         * in-memory copy at once and writes to disk later, so the call returns before the value is
         * persisted.
         */
        public static void storeStringInNamedPrefs(ContextHolder holder, String prefsName, String key, String value) {
            holder.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
