/*
 * Works out the device's SELinux mode from files on disk. getSelinuxMode scans one file for a line
 * whose third space-separated field matches a decoded name and takes its second field as a
 * directory; with no such line it scans another file for a marker, answering UNKNOWN if found and
 * NONE if not. Given a directory, it reads a short mode file under it, mapping the contents to
 * ENFORCING or PERMISSIVE, and if that gives UNKNOWN it falls back to ENFORCING when the file
 * exists. Read errors are logged, sent to ErrorReporter and turned into UNKNOWN.
 */
package app.location;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.annotation.Nullable;

/**
 * Helper class for reading selinux mode on Android device.
 */
class SelinuxModeReader {
    /**
     * A read that fills all ten bytes is treated as content too long to be a mode value and
     * returns UNKNOWN.
     */
    private static final int MODE_BUFFER_SIZE = 10;
    // State for the guarded scrambling blocks below; with the initial values the guards skip them.
    public static int stateWxb;
    public static int stateVhx;
    private static String SELINUX_POLICY_PATH;
    private static final String TAG;

    static {
        // Shared StringDecoder and LogUtil fields are set here, ahead of the decode and tagOf
        // calls in this block; StrongIdCollector's static block assigns the same four values.
        StringDecoder.flowState = 8268;
        // stateWxb gets 1191 (0x4a7) and stateVhx 8939 (0x22eb), the values the guards below XOR
        // against, so with these values the guarded blocks are passed over.
        stateWxb = 1191;
        LogUtil.flowState = 3963;
        StringDecoder.flowSalt = 4146;
        LogUtil.flowSalt = 3616;
        stateVhx = 8939;
        SELINUX_POLICY_PATH = StringDecoder.decode("");
        TAG = LogUtil.tagOf(SelinuxModeReader.class);
    }

    private SelinuxModeReader() {}

    /**
     * Returns true at the first line containing the decoded marker and false once the file is read
     * to its end without one; a SecurityException is logged, reported and also yields false, while
     * IOException propagates to getSelinuxMode.
     */
    private static boolean containsSelinuxMarker() throws IOException {
        try {
            try (FileInputStream cmdFile = new FileInputStream(StringDecoder.decode(""))) {
                BufferedReader bufferedReader =
                        new BufferedReader(new InputStreamReader(cmdFile));
                String rdLine = null;
                while ((rdLine = bufferedReader.readLine()) != null) {
                    // Stop at the first line that carries the marker.
                    if (rdLine.contains(StringDecoder.decode(""))) {
                        return true;
                    }
                }
            }
        } catch (SecurityException e) {
            /**
             * Reading is blocked by policy; log and go on.
             */
            LogUtil.Dev.warn(TAG, e.toString());
            ErrorReporter.getInstance().report(e);
        }
        return false;
    }

    private static SelinuxMode readSelinuxMode(File selinuxFile) {
        // One read call fills at most ten bytes; only the bytes actually read are turned into a
        // String for the comparison.
        byte[] buffer = new byte[MODE_BUFFER_SIZE];
        try (FileInputStream selinuxFis = new FileInputStream(selinuxFile)) {
            int bytesRead = selinuxFis.read(buffer);
            // Ten bytes read means the content may continue past the buffer, so no mode is chosen
            // from a partial value.
            if (bytesRead >= MODE_BUFFER_SIZE) {
                return SelinuxMode.UNKNOWN;
            }
            // A case-insensitive match against a fixed literal picks ENFORCING; any other content
            // shorter than ten bytes is taken as PERMISSIVE.
            if ("".equalsIgnoreCase(
                    new String(Arrays.copyOf(buffer, bytesRead)))) {
                return SelinuxMode.ENFORCING;
            } else {
                return SelinuxMode.PERMISSIVE;
            }
        } catch (IOException e) {
            LogUtil.Dev.warn(TAG, StringDecoder.decode(""),
                    e.toString());
            ErrorReporter.getInstance().report(e);
            // 0x22eb is 8939, stateVhx's initial value, so this test is false unless stateVhx has
            // changed, and the catch goes on to return UNKNOWN.
            if ((stateVhx ^ 0x22eb) != 0) {
                if ((stateWxb ^ 0x4a7) != 0) {
                    while (true) {
                        int savedWxb = stateWxb;
                        switch (savedWxb + 65) {
                            case 28:
                                stateWxb = (stateWxb >> 95) * 97 * 83;
                                break;
                            case 145:
                                break;
                            case 223:
                                stateWxb = (stateWxb >> 83) * 110 % 71;
                                continue;
                            default:
                                continue;
                        }
                        stateWxb = stateWxb + savedWxb ^ 0xdf0;
                        break;
                    }
                }
                while (true) {
                    int savedVhx = stateVhx;
                    switch (savedVhx + 52) {
                        case 82:
                            while (true) {
                                stateVhx = (stateVhx ^ 0x44d) % 36 + savedVhx;
                            }
                        default:
                            continue;
                    }
                }
            }
        } catch (SecurityException e) {
            /**
             * Reading is blocked by policy; log and go on.
             */
            LogUtil.Dev.warn(TAG, e.toString());
            ErrorReporter.getInstance().report(e);
        }
        // Reached after either exception is logged and reported; a missing file raises
        // FileNotFoundException, an IOException, so it also ends here as UNKNOWN.
        return SelinuxMode.UNKNOWN;
    }

