/*
 * Static readers that collectors call for raw device facts: package install and update times, CPU
 * and memory details from /proc and /sys, a hashed device fingerprint, the DRM device id,
 * installed fonts, file existence, sockets listening on instrumentation ports, loopback checks and
 * the SELinux mode. For core count and SELinux mode the native library is asked first, with a Java
 * reading as the fallback. Most failures become null, 0 or an empty result rather than exceptions,
 * and many are also reported to ErrorReporter. No state is kept between calls.
 */
package app.location;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * What the base collectors read from the platform, the file system and the native library.
 */
class CollectorHelper {
    private static final String CPU_INFO = "/proc/cpuinfo";
    private static final String MEM_INFO = "/proc/meminfo";
    private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq";
    private static final String FONTS_DIR = "/system/fonts";
    private static final String[] CPU_NAME_FIELDS = {"Hardware", "model name", "Processor"};
    /**
     * Built from its two 64-bit halves and passed to MediaDrm to select the DRM scheme.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    /** /proc/net files of TCP sockets, and the local ports that on-device instrumentation servers listen on. */
    private static final String[] TCP_TABLES = {"/proc/net/tcp", "/proc/net/tcp6"};
    private static final int[] INSTRUMENTATION_PORTS = {27042, 27043};
    /**
     * The st column value that marks a listening socket in the /proc/net TCP tables.
     */
    private static final String TCP_LISTEN = "0A";

    private CollectorHelper() {
    }

    /** @return the app's first install time in seconds, 0 when unknown */
    static long getInstallTime(StorageContext session) {
        PackageInfo info = packageInfo(session);
        // Milliseconds divided by 1000, truncating: 86400999 ms gives 86400.
        return info == null ? 0 : info.firstInstallTime / 1000;
    }

    /** @return the app's last update time in seconds, 0 when unknown */
    static long getModificationTime(StorageContext session) {
        PackageInfo info = packageInfo(session);
        return info == null ? 0 : info.lastUpdateTime / 1000;
    }

    @Nullable
    private static PackageInfo packageInfo(StorageContext session) {
        try {
            // Flags 0 request no extra package data. If the app's own package is not found, the
            // error is reported and null is returned.
            return session.context.getPackageManager().getPackageInfo(session.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.getInstance().report(e);
            return null;
        }
    }

    /** @return the CPU core count, from the native library when it is loaded */
    static int getCpuCoreCount() {
        int cores = DeviceInfoProvider.getInstance().getCpuCores();
        // A native answer of 0 or less falls back to the JVM's available-processors count.
        return cores > 0 ? cores : Runtime.getRuntime().availableProcessors();
    }

    /** @return the highest maximum frequency of the cores, in kHz, or null when unreadable */
    @Nullable
    static String getCpuSpeed(int cores) {
        long max = 0;
        for (int i = 0; i < cores; i++) {
            // Locale.US keeps the formatted digits ASCII. Core 3, for example, reads
            // .../cpu3/cpufreq/cpuinfo_max_freq.
            try (BufferedReader reader = new BufferedReader(new FileReader(String.format(Locale.US, CPU_MAX_FREQ, i)))) {
                String line = reader.readLine();
                if (line != null) {
                    // Keeps the largest value, so cores at 1800000 and 2400000 kHz give "2400000".
                    // A core whose file is missing or not a number is skipped.
                    max = Math.max(max, Long.parseLong(line.trim()));
                }
            } catch (IOException | NumberFormatException | SecurityException e) {
                // this core does not report a frequency
            }
        }
        // With 0 cores, or no readable file, the result is null rather than "0".
        return max > 0 ? String.valueOf(max) : null;
    }

    static Map<String, String> readCpuInfo() {
        return readKeyValues(CPU_INFO);
    }

    static Map<String, String> readMemInfo() {
        return readKeyValues(MEM_INFO);
    }

    /** Reads "key: value" lines; later lines win. */
    private static Map<String, String> readKeyValues(String path) {
        Map<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines with no key, such as blank lines. Repeated keys, as in a
                // multi-processor cpuinfo, keep the last block's value.
                if (colon > 0) {
                    values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        } catch (IOException | SecurityException e) {
            // After a read error, whatever was parsed so far is returned, possibly an empty map,
            // but never null.
            ErrorReporter.getInstance().report(e);
        }
        return values;
    }

    /**
     * @return the SHA-256 hex of the build fingerprint, the CPU name and the memory fields the
     * kernel reports: values that stay the same across runs on one device
     */
    @Nullable
    static String getDeviceFingerprint(StorageContext session, Map<String, String> cpuInfo, Map<String, String> memInfo) {
        // Only the memory field names enter the source, sorted by the TreeSet and printed as [A,
        // B], never their changing values. An example source is FINGERPRINT|name|[Active, Buffers,
        // MemFree]. memInfo must not be null, while cpuInfo may be.
        String source = Build.FINGERPRINT + '|' + getCpuName(cpuInfo) + '|' + new TreeSet<>(memInfo.keySet());
        return StringDecoder.digest(source);
    }

    /** @return the CPU's name from /proc/cpuinfo, else the platform's hardware name */
    static String getCpuName(@Nullable Map<String, String> cpuInfo) {
        if (cpuInfo != null) {
            for (String field : CPU_NAME_FIELDS) {
                // Fields are tried in CPU_NAME_FIELDS order. An empty or missing value moves on to
                // the next field.
                if (StringHelper.isNotEmpty(cpuInfo.get(field))) {
                    return cpuInfo.get(field);
                }
            }
        }
        // Used when cpuInfo is null or none of the fields has a non-empty value.
        return Build.HARDWARE;
    }

    /** @return the hex of the Widevine DRM device id, or null when there is no such DRM */
    @Nullable
    static String getDrmId() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            // Throwable is caught because the constructor throws when the scheme is unsupported,
            // and the property read can fail too. Every failure is reported and gives null.
            return HashUtils.toHex(drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
        } catch (Throwable t) {
            ErrorReporter.getInstance().report(t);
            return null;
        } finally {
            if (drm != null) {
                // Runs on both success and failure, once the constructor has returned an object.
                drm.close();
            }
        }
    }

