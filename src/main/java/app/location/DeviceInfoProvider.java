/*
 * Wraps one helper object behind a lazily created singleton: the helper's library is loaded once
 * through initNative or loadLibrary, and then hashing, encoding, network, font, SELinux and
 * integrity queries are forwarded to it. Until loaded is true, each forwarding method skips the
 * helper and returns a fallback (null, 0, -1 or an empty string) or does nothing. In most methods
 * a helper failure is caught, logged under logTag and handed to ErrorReporter instead of being
 * thrown. Several methods then read and clear the thread's interrupt flag and throw
 * InterruptedException. finit releases the helper and clears loaded, so a later initNative loads
 * again.
 */
package app.location;

import android.os.Build;

import com.tortazo.threatmetrix.rl.NativeGathererHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Instances come only from the private constructor, which the nested holder class calls once, so
 * all callers of getInstance share one helper, one lock and one loaded flag.
 */
class DeviceInfoProvider {

    // Counters that drive the opaque branches below
    public static int phase;
    /**
     * Both counters are public and mutable. The static initializer sets phase to 4050 and
     * roundCounter to 9453, and each guard around the counter loops compares against exactly these
     * values. For example, phase ^ 4050 is 0 and roundCounter <= 9452 is false, so the guarded
     * loops are entered only if some code changes a counter.
     */
    public static int roundCounter;
    private static String cachedValueA;
    private static String cachedValueB;
    /**
     * Built once from this class by LogHelper.tagFor and passed as the first argument of each log
     * call in this class.
     */
    private static String logTag;
    /**
     * Written by initNative while initLock is held, and cleared by finit. The forwarding methods
     * read it without the lock and treat false as "skip the helper and return the fallback".
     */
    boolean loaded = false;
    /**
     * Serialises the load step in initNative, so a thread that waited on the lock sees a load that
     * another thread completed and does not run the loader again.
     */
    private final Lock initLock;
    /**
     * Created together with the provider and never replaced. getHelper hands out this same object,
     * and the static getNetworkInterfaces reaches it through the singleton.
     */
    private final NativeGathererHelper helper;
    /**
     * Set to true by loadLibrary when initNative returns false but the native library directory
     * holds a file whose name contains the library name; nothing in this class sets it back to
     * false.
     */
    private boolean matchFound = false;