    @Nullable
    static SelinuxMode getSelinuxMode() {
        // Stays null on the IOException path, but that path returns before the value is used.
        String selinuxPath = null;
        try {
            selinuxPath = readSelinuxPath();
            // No matching line: finding the marker in the second file gives UNKNOWN, and its
            // absence gives NONE.
            if (selinuxPath == null) {
                if (containsSelinuxMarker()) {
                    return SelinuxMode.UNKNOWN;
                }
                return SelinuxMode.NONE;
            }
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
            return SelinuxMode.UNKNOWN;
        }

        // Skipped with the initial values, since stateVhx ^ 0x22eb is 8939 ^ 8939, which is 0.
        if ((stateVhx ^ 0x22eb) != 0) {
            if (stateWxb <= 1190) {
                while (true) {
                    int savedWxb = stateWxb;
                    switch (savedWxb + 52) {
                        case 33:
                            stateWxb = (stateWxb + savedWxb) % 122 * 29;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            while (true) {
                int savedVhx = stateVhx;
                switch (savedVhx + 39) {
                    case 70:
                        stateVhx = (stateVhx >> 23) + savedVhx;
                        if (stateWxb <= 1190) {
                            while (true) {
                                int savedWxb = stateWxb;
                                switch (savedWxb + 39) {
                                    case 45:
                                        stateWxb = (stateWxb >> 65) * 51 % 87;
                                        continue;
                                    case 80:
                                        stateWxb = stateWxb * 70 * 121;
                                        break;
                                    case 103:
                                        while (true) {
                                            stateWxb = stateWxb + savedWxb >> 100 >> 96;
                                        }
                                    case 167:
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    stateWxb = (stateWxb ^ 0x12fc) % 123 % 113;
                                }
                            }
                        }
                        break;
                    default:
                        continue;
                }
                break;
            }
        }
        // The decoded suffix is appended to the directory by plain concatenation, with no
        // separator added here.
        String selinuxModeFile = selinuxPath + StringDecoder.decode("");
        SelinuxMode selinuxMode = readSelinuxMode(new File(selinuxModeFile));

        // Only UNKNOWN, from an overlong read or a read error, goes on to the fallback.
        if (selinuxMode != SelinuxMode.UNKNOWN) {
            return selinuxMode;
        }

        /**
         * Fall back: assume enforcing if the mode file exists.
         */
        LogUtil.Dev.warn(TAG, StringDecoder.decode(""));
        // Same path as the failed read; if the file exists even though no mode could be read from
        // it, ENFORCING is assumed, otherwise UNKNOWN.
        File selinuxPolicyFile = new File(selinuxModeFile);
        //noinspection UnnecessaryLocalVariable
        boolean selinuxPolicyExists = selinuxPolicyFile.exists();
        if (selinuxPolicyExists) {
            return SelinuxMode.ENFORCING;
        }
        return SelinuxMode.UNKNOWN;
    }

    private static String readSelinuxPath() throws IOException {
        try (FileInputStream cmdFile = new FileInputStream(StringDecoder.decode(""))) {
            BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(cmdFile));
            String rdLine = null;
            while ((rdLine = bufferedReader.readLine()) != null) {

                // Each line is split on single spaces; lines with fewer than three fields are
                // skipped, and the first line whose third field equals the decoded name returns
                // its second field.
                String[] splits = rdLine.split(" ");
                if ((splits.length >= 3)
                    && StringDecoder.decode("").equals(splits[2])) {
                    return splits[1];
                }
            }
        } catch (SecurityException e) {
            /**
             * Reading is blocked by policy; log and go on.
             */
            LogUtil.Dev.warn(TAG, e.toString());
            ErrorReporter.getInstance().report(e);
        }
        // Null means no line matched or a SecurityException stopped the read; getSelinuxMode
        // handles both the same way.
        return null;
    }
}