    /**
     * @param count receives the number of fonts
     * @return the sorted font file names, comma-separated, or null when none can be listed
     */
    @Nullable
    static String readFonts(StringBuilder count) {
        // list returns null when the directory is missing or unreadable.
        String[] fonts = new File(FONTS_DIR).list();
        if (fonts == null || fonts.length == 0) {
            return null;
        }
        Arrays.sort(fonts);
        // count is appended to, not replaced, so the caller should pass an empty builder. Nothing
        // is appended on the null path.
        count.append(fonts.length);
        // Sorting first makes the joined string independent of the order the file system lists
        // names in.
        return String.join(",", fonts);
    }

    static String getLocaleName() {
        return Locale.getDefault().toString();
    }

    /** @return the paths that exist, in their order */
    static List<String> checkPaths(StorageContext session, Collection<String> paths) {
        List<String> found = new ArrayList<>();
        for (String path : paths) {
            // Input order is kept, so a path given twice that exists appears twice.
            if (new File(path).exists()) {
                found.add(path);
            }
        }
        return found;
    }

    /**
     * @return the local address, as /proc/net lists it (hex address:port), of a socket that listens
     * on an instrumentation server's port, or null
     */
    @Nullable
    static String getAddress() {
        for (String table : TCP_TABLES) {
            try (BufferedReader reader = new BufferedReader(new FileReader(table))) {
                // Skips the column header line.
                reader.readLine();
                for (String line; (line = reader.readLine()) != null; ) {
                    // sl local_address rem_address st ...; the local address is HEXADDR:HEXPORT
                    String[] fields = line.trim().split("\\s+");
                    // Considers only sockets in the listening state, and skips lines with fewer
                    // than four fields.
                    if (fields.length < 4 || !TCP_LISTEN.equals(fields[3])) {
                        continue;
                    }
                    // The port after the colon is hex: 0100007F:69A2 gives 0x69A2 = 27042, so that
                    // line's local address is returned.
                    int port = Integer.parseInt(fields[1].substring(fields[1].indexOf(':') + 1), 16);
                    for (int instrumentationPort : INSTRUMENTATION_PORTS) {
                        if (port == instrumentationPort) {
                            return fields[1];
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the table is not readable
            }
        }
        return null;
    }

    /** @return true for localhost and for loopback or wildcard IP literals; no name is looked up */
    static boolean isLocalAddress(String host) {
        // host must not be null: after this comparison, the regex match below dereferences it.
        if ("localhost".equalsIgnoreCase(host)) {
            return true;
        }
        if (!host.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
            return false;
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || address.isAnyLocalAddress();
        } catch (IOException e) {
            return false;
        }
    }

    /** @return the SELinux mode, from the native library when it is loaded, else from the file system */
    @Nullable
    static SelinuxMode readSelinuxMode() throws InterruptedException {
        SelinuxMode mode = DeviceInfoProvider.getInstance().getSelinuxState();
        // A null native answer falls back to SelinuxModeReader, whose result may itself be null.
        return mode != null ? mode : SelinuxModeReader.getSelinuxMode();
    }
}