    static {
        // phase is seeded before the test just below reads it. With 4050, phase <= 4049 is false
        // and that loop is skipped entirely.
        DeviceInfoProvider.phase = 4050;
        // Counter fields on StringUtil and LogHelper get their starting values here, before the
        // resolve and tagFor calls further down use those classes.
        StringUtil.sizeA = 8268;
        LogHelper.levelA = 3963;
        LogHelper.levelB = 3616;
        StringUtil.sizeB = 4146;
        if (DeviceInfoProvider.phase <= 4049) {
            while (true) {
                final int phaseSnapshot = DeviceInfoProvider.phase;
                switch (phaseSnapshot + 26) {
                    case 51: {
                        break;
                    }
                    case 112: {
                        DeviceInfoProvider.phase = (DeviceInfoProvider.phase % 55 ^ 3992) >> 80;
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                while (true) {
                    DeviceInfoProvider.phase = (DeviceInfoProvider.phase >> 77) + phaseSnapshot;
                }
            }
        }
        // From here on both counters hold the values that the guards in the instance methods
        // expect, so those guarded blocks are skipped.
        DeviceInfoProvider.roundCounter = 9453;
        DeviceInfoProvider.cachedValueA = StringUtil.resolve("");
        DeviceInfoProvider.cachedValueB = StringUtil.resolve("");
        // Computed last, after the StringUtil and LogHelper fields above have been assigned.
        DeviceInfoProvider.logTag = LogHelper.tagFor(DeviceInfoProvider.class);
    }

    // Lazily created singleton holder
    private static class NGInstanceMaker {
        /**
         * The JVM initializes this nested class only when INSTANCE is first read, which happens in
         * getInstance. Class initialization runs once under the JVM's own lock, so construction is
         * deferred to first use and needs no explicit synchronization.
         */
        private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();
    }

    /**
     * loadLibrary uses this FilenameFilter after a failed load, to look for a library file by part
     * of its name.
     */
    private static class NameFilter implements FilenameFilter {

        /**
         * Starts at 4951, so the constructor's test (filterCounter ^ 4951) != 0 is false and its
         * loop is skipped.
         */
        public static int filterCounter = 4951;
        String nameFragment;

        NameFilter(final String nameFragment) {
            if ((NameFilter.filterCounter ^ 4951) != 0) {
                while (true) {
                    final int counterSnapshot = NameFilter.filterCounter;
                    switch (counterSnapshot + 13) {
                        case 56: {
                            while (true) {
                                NameFilter.filterCounter = NameFilter.filterCounter % 124 * 30 * 58;
                            }
                        }
                        case 248: {
                            NameFilter.filterCounter = (NameFilter.filterCounter >> 124) % 77;
                            break;
                        }
                        case 389: {
                            while (true) {
                                NameFilter.filterCounter = NameFilter.filterCounter + counterSnapshot >> 123;
                            }
                        }
                        case 470: {
                            break;
                        }
                        default: {
                            continue;
                        }
                    }
                    NameFilter.filterCounter = (NameFilter.filterCounter + counterSnapshot) * 5;
                    break;
                }
            }
            // This is the fragment that accept searches for in each file name.
            this.nameFragment = nameFragment;
        }

        /**
         * A case-sensitive substring test on the bare file name; the directory argument is
         * ignored. With fragment "abc", "libabc.so" is accepted and "libABC.so" is rejected. A
         * null fragment would make contains throw.
         */
        @Override
        public boolean accept(final File file, @Nonnull final String fileName) {
            return fileName.contains(this.nameFragment);
        }
    }

    /**
     * Only the holder class calls this. loaded and matchFound start false, so each forwarding
     * method returns its fallback until initNative succeeds.
     */
    private DeviceInfoProvider() {
        this.initLock = new ReentrantLock();
        this.helper = new NativeGathererHelper();
    }

    /**
     * Static, so it works through getInstance rather than this. It asks the helper for addresses
     * typed by InterfaceInfo.class and casts the returned object to an InterfaceInfo array. It
     * returns null when the library is not loaded, and also when the call or the cast throws,
     * after logging and reporting the failure.
     */
    @Nullable
    static NetworkSnapshot.InterfaceInfo[] getNetworkInterfaces() {
        try {
            if (getInstance().isLoaded()) {
                return (NetworkSnapshot.InterfaceInfo[]) getInstance().getHelper().getAddresses(NetworkSnapshot.InterfaceInfo.class);
            }
        } catch (Throwable t) {
            // The catch covers any Throwable raised in the try, including a failed cast, so
            // callers never see an exception from this method.
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
            return null;
        }
        // With phase at 4050 the XOR is zero, so this block is skipped and an unloaded provider
        // falls through to return null.
        if ((DeviceInfoProvider.phase ^ 4050) != 0) {
            while (true) {
                final int phaseSnapshot = DeviceInfoProvider.phase;
                switch (phaseSnapshot + 26) {
                    case 87: {
                        DeviceInfoProvider.phase = DeviceInfoProvider.phase % 82 >> 58;
                        continue;
                    }
                    case 274: {
                        while (true) {
                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase >> 75) + phaseSnapshot;
                        }
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first call triggers the holder's initialization and so the provider's construction;
     * later calls return that same object.
     */
    static DeviceInfoProvider getInstance() {
        return NGInstanceMaker.INSTANCE;
    }

    /**
     * Returns the helper's hex text for the bytes. It returns null when the library is not loaded,
     * when value is null, or when the helper throws; a failure is logged and reported rather than
     * thrown.
     */
    @Nullable
    String sha256Hex(@Nullable final byte[] value) {
        String sha256HexEncode = null;
        try {
            if (this.loaded && value != null) {
                sha256HexEncode = this.helper.sha256HexEncode(value);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        return sha256HexEncode;
    }

    /**
     * Same contract as sha256Hex, but the bytes go to the helper's SHA-1 hex encoder.
     */
    @Nullable
    String sha1Hex(@Nullable final byte[] value) {
        String sha1HexEncode = null;
        try {
            if (this.loaded && value != null) {
                sha1HexEncode = this.helper.sha1HexEncode(value);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        return sha1HexEncode;
    }

    /**
     * Returns the helper's waitUntilCancelled code. It returns -1 both when the library is not
     * loaded and when the call throws, so a helper result of -1 looks the same to the caller as
     * those cases.
     */
    int awaitCancellation() {
        try {
            if (this.loaded) {
                return this.helper.waitUntilCancelled();
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
            return -1;
        }
        // At phase 4050 the test phase <= 4049 fails, so this loop is skipped and the method
        // returns -1.
        if (DeviceInfoProvider.phase <= 4049) {
            while (true) {
                final int phaseSnapshot = DeviceInfoProvider.phase;
                int nextPhase;
                switch (phaseSnapshot + 26) {
                    case 31: {
                        DeviceInfoProvider.phase = (DeviceInfoProvider.phase ^ 2609) >> 14 ^ 5382;
                    }
                    case 14: {
                        nextPhase = (DeviceInfoProvider.phase + phaseSnapshot) * 116;
                        break;
                    }
                    case 89: {
                        nextPhase = (DeviceInfoProvider.phase * 122 + phaseSnapshot) * 16;
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                DeviceInfoProvider.phase = nextPhase;
            }
        }
        return -1;
    }

    /**
     * Forwards a non-null array to the helper's checkURLs. The null fallback rules match the
     * hashing wrappers, and an interrupt check follows the call.
     */
    @Nullable
    String[] checkUrls(@Nullable final String[] value) throws InterruptedException {
        String[] checkURLs = null;
        try {
            // Logged before the call, with the message chosen by loaded, so the log shows whether
            // the helper is about to be used.
            LogHelper.logInfo(DeviceInfoProvider.logTag, StringUtil.resolve(this.loaded ? "" : ""));
            if (this.loaded && value != null) {
                checkURLs = this.helper.checkURLs(value);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        // Thread.interrupted clears the flag as it reads it. After an interrupt, the caller gets
        // InterruptedException, any helper result is dropped, and the flag is no longer set. The
        // check runs only after the helper call returns, so an interrupt during that call is
        // noticed afterwards.
        if (Thread.interrupted()) {
            LogHelper.logInfo(DeviceInfoProvider.logTag, StringUtil.resolve(""));
            throw new InterruptedException();
        }
        return checkURLs;
    }

    @Nullable
    String urlEncode(@Nullable final String value) {
        String urlEncode = null;
        try {
            if (this.loaded && value != null) {
                urlEncode = this.helper.urlEncode(value);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        return urlEncode;
    }

    /**
     * Passes the Android context held by storageCtx to the helper. It returns null when the
     * library is not loaded, on API 29 or later, or when the helper throws.
     */
    @Nullable
    String getConnections(@Nonnull final StorageContext storageCtx) {
        try {
            // From API 29 on, apps may no longer read the network tables the native gatherer reads.
            if (this.loaded && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return this.helper.getConnections(storageCtx.context);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
            return null;
        }
        // roundCounter is still 9453, so the XOR is zero, this block is skipped, and the API-gated
        // or unloaded case returns null.
        if ((DeviceInfoProvider.roundCounter ^ 9453) != 0) {
            if (DeviceInfoProvider.phase <= 4049) {
                while (true) {
                    switch (DeviceInfoProvider.phase + 39) {
                        case 99: {
                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase ^ 3960) * 11;
                            continue;
                        }
                        default: {
                            continue;
                        }
                    }
                }
            }
            while (true) {
                final int roundSnapshot = DeviceInfoProvider.roundCounter;
                switch (roundSnapshot + 26) {
                    case 64: {
                        DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter ^ 2309) + roundSnapshot;
                    }
                    case 417: {
                        DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter * 50 + roundSnapshot + roundSnapshot;
                        break;
                    }
                    case 178: {
                        break;
                    }
                    case 317: {
                        DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter >> 107) * 62 % 81;
                        if ((DeviceInfoProvider.phase ^ 4050) != 0) {
                            while (true) {
                                final int phaseSnapshot = DeviceInfoProvider.phase;
                                switch (phaseSnapshot + 26) {
                                    case 78: {
                                        while (true) {
                                            DeviceInfoProvider.phase = DeviceInfoProvider.phase + phaseSnapshot >> 47;
                                        }
                                    }
                                    default: {
                                        continue;
                                    }
                                }
                            }
                        }
                        return null;
                    }
                    default: {
                        continue;
                    }
                }
                do {
                    DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter % 14 >> 126) + roundSnapshot;
                } while ((DeviceInfoProvider.phase ^ 4050) == 0);
                while (true) {
                    switch (DeviceInfoProvider.phase + 65) {
                        case 61: {
                            DeviceInfoProvider.phase = DeviceInfoProvider.phase % 101 % 95;
                            continue;
                        }
                        default: {
                            continue;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Hands mode to the helper unchanged and returns its long. It returns 0L when the library is
     * not loaded or the call throws, so a real result of 0 from the helper is indistinguishable
     * from no answer.
     */
    long getTamperCode(final int mode) {
        try {
            if (this.loaded) {
                return this.helper.getTamperCode(mode);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
            return 0L;
        }
        // 9453 is not <= 9452, so this block is skipped and an unloaded provider returns 0L.
        if (DeviceInfoProvider.roundCounter <= 9452) {
            if (DeviceInfoProvider.phase <= 4049) {
                while (true) {
                    final int phaseSnapshot = DeviceInfoProvider.phase;
                    switch (phaseSnapshot + 39) {
                        case 11: {
                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase + phaseSnapshot ^ 3998) + phaseSnapshot;
                            break;
                        }
                        default: {
                            continue;
                        }
                    }
                    break;
                }
            }
            rounds:
            while (true) {
                final int roundSnapshot = DeviceInfoProvider.roundCounter;
                switch (roundSnapshot + 26) {
                    case 66: {
                        while (true) {
                            DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter + roundSnapshot + roundSnapshot;
                        }
                    }
                    case 214: {
                        DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter + roundSnapshot + roundSnapshot) % 94;
                        if ((DeviceInfoProvider.phase ^ 4050) != 0) {
                            while (true) {
                                final int phaseSnapshot = DeviceInfoProvider.phase;
                                switch (phaseSnapshot + 39) {
                                    case 11: {
                                        DeviceInfoProvider.phase = (DeviceInfoProvider.phase + phaseSnapshot ^ 3998) + phaseSnapshot;
                                        continue rounds;
                                    }
                                    default: {
                                        continue;
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    case 374: {
                        while (true) {
                            DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter + roundSnapshot + roundSnapshot;
                        }
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        return 0L;
    }

    /**
     * Uses the same API 29 gate as getConnections. Unlike getConnections, a failure does not
     * return at once: networkInfo stays null and the interrupt check below still runs.
     */
    @Nullable
    String[] getNetworkInfo() throws InterruptedException {
        String[] networkInfo = null;
        try {
            if (this.loaded && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                networkInfo = this.helper.getNetworkInfo();
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        if (Thread.interrupted()) {
            LogHelper.logInfo(DeviceInfoProvider.logTag, StringUtil.resolve(""));
            throw new InterruptedException();
        }
        return networkInfo;
    }

    /**
     * Takes a String rather than bytes, and the helper's md5 decides how the text is turned into
     * bytes. It returns null when the library is not loaded, value is null, or the call fails.
     */
    @Nullable
    String md5Hex(@Nullable final String value) {
        String md5 = null;
        try {
            if (this.loaded && value != null) {
                md5 = this.helper.md5(value);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        return md5;
    }

    /**
     * Passes name and exact to the helper as they are; name is not null-checked here. It returns
     * 0L when the library is not loaded or the call throws.
     */
    long getAppTime(final String name, final boolean exact) {
        try {
            if (this.loaded) {
                return this.helper.getAppTime(name, exact);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
            return 0L;
        }
        // With roundCounter at 9453 the XOR is zero, so this block is skipped and the fallback 0L
        // is returned.
        if ((DeviceInfoProvider.roundCounter ^ 9453) != 0) {
            if (DeviceInfoProvider.phase <= 4049) {
                while (true) {
                    switch (DeviceInfoProvider.phase + 39) {
                        case 13: {
                            while (true) {
                                DeviceInfoProvider.phase = DeviceInfoProvider.phase * 121 >> 125;
                            }
                        }
                        case 63: {
                            while (true) {
                                DeviceInfoProvider.phase = DeviceInfoProvider.phase * 36 % 40;
                            }
                        }
                        default: {
                            continue;
                        }
                    }
                }
            }
            while (true) {
                final int roundSnapshot = DeviceInfoProvider.roundCounter;
                rounds:
                switch (roundSnapshot + 26) {
                    case 52: {
                        break;
                    }
                    case 86: {
                        DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter * 73 * 82;
                        if (DeviceInfoProvider.phase <= 4049) {
                            while (true) {
                                final int phaseSnapshot = DeviceInfoProvider.phase;
                                switch (phaseSnapshot + 52) {
                                    case 20: {
                                        DeviceInfoProvider.phase = (DeviceInfoProvider.phase + phaseSnapshot + phaseSnapshot) % 15;
                                        break rounds;
                                    }
                                    default: {
                                        continue;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter + roundSnapshot ^ 3092;
            }
        }
        return 0L;
    }

    /**
     * value is annotated non-null but is still checked, and an empty array is rejected as well. So
     * a zero-length input returns null without reaching the helper.
     */
    @Nullable
    String sha1Base32Encode(@Nonnull final byte[] value) {
        String sha1Base32Encode = null;
        try {
            if (this.loaded && value != null && value.length > 0) {
                sha1Base32Encode = this.helper.sha1Base32Encode(value);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        return sha1Base32Encode;
    }

    /**
     * Resolves the app's native library directory first, outside the try, so a failure there
     * reaches the caller. It then tries initNative, and lists the directory only if that returns
     * false. Example: libraryName "abc" and a directory holding "libabc.so": initNative fails, the
     * listing has one entry, matchFound becomes true, and the method still returns false.
     */
    boolean loadLibrary(@Nonnull final StorageContext storageCtx, @Nonnull final String libraryName, final boolean extractLibToDisk, final boolean libAsFile) {
        final String nativeLibraryDir = new ApiProbe.ApplicationInfo(storageCtx).getNativeLibraryDir();
        try {
            if (!this.initNative(libraryName, extractLibToDisk, libAsFile)) {
                NameFilter filter = new NameFilter(libraryName);
                final String[] list = new File(nativeLibraryDir).list(filter);
                // File.list returns null when the path is not a readable directory. Both null and
                // an empty array mean no match, and either one leaves matchFound as it was.
                if (list != null && list.length != 0) {
                    this.matchFound = true;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from initNative's path or the listing is logged at info level
            // with the exception text appended, then reported and swallowed. The return value then
            // reflects loaded alone.
            LogHelper.logInfo(DeviceInfoProvider.logTag, StringUtil.resolve("") + e.toString());
            ErrorReporter.getInstance().reportError(e);
        }
        // Reports loaded, not matchFound; callers read the file-presence result separately through
        // hasMatchFound.
        return this.loaded;
    }

    /**
     * Loads the helper's library at most once per successful load and returns loaded. The unlocked
     * check at the top answers quickly once loading has succeeded. The second check, made after
     * taking initLock, covers a thread that finished loading while this one waited. The three
     * arguments go unchanged to the helper's bIYQgQ, whose boolean result becomes loaded.
     */
    boolean initNative(final String libraryName, final boolean extractLibToDisk, final boolean libAsFile) {
        if (this.loaded) {
            return true;
        }
        try {
            // The lock is taken inside the try, so the finally releases it on every path,
            // including the early return just below and each caught failure.
            this.initLock.lock();
            if (this.loaded) {
                return this.loaded;
            }
            try {
                this.loaded = this.helper.bIYQgQ(libraryName, extractLibToDisk, libAsFile);
                LogHelper.logInfo(DeviceInfoProvider.logTag, this.loaded ? StringUtil.resolve("") : StringUtil.resolve(""));
            } catch (UnsatisfiedLinkError | SecurityException | NullPointerException e) {
                LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve("") + e.getMessage());
                ErrorReporter.getInstance().reportError(e);
                this.loaded = false;
            } catch (Throwable t) {
                LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
                this.loaded = false;
                ErrorReporter.getInstance().reportError(t);
            }
        } finally {
            this.initLock.unlock();
        }
        // At roundCounter 9453 this test is false, so the loop is skipped and the method returns
        // the loaded value set above.
        if (DeviceInfoProvider.roundCounter <= 9452) {
            int roundSnapshot;
            rounds:
            while (true) {
                roundSnapshot = DeviceInfoProvider.roundCounter;
                switch (roundSnapshot + 78) {
                    case 15: {
                        break rounds;
                    }
                    case 115: {
                        DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter + roundSnapshot >> 8;
                        if ((DeviceInfoProvider.phase ^ 4050) != 0) {
                            while (true) {
                                int nextPhase;
                                switch (DeviceInfoProvider.phase + 130) {
                                    case 86: {
                                        nextPhase = DeviceInfoProvider.phase % 120 * 44 >> 107;
                                        break;
                                    }
                                    case 135: {
                                        nextPhase = (DeviceInfoProvider.phase ^ 2045) % 46;
                                        break;
                                    }
                                    default: {
                                        continue;
                                    }
                                }
                                DeviceInfoProvider.phase = nextPhase;
                                break;
                            }
                        }
                        break;
                    }
                    case 313: {
                        break;
                    }
                    case 339: {
                        DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter ^ 2989) * 66;
                        break rounds;
                    }
                    default: {
                        continue;
                    }
                }
                DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter * 18 >> 38;
                if (DeviceInfoProvider.phase <= 4049) {
                    while (true) {
                        final int phaseSnapshot = DeviceInfoProvider.phase;
                        switch (phaseSnapshot + 104) {
                            case 17: {
                                while (true) {
                                    DeviceInfoProvider.phase = (DeviceInfoProvider.phase ^ 5243) + phaseSnapshot + phaseSnapshot;
                                }
                            }
                            case 182: {
                                while (true) {
                                    DeviceInfoProvider.phase = (DeviceInfoProvider.phase + phaseSnapshot) * 113 % 23;
                                }
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                }
                break;
            }
            while (true) {
                DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter % 47 + roundSnapshot >> 94;
            }
        }
        return this.loaded;
    }

    /**
     * length must be positive; zero or a negative value gives null without a helper call.
     * Otherwise the result is whatever string the helper produces for that length, or null if it
     * throws.
     */
    @Nullable
    String getRandomString(final int length) {
        String randomString = null;
        try {
            if (this.loaded && length > 0) {
                randomString = this.helper.getRandomString(length);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        return randomString;
    }

    /**
     * Returns the helper even before loading. Calling it directly bypasses the loaded check and
     * the catch-and-report handling that the wrappers add.
     */
    @Nonnull
    NativeGathererHelper getHelper() {
        return this.helper;
    }

    /**
     * Returns the helper's cancel code, or -1 when the library is not loaded or the call throws.
     */
    int cancelOperation() {
        try {
            if (this.loaded) {
                return this.helper.cancel();
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
            return -1;
        }
        // With roundCounter at 9453 the XOR is zero, so both nested loops are skipped and the
        // method returns -1.
        if ((DeviceInfoProvider.roundCounter ^ 9453) != 0) {
            if (DeviceInfoProvider.phase > 4049) {
                while (true) {
                    final int roundSnapshot = DeviceInfoProvider.roundCounter;
                    switch (roundSnapshot + 26) {
                        case 61: {
                            DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter + roundSnapshot + roundSnapshot) % 119;
                            if (DeviceInfoProvider.phase <= 4049) {
                                break;
                            }
                            continue;
                        }
                        case 223: {
                            DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter ^ 2821) >> 68 >> 101;
                            return -1;
                        }
                        case 310: {
                            do {
                                DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter >> 80 ^ 5436;
                            } while ((DeviceInfoProvider.phase ^ 4050) == 0);
                            while (true) {
                                final int phaseSnapshot = DeviceInfoProvider.phase;
                                switch (phaseSnapshot + 78) {
                                    case 153: {
                                        DeviceInfoProvider.phase = (DeviceInfoProvider.phase >> 11) + phaseSnapshot >> 116;
                                    }
                                    case 52: {
                                        DeviceInfoProvider.phase = DeviceInfoProvider.phase % 29 + phaseSnapshot;
                                        break;
                                    }
                                    case 147: {
                                        break;
                                    }
                                    default: {
                                        continue;
                                    }
                                }
                                while (true) {
                                    DeviceInfoProvider.phase = (DeviceInfoProvider.phase ^ 1807) * 101 * 123;
                                }
                            }
                        }
                        default: {
                            continue;
                        }
                    }
                    break;
                }
            }
            while (true) {
                final int phaseSnapshot = DeviceInfoProvider.phase;
                switch (phaseSnapshot + 39) {
                    case 81: {
                        while (true) {
                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase >> 69) + phaseSnapshot;
                        }
                    }
                    case 98: {
                        while (true) {
                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase + phaseSnapshot) % 83;
                        }
                    }
                    case 174: {
                        while (true) {
                            DeviceInfoProvider.phase = DeviceInfoProvider.phase + phaseSnapshot + phaseSnapshot + phaseSnapshot;
                        }
                    }
                    case 338: {
                        DeviceInfoProvider.phase = (DeviceInfoProvider.phase >> 46) % 48;
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * appPackage is passed to the helper without a null check. The result is null when the library
     * is not loaded or the call throws.
     */
    String validatePackage(final String appPackage) {
        try {
            if (this.loaded) {
                return this.helper.validatePackage(appPackage);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
            return null;
        }
        // roundCounter still equals 9453, so this block is skipped and the unloaded case returns
        // null.
        if ((DeviceInfoProvider.roundCounter ^ 9453) != 0) {
            if ((DeviceInfoProvider.phase ^ 4050) != 0) {
                while (true) {
                    final int phaseSnapshot = DeviceInfoProvider.phase;
                    switch (phaseSnapshot + 39) {
                        case 83: {
                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase ^ 4768) + phaseSnapshot;
                            break;
                        }
                        case 217: {
                            DeviceInfoProvider.phase = DeviceInfoProvider.phase * 76 % 9;
                        }
                        case 286: {
                            while (true) {
                                DeviceInfoProvider.phase = (DeviceInfoProvider.phase % 50 >> 103) * 65;
                            }
                        }
                        case 417: {
                            break;
                        }
                        default: {
                            continue;
                        }
                    }
                    while (true) {
                        DeviceInfoProvider.phase = (DeviceInfoProvider.phase ^ 5163) + phaseSnapshot ^ 4532;
                    }
                }
            }
            while (true) {
                final int roundSnapshot = DeviceInfoProvider.roundCounter;
                switch (roundSnapshot + 26) {
                    case 85: {
                        DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter + roundSnapshot >> 106 >> 68;
                        break;
                    }
                    case 270: {
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                while (true) {
                    DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter >> 61 >> 102) % 107;
                    DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter + roundSnapshot >> 106 >> 68;
                }
            }
        }
        return null;
    }

    /**
     * Turns the helper's integer into one of three texts. -1, which is also the value kept when
     * the library is not loaded or the call fails, gives an empty string. A positive value gives
     * "true", and zero or any other negative value gives "false". Examples: 3 gives "true", 0
     * gives "false", -2 gives "false". The result is never null.
     */
    @Nonnull
    String getDebugStatus(final String appPackage) {
        int jniDetectedDebugStatus = -1;
        try {
            if (this.loaded) {
                jniDetectedDebugStatus = this.helper.jniDetectedDebugStatus(appPackage);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        String debugStatus;
        if (-1 == jniDetectedDebugStatus) {
            // 9453 is not <= 9452, so this loop is skipped and the unknown status becomes the
            // empty string.
            if (DeviceInfoProvider.roundCounter <= 9452) {
                while (true) {
                    final int roundSnapshot = DeviceInfoProvider.roundCounter;
                    switch (roundSnapshot + 52) {
                        case 60: {
                            while (true) {
                                DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter + roundSnapshot) * 70 * 71;
                            }
                        }
                        default: {
                            continue;
                        }
                    }
                }
            }
            debugStatus = "";
        } else {
            boolean jniDetectedDebuggerAttached;
            if (jniDetectedDebugStatus > 0) {
                // Skipped at roundCounter 9453, so a positive status goes straight to the true
                // branch.
                if (DeviceInfoProvider.roundCounter <= 9452) {
                    if ((DeviceInfoProvider.phase ^ 4050) != 0) {
                        while (true) {
                            switch (DeviceInfoProvider.phase + 104) {
                                case 75: {
                                    DeviceInfoProvider.phase = DeviceInfoProvider.phase % 68 % 26;
                                    break;
                                }
                                case 245: {
                                    break;
                                }
                                default: {
                                    continue;
                                }
                            }
                            DeviceInfoProvider.phase = DeviceInfoProvider.phase % 62 * 62;
                        }
                    }
                    rounds:
                    while (true) {
                        final int roundSnapshot = DeviceInfoProvider.roundCounter;
                        switch (roundSnapshot + 78) {
                            case 11: {
                                DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter ^ 4598) * 62;
                                break rounds;
                            }
                            case 139: {
                                DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter + roundSnapshot ^ 4055;
                                if ((DeviceInfoProvider.phase ^ 4050) != 0) {
                                    while (true) {
                                        final int phaseSnapshot = DeviceInfoProvider.phase;
                                        switch (phaseSnapshot + 169) {
                                            case 71: {
                                                DeviceInfoProvider.phase = (DeviceInfoProvider.phase + phaseSnapshot) * 36 % 68;
                                                break;
                                            }
                                            case 219: {
                                                break;
                                            }
                                            case 315: {
                                                while (true) {
                                                    DeviceInfoProvider.phase = DeviceInfoProvider.phase % 81 + phaseSnapshot ^ 5143;
                                                }
                                            }
                                            case 441: {
                                                DeviceInfoProvider.phase = (DeviceInfoProvider.phase >> 47) * 105;
                                                continue;
                                            }
                                            default: {
                                                continue;
                                            }
                                        }
                                        while (true) {
                                            DeviceInfoProvider.phase = DeviceInfoProvider.phase + phaseSnapshot ^ 3871;
                                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase + phaseSnapshot) * 36 % 68;
                                        }
                                    }
                                }
                                break;
                            }
                            case 156: {
                                DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter >> 15) + roundSnapshot + roundSnapshot;
                                if ((DeviceInfoProvider.phase ^ 4050) != 0) {
                                    while (true) {
                                        final int phaseSnapshot = DeviceInfoProvider.phase;
                                        switch (phaseSnapshot + 91) {
                                            case 155: {
                                                DeviceInfoProvider.phase = (DeviceInfoProvider.phase ^ 2923) + phaseSnapshot ^ 2301;
                                            }
                                            case 273: {
                                                DeviceInfoProvider.phase = DeviceInfoProvider.phase % 48 % 75 ^ 3009;
                                            }
                                            case 40: {
                                                DeviceInfoProvider.phase = (DeviceInfoProvider.phase ^ 1550) % 60 ^ 3633;
                                                break;
                                            }
                                            case 75: {
                                                break;
                                            }
                                            default: {
                                                continue;
                                            }
                                        }
                                        while (true) {
                                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase ^ 1950) + phaseSnapshot ^ 1192;
                                        }
                                    }
                                }
                                break rounds;
                            }
                            case 225: {
                                break;
                            }
                            default: {
                                continue;
                            }
                        }
                        DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter ^ 4191 ^ 4623) * 51;
                    }
                }
                jniDetectedDebuggerAttached = true;
            } else {
                jniDetectedDebuggerAttached = false;
            }
            // String.valueOf on a boolean yields the text "true" or "false".
            debugStatus = String.valueOf(jniDetectedDebuggerAttached);
        }
        return debugStatus;
    }

    /**
     * Maps the helper's integer to a SelinuxMode by ordinal, and only 0 to 4 are accepted; for
     * example -1 or 5 gives null. This relies on the enum listing its constants in the helper's
     * order, with at least five of them. With fewer, index 4 would throw inside the try and the
     * result would be null.
     */
    @Nullable
    SelinuxMode getSelinuxState() throws InterruptedException {
        SelinuxMode selinuxMode = null;
        try {
            if (this.loaded) {
                final int selinuxModeIndex = this.helper.getSelinuxMode();
                if (selinuxModeIndex >= 0 && selinuxModeIndex <= 4) {
                    selinuxMode = SelinuxMode.values()[selinuxModeIndex];
                }
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        // Same interrupt handling as checkUrls: the flag is cleared and any mode already read is
        // discarded.
        if (Thread.interrupted()) {
            LogHelper.logInfo(DeviceInfoProvider.logTag, StringUtil.resolve(""));
            throw new InterruptedException();
        }
        return selinuxMode;
    }

    /**
     * Both strings must pass StringUtil.isNonEmpty; otherwise the method returns null without
     * calling the helper's xor. The arguments are passed in the order hex, then hex2.
     */
    @Nullable
    String xorStrings(@Nullable final String hex, @Nullable final String hex2) {
        String xor = null;
        try {
            if (this.loaded && StringUtil.isNonEmpty(hex2) && StringUtil.isNonEmpty(hex)) {
                xor = this.helper.xor(hex, hex2);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        return xor;
    }

    /**
     * Falls back to an empty string rather than null, both when the library is not loaded and when
     * the helper throws, so callers need not null-check the result.
     */
    String getTextSectionHash(final String libraryPath) {
        try {
            if (this.loaded) {
                return this.helper.getTextSectionHash(libraryPath);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
            return "";
        }
        // phase 4050 fails phase <= 4049, so this loop is skipped and the empty string is
        // returned.
        if (DeviceInfoProvider.phase <= 4049) {
            while (true) {
                switch (DeviceInfoProvider.phase + 26) {
                    case 30: {
                        break;
                    }
                    case 138: {
                        DeviceInfoProvider.phase = DeviceInfoProvider.phase >> 76 >> 58;
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                DeviceInfoProvider.phase = DeviceInfoProvider.phase % 112 ^ 4022;
            }
        }
        return "";
    }

    /**
     * Releases the helper only when the library is loaded, then clears loaded in every case, so a
     * later initNative runs the loader again. There is no lock and no try here: if helper.finit
     * throws, the exception reaches the caller and loaded stays true. matchFound is not reset.
     */
    void finit() {
        if (this.loaded) {
            // Both counter guards in this branch are false at the initial values, so control goes
            // straight to helper.finit.
            if (DeviceInfoProvider.phase <= 4049) {
                while (true) {
                    final int phaseSnapshot = DeviceInfoProvider.phase;
                    int nextPhase;
                    switch (phaseSnapshot + 26) {
                        case 258: {
                            DeviceInfoProvider.phase = DeviceInfoProvider.phase + phaseSnapshot + phaseSnapshot ^ 1654;
                        }
                        case 63: {
                            nextPhase = (DeviceInfoProvider.phase >> 23 >> 69) * 98;
                            break;
                        }
                        case 387: {
                            nextPhase = DeviceInfoProvider.phase >> 120 >> 55;
                            break;
                        }
                        default: {
                            continue;
                        }
                    }
                    DeviceInfoProvider.phase = nextPhase;
                }
            }
            if ((DeviceInfoProvider.roundCounter ^ 9453) != 0) {
                if (DeviceInfoProvider.phase <= 4049) {
                    while (true) {
                        final int phaseSnapshot = DeviceInfoProvider.phase;
                        switch (phaseSnapshot + 39) {
                            case 96: {
                                break;
                            }
                            case 262: {
                                DeviceInfoProvider.phase = ((DeviceInfoProvider.phase >> 102) + phaseSnapshot) % 113;
                                break;
                            }
                            default: {
                                continue;
                            }
                        }
                        while (true) {
                            DeviceInfoProvider.phase = DeviceInfoProvider.phase >> 55 >> 12 >> 123;
                        }
                    }
                }
                while (true) {
                    final int roundSnapshot = DeviceInfoProvider.roundCounter;
                    switch (roundSnapshot + 26) {
                        case 37: {
                            while (true) {
                                final int innerRoundSnapshot = DeviceInfoProvider.roundCounter;
                                if (DeviceInfoProvider.phase <= 4049) {
                                    while (true) {
                                        switch (DeviceInfoProvider.phase + 78) {
                                            case 22: {
                                                DeviceInfoProvider.phase = (DeviceInfoProvider.phase >> 102) % 106;
                                                continue;
                                            }
                                            default: {
                                                continue;
                                            }
                                        }
                                    }
                                }
                                DeviceInfoProvider.roundCounter = innerRoundSnapshot + roundSnapshot + roundSnapshot + roundSnapshot;
                            }
                        }
                        case 164: {
                            DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter >> 43) % 104 * 118;
                            if ((DeviceInfoProvider.phase ^ 4050) != 0) {
                                while (true) {
                                    final int phaseSnapshot = DeviceInfoProvider.phase;
                                    switch (phaseSnapshot + 91) {
                                        case 387: {
                                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase + phaseSnapshot + phaseSnapshot) % 65;
                                        }
                                        case 327: {
                                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase ^ 5326) * 97 ^ 4021;
                                        }
                                        case 93: {
                                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase % 122 + phaseSnapshot) % 106;
                                            break;
                                        }
                                        case 177: {
                                            break;
                                        }
                                        default: {
                                            continue;
                                        }
                                    }
                                    DeviceInfoProvider.phase = (DeviceInfoProvider.phase >> 26) + phaseSnapshot;
                                }
                            }
                            break;
                        }
                        default: {
                            continue;
                        }
                    }
                    break;
                }
            }
            this.helper.finit();
        }
        this.loaded = false;
    }

    /**
     * Meaningful only after loadLibrary; it stays false until a failed load finds a matching file
     * name.
     */
    boolean hasMatchFound() {
        return this.matchFound;
    }

    /**
     * Returns the helper's architecture string, or null when the library is not loaded or the call
     * throws.
     */
    @Nullable
    String getBinaryArch() {
        try {
            if (this.loaded) {
                return this.helper.getBinaryArch();
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
            return null;
        }
        // With phase at 4050 the XOR is zero, so this block is skipped and the method returns
        // null.
        if ((DeviceInfoProvider.phase ^ 4050) != 0) {
            while (true) {
                final int phaseSnapshot = DeviceInfoProvider.phase;
                switch (phaseSnapshot + 26) {
                    case 2: {
                        while (true) {
                            DeviceInfoProvider.phase = DeviceInfoProvider.phase * 43 ^ 1477;
                        }
                    }
                    case 39: {
                        DeviceInfoProvider.phase = (DeviceInfoProvider.phase + phaseSnapshot) % 70 ^ 3058;
                        break;
                    }
                    case 189: {
                        DeviceInfoProvider.phase = DeviceInfoProvider.phase % 35 + phaseSnapshot;
                        break;
                    }
                    case 205: {
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                while (true) {
                    DeviceInfoProvider.phase = (DeviceInfoProvider.phase >> 53 ^ 1389) * 33;
                }
            }
        }
        return null;
    }

    /**
     * Reads loaded without the lock, so the answer can be stale if initNative or finit runs
     * concurrently on another thread.
     */
    boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Arrays.asList wraps the helper's array in a fixed-size list backed by that array, so add and
     * remove throw UnsupportedOperationException. The result is null when fontLevel is null, the
     * library is not loaded, the helper returns null, or the call throws.
     */
    @Nullable
    List<String> getFontList(@Nullable final String fontLevel) throws InterruptedException {
        List<String> fonts = null;
        try {
            if (this.loaded && fontLevel != null) {
                final String[] fontList = this.helper.getFontList(fontLevel);
                if (fontList != null) {
                    fonts = Arrays.asList(fontList);
                }
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        // Same interrupt handling as checkUrls, so a font list already built is dropped if the
        // thread was interrupted.
        if (Thread.interrupted()) {
            LogHelper.logInfo(DeviceInfoProvider.logTag, StringUtil.resolve(""));
            throw new InterruptedException();
        }
        return fonts;
    }

    /**
     * Passes the number to the helper's setInfoLogging as it is. Before loading, the call does
     * nothing, and a helper failure is logged and reported.
     */
    void setLogLevel(final int logLevelNr) {
        try {
            if (this.loaded) {
                this.helper.setInfoLogging(logLevelNr);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
    }

    /**
     * Returns the helper's core count, or 0 when the library is not loaded or the call throws.
     */
    int getCpuCores() {
        try {
            if (this.loaded) {
                return this.helper.getCpuCores();
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
            return 0;
        }
        // At roundCounter 9453 this test is false, so the nested loops are skipped and 0 is
        // returned.
        if (DeviceInfoProvider.roundCounter <= 9452) {
            if (DeviceInfoProvider.phase <= 4049) {
                while (true) {
                    final int phaseSnapshot = DeviceInfoProvider.phase;
                    switch (phaseSnapshot + 39) {
                        case 65: {
                            break;
                        }
                        case 165: {
                            DeviceInfoProvider.phase = (DeviceInfoProvider.phase + phaseSnapshot + phaseSnapshot) * 122;
                            break;
                        }
                        default: {
                            continue;
                        }
                    }
                    while (true) {
                        DeviceInfoProvider.phase = DeviceInfoProvider.phase % 22 * 45;
                    }
                }
            }
            while (true) {
                final int roundSnapshot = DeviceInfoProvider.roundCounter;
                switch (roundSnapshot + 26) {
                    case 53: {
                        while (true) {
                            DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter * 125 >> 71 ^ 4821;
                        }
                    }
                    case 57: {
                        break;
                    }
                    case 59: {
                        DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter + roundSnapshot) % 85 % 109;
                        break;
                    }
                    default: {
                        continue;
                    }
                }
                while (true) {
                    DeviceInfoProvider.roundCounter = DeviceInfoProvider.roundCounter % 18 >> 101;
                    if ((DeviceInfoProvider.phase ^ 4050) != 0) {
                        while (true) {
                            switch (DeviceInfoProvider.phase + 78) {
                                case 24: {
                                    DeviceInfoProvider.phase = DeviceInfoProvider.phase >> 22 ^ 1718;
                                    break;
                                }
                                case 104: {
                                    break;
                                }
                                default: {
                                    continue;
                                }
                            }
                            while (true) {
                                DeviceInfoProvider.phase = DeviceInfoProvider.phase % 46 >> 73;
                            }
                        }
                    }
                    DeviceInfoProvider.roundCounter = (DeviceInfoProvider.roundCounter + roundSnapshot) % 85 % 109;
                }
            }
        }
        return 0;
    }

    /**
     * The digest algorithm is read from fileHashOptions, which is dereferenced only when the
     * library is loaded and filePath is non-empty, and only inside the try. So a null options
     * object gives a logged, reported failure and a null result rather than an exception. The
     * interrupt check then runs as in checkUrls.
     */
    @Nullable
    String hashFile(@Nullable final String filePath, final FileHashOptions fileHashOptions) throws InterruptedException {
        String hashFile = null;
        try {
            if (this.loaded && StringUtil.isNonEmpty(filePath)) {
                hashFile = this.helper.hashFile(filePath, fileHashOptions.digestAlgorithm);
            }
        } catch (Throwable t) {
            LogHelper.logError(DeviceInfoProvider.logTag, StringUtil.resolve(""), t);
            ErrorReporter.getInstance().reportError(t);
        }
        if (Thread.interrupted()) {
            LogHelper.logInfo(DeviceInfoProvider.logTag, StringUtil.resolve(""));
            throw new InterruptedException();
        }
        return hashFile;
    }
}
