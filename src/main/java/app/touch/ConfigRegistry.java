/*
 * Holds process-wide sensor settings in static fields and forwards most queries to a SensorConfig
 * once one has been installed with setConfig. Until then the getters fall back to fixed values: a
 * 4000 timeout, an option mask of -1 and empty name sets. The three is...Enabled methods test one
 * option bit each and return true when no config is present. Their branching on phaseCounter and
 * phaseIndex is skipped while both counters keep their starting values of 3612 and 1284. Every
 * setter simply overwrites a static field, so the last value written is the one all later reads
 * see.
 */
package app.touch;

import java.util.Collections;
import java.util.Set;

/**
 * Only static members are used; the private constructor prevents instances, so all state lives in
 * the static fields below.
 */
class ConfigRegistry {
    /**
     * Returned by getTimeout only while config is null; once a config is set, its own timeout is
     * used instead.
     */
    private static final long DEFAULT_TIMEOUT = 4000;
    /**
     * Starting value of initialDelay, kept until setInitialDelay replaces it; unlike the timeout,
     * it does not depend on config.
     */
    private static final long DEFAULT_INITIAL_DELAY = 250;

    static final int NUMBER_OF_DECIMALS_AFTER_ROUND = 5;

    // BIT flag
    static final long OPTION_ACCELEROMETER = 0x1000000000L;

    // BIT flag
    static final long OPTION_GYROSCOPE = 0x10000000000L;

    // BIT flag
    static final long OPTION_MAGNETOMETER = 0x20000000000L;

    /**
     * Null until setConfig is called, and every delegating method checks it for null first; being
     * package-visible, it can also be assigned directly, which has the same effect as setConfig.
     */
    static SensorConfig config;
    private static long initialDelay = DEFAULT_INITIAL_DELAY;
    private static String apiKey = "";
    private static String identifier = "";
    private static String serverUrl = "";
    private static boolean overrideActive = false;
    /**
     * 3612 equals 0xe1c, so at this value both the "phaseCounter <= 3611" guards and the
     * "(phaseCounter ^ 0xe1c) != 0" guards below are false and their blocks are skipped; the field
     * is public, so outside code can change which branches run.
     */
    public static int phaseCounter = 3612;
    /**
     * 1284 equals 0x504, so at this value the "phaseIndex <= 1283" guards and the "(phaseIndex ^
     * 0x504) != 0" guard are false; like phaseCounter, it is public and mutable.
     */
    public static int phaseIndex = 1284;
    static boolean firstFlag = false;
    static boolean secondFlag = false;
    static boolean thirdFlag = true;
    static boolean fourthFlag = true;
    static boolean useMagnetometer = false;
    static boolean sixthFlag = false;
    static boolean seventhFlag = false;
    static boolean eighthFlag = false;

    /**
     * Null until setListener is called; getListener returns whatever was stored last, including
     * null.
     */
    private static ConfigListener listener;

    /**
     * Null until setJourneyTracker is called; the getter does no null check, so callers must
     * handle an unset tracker.
     */
    private static JourneyTracker journeyTracker;

    private ConfigRegistry(){
    }

    /**
     * Readiness is decided entirely by the installed config; with no config it reports false, so
     * callers can poll this before using the delegating getters.
     */
    static boolean isReady() {
        if (config != null) return config.isReady();
        else return false;
    }

    /**
     * Replaces any earlier config; passing null sends every delegating getter back to its fallback
     * value and makes isReady return false.
     */
    static void setConfig(SensorConfig config) {
        ConfigRegistry.config = config;
    }

    static void setJourneyTracker(JourneyTracker journeyTracker) {
        ConfigRegistry.journeyTracker = journeyTracker;
    }

    static SensorConfig getConfig() {
        return ConfigRegistry.config;
    }

    static JourneyTracker getJourneyTracker() {
        return ConfigRegistry.journeyTracker;
    }

    static void setListener(ConfigListener listener) {
        ConfigRegistry.listener = listener;
    }

    static ConfigListener getListener() {
        return listener;
    }

    /**
     * Only stored and returned by this class; nothing here reads the flag to change other
     * behaviour.
     */
    static void setOverrideActive(boolean overrideActive) {
        ConfigRegistry.overrideActive = overrideActive;
    }

    static boolean isOverrideActive() {
        return overrideActive;
    }

    /**
     * Stored as given with no range check, so a negative or zero delay is returned unchanged by
     * getInitialDelay.
     */
    static void setInitialDelay(long initialDelay) {
        ConfigRegistry.initialDelay = initialDelay;
    }

    /**
     * Stored as given; getIdentifier returns exactly this reference, including null if null was
     * passed.
     */
    static void setIdentifier(String id) {
        ConfigRegistry.identifier = id;
    }

    static void setServerUrl(String serverUrl) {
        ConfigRegistry.serverUrl = serverUrl;
    }

    static String getServerUrl() {
        return serverUrl;
    }

    static void setApiKey(String apiKey) {
        ConfigRegistry.apiKey = apiKey;
    }

    static String getApiKey() {
        return apiKey;
    }

    static String getIdentifier() {
        return identifier;
    }

    static long getInitialDelay() {
        return ConfigRegistry.initialDelay;
    }

    /**
     * Prefers the config's timeout, so a config returning zero or a negative value is passed
     * through rather than replaced by DEFAULT_TIMEOUT.
     */
    static long getTimeout() {
        if (ConfigRegistry.config != null) {
            return ConfigRegistry.config.getTimeout();
        }
        return ConfigRegistry.DEFAULT_TIMEOUT;
    }

    /**
     * With no config this returns -1, which has all 64 bits set, so a caller masking it against
     * any OPTION_ flag gets a nonzero result; the is...Enabled methods do not use this method and
     * read config.getOptions() directly.
     */
    static long getOptions() {
        if (ConfigRegistry.config != null) {
            return ConfigRegistry.config.getOptions();
        }
        return -0x1L;
    }

    /**
     * The fallback from Collections.emptySet() is immutable, so a caller that adds to the result
     * gets UnsupportedOperationException in the no-config case; with a config, the set is whatever
     * the config returns.
     */
    static Set<String> getPendingNames() {
        if (ConfigRegistry.config != null) {
            return ConfigRegistry.config.getPendingNames();
        }
        return Collections.emptySet();
    }

    /**
     * Same fallback rule as getPendingNames: the config's set when present, otherwise an immutable
     * empty set.
     */
    static Set<String> getTrackedNames() {
        if (ConfigRegistry.config != null) {
            return ConfigRegistry.config.getTrackedNames();
        }
        return Collections.emptySet();
    }

    /**
     * Same delegation and immutable empty fallback as the other name-set getters.
     */
    static Set<String> getRequiredNames() {
        if (ConfigRegistry.config != null) {
            return ConfigRegistry.config.getRequiredNames();
        }
        return Collections.emptySet();
    }

    /**
     * Included names come straight from the config; without one, the empty set means nothing is
     * listed as included.
     */
    static Set<String> getIncludedNames() {
        if (ConfigRegistry.config != null) {
            return ConfigRegistry.config.getIncludedNames();
        }
        return Collections.emptySet();
    }

    /**
     * Excluded names come straight from the config; without one, the empty set means nothing is
     * listed as excluded.
     */
    static Set<String> getExcludedNames() {
        if (ConfigRegistry.config != null) {
            return ConfigRegistry.config.getExcludedNames();
        }
        return Collections.emptySet();
    }

    /**
     * Calls flush only when a config exists and returns false in both cases, so the return value
     * does not report whether a flush happened.
     */
    static boolean flushConfig() {
        if (ConfigRegistry.config != null) {
            ConfigRegistry.config.flush();
        }
        return false;
    }

    /**
     * Returns true when no config is set and false when the gyroscope bit is clear; when the bit
     * is set and both counters hold their starting values, both guarded blocks are skipped and the
     * final return gives true.
     */
    static boolean isGyroscopeEnabled() {
        boolean enabled = true;
        if (ConfigRegistry.config != null) {
            // OPTION_GYROSCOPE is a single positive bit (bit 40), so the AND is either 0 or that
            // positive value and "> 0L" works as a nonzero test.
            if ((ConfigRegistry.config.getOptions() & ConfigRegistry.OPTION_GYROSCOPE) > 0L) {
                // Control-flow filler driven by the phase counters
                if (phaseCounter <= 3611) {
                    // Entered only when phaseCounter is at most 3611; the switch adds 104, so
                    // cases 36, 135 and 151 match phaseCounter values -68, 31 and 47, and any
                    // other value takes the default and re-reads phaseCounter.
                    while (true) {
                        int counter = phaseCounter;
                        switch (counter + 104) {
                            case 36:
                                phaseCounter = (phaseCounter * 89 ^ 0xf83) * 119;
                                break;
                            case 135:
                                while (true) {
                                    // Java uses only the low five bits of an int shift distance,
                                    // so ">> 116" shifts by 20, followed by a further shift of 30.
                                    phaseCounter = (phaseCounter >> 116 >> 30) * 84;
                                }
                            case 151:
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            phaseCounter = (phaseCounter >> 27) + counter;
                            phaseCounter = (phaseCounter * 89 ^ 0xf83) * 119;
                        }
                    }
                }
                // Skipped at the starting phaseIndex of 1284, in which case control goes straight
                // to the final return with enabled still true.
                if (ConfigRegistry.phaseIndex <= 1283) {
                    if (phaseCounter <= 3611) {
                        while (true) {
                            switch (phaseCounter + 65) {
                                case 45:
                                    phaseCounter = (phaseCounter ^ 0xc6e) * 23;
                                    break;
                                default:
                                    continue;
                            }
                            break;
                        }
                    }
                    while (true) {
                        // Case 10 matches a phaseIndex of -29; that path rewrites phaseIndex by
                        // multiplying it by 21840 (112*39*5, wrapping on int overflow) before
                        // returning.
                        switch (ConfigRegistry.phaseIndex + 39) {
                            case 10:
                                ConfigRegistry.phaseIndex = ConfigRegistry.phaseIndex * 112 * 39 * 5;
                                if (phaseCounter <= 3611) {
                                    while (true) {
                                        switch (phaseCounter + 91) {
                                            case 31:
                                                while (true) {
                                                    phaseCounter = phaseCounter % 126 % 83;
                                                }
                                            case 169:
                                                while (true) {
                                                    phaseCounter = (phaseCounter >> 43) % 10 % 35;
                                                }
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                // enabled is only ever set to false in the else branch, so this
                                // path always returns true.
                                return enabled;
                            default:
                                continue;
                        }
                    }
                }
            } else {
                enabled = false;
            }
        }
        return enabled;
    }

    /**
     * Same pattern as isGyroscopeEnabled, using bit 36: true with no config, false when the bit is
     * clear, and true when it is set and phaseIndex still equals 0x504.
     */
    static boolean isAccelerometerEnabled() {
        boolean enabled = true;
        if (ConfigRegistry.config != null) {
            if ((ConfigRegistry.config.getOptions() & ConfigRegistry.OPTION_ACCELEROMETER) > 0L) {
                // Control-flow filler driven by the phase counters
                if ((ConfigRegistry.phaseIndex ^ 0x504) != 0) {
                    // Entered only when phaseIndex differs from 0x504 (1284); at the starting
                    // value the XOR is zero, the block is skipped and the method returns true.
                    while (true) {
                        int index = ConfigRegistry.phaseIndex;
                        if (phaseCounter <= 3611) {
                            while (true) {
                                int counter = phaseCounter;
                                // Adding 117 means case 19 matches a phaseCounter of -98 and case
                                // 197 matches 80.
                                switch (counter + 117) {
                                    case 19:
                                        phaseCounter = (phaseCounter >> 48) * 37;
                                        continue;
                                    case 197:
                                        // A shift distance of 96 masks to 0, so this line sets
                                        // phaseCounter to twice counter, e.g. 80 becomes 160.
                                        phaseCounter = (phaseCounter >> 96) + counter;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }
                        }
                        // The switch on index plus 39 only acts when the snapshot of phaseIndex
                        // was 56 (56 + 39 = 95); other values continue the outer loop.
                        index += 39;
                        switch (index) {
                            case 95:
                                mixLoop: while (true) {
                                    // Snapshot taken before any counter updates in this pass, so
                                    // the value mixed below is the phaseIndex at the start of the
                                    // pass.
                                    int previousIndex = ConfigRegistry.phaseIndex;
                                    if ((phaseCounter ^ 0xe1c) != 0) {
                                        while (true) {
                                            int counter = phaseCounter;
                                            switch (counter + 65) {
                                                case 63:
                                                    while (true) {
                                                        phaseCounter = phaseCounter + counter + counter;
                                                    }
                                                case 83:
                                                    // The shift distances 49 and 20 mask to 17 and 20;
                                                    // the result is then XORed with 0xe60.
                                                    phaseCounter = phaseCounter >> 49 >> 20 ^ 0xe60;
                                                    break;
                                                case 177:
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            phaseCounter = phaseCounter % 2 % 27;
                                        }
                                    }
                                    // Multiplies by 6840 (114*60) in int arithmetic, which wraps
                                    // on overflow rather than failing; for example 56 gives
                                    // 383040.
                                    int mixed = previousIndex * 114 * 60;
                                    if ((phaseCounter ^ 0xe1c) != 0) {
                                        while (true) {
                                            switch (phaseCounter + 143) {
                                                case 98:
                                                    while (true) {
                                                        phaseCounter = (phaseCounter ^ 0x7a0) * 91;
                                                    }
                                                default:
                                                    continue;
                                            }
                                        }
                                    }
                                    // XOR with 0x114e produces the new phaseIndex; continuing
                                    // mixLoop later takes a fresh snapshot of this value.
                                    ConfigRegistry.phaseIndex = mixed ^ 0x114e;
                                    if ((phaseCounter ^ 0xe1c) != 0) {
                                        while (true) {
                                            switch (phaseCounter + 52) {
                                                case 44:
                                                    // The shift of 44 masks to 12, and "continue
                                                    // mixLoop" restarts the outer mixing loop rather
                                                    // than this inner switch.
                                                    phaseCounter = phaseCounter % 12 * 54 >> 44;
                                                    continue mixLoop;
                                                case 168:
                                                    while (true) {
                                                        phaseCounter = phaseCounter * 85 ^ 0xce6 ^ 0x1525;
                                                    }
                                                case 363:
                                                    phaseCounter = phaseCounter * 50 ^ 0xdd9;
                                                    continue;
                                                default:
                                                    continue;
                                            }
                                        }
                                    }
                                }
                            default:
                                continue;
                        }
                    }
                }
            } else {
                enabled = false;
            }
        }
        return enabled;
    }

    /**
     * Reads the option mask before the counter-driven blocks and tests bit 41 afterwards; with no
     * config it returns true, and with the starting counters only the final bit test decides the
     * result.
     */
    static boolean isMagnetometerEnabled() {
        boolean enabled = true;
        if (ConfigRegistry.config != null) {
            // Read once here, so the magnetometer test further down uses this value even if the
            // blocks in between run for a long time.
            long options = ConfigRegistry.config.getOptions();
            // Control-flow filler driven by the phase counters
            if (phaseCounter <= 3611) {
                while (true) {
                    int counter = phaseCounter;
                    // Adding 208 maps cases 77, 233, 429 and 607 to phaseCounter values -131, 25,
                    // 221 and 399.
                    switch (counter + 208) {
                        case 77:
                            phaseCounter = (phaseCounter >> 86) % 36;
                            break;
                        case 233:
                            phaseCounter = phaseCounter * 40 + counter;
                        // Case 233 has no break, so a phaseCounter of 25 runs the update above and
                        // then falls into this case's loop.
                        case 429:
                            while (true) {
                                // A shift distance of 118 masks to 22.
                                phaseCounter = (phaseCounter + counter) * 81 >> 118;
                            }
                        case 607:
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        phaseCounter = (phaseCounter + counter) * 25 + counter;
                    }
                }
            }
            // Skipped at the starting phaseIndex of 1284, leaving only the magnetometer bit test
            // below.
            if (ConfigRegistry.phaseIndex <= 1283) {
                if (phaseCounter <= 3611) {
                    while (true) {
                        int counter = phaseCounter;
                        switch (counter + 39) {
                            case 75:
                                phaseCounter = phaseCounter % 10 + counter;
                                break;
                            case 211:
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            phaseCounter = (phaseCounter ^ 0x6cf ^ 0x8cc) % 80;
                            phaseCounter = phaseCounter % 10 + counter;
                        }
                    }
                }
                indexLoop: while (true) {
                    int index = ConfigRegistry.phaseIndex;
                    // Adding 52 maps cases 33, 40 and 179 to phaseIndex values -19, -12 and 127;
                    // only case 179 leaves indexLoop directly.
                    switch (index + 52) {
                        case 33:
                            break;
                        case 40:
                            ConfigRegistry.phaseIndex = (ConfigRegistry.phaseIndex ^ 0x7ef) % 6;
                            break;
                        case 179:
                            {
                                // Java's % keeps the sign of the dividend, so a negative
                                // phaseIndex gives a remainder between -104 and 0.
                                int remainder = ConfigRegistry.phaseIndex % 105;
                                if ((phaseCounter ^ 0xe1c) != 0) {
                                    while (true) {
                                        int counter = phaseCounter;
                                        switch (counter + 234) {
                                            case 41:
                                                phaseCounter = phaseCounter % 23 % 54;
                                                break;
                                            case 114:
                                                break;
                                            default:
                                                continue;
                                        }
                                        while (true) {
                                            phaseCounter = phaseCounter + counter >> 120 >> 70;
                                        }
                                    }
                                }
                                // A shift of 112 masks to 16; since remainder % 34 lies between
                                // -33 and 33, shifting it right by 16 yields 0 for non-negative
                                // values and -1 for negative ones.
                                ConfigRegistry.phaseIndex = remainder % 34 >> 112;
                                break indexLoop;
                            }
                        default:
                            continue;
                    }
                    // Runs at least once and repeats only while phaseCounter equals 0xe1c; each
                    // pass sets phaseIndex to the snapshot plus three times index.
                    do {
                        int previousIndex = ConfigRegistry.phaseIndex;
                        if ((phaseCounter ^ 0xe1c) != 0) {
                            counterLoop: while (true) {
                                int counter = phaseCounter;
                                int next;
                                // Adding 195 maps cases 18, 97, 461 and 263 to phaseCounter values
                                // -177, -98, 266 and 68; case 461 has no break and falls into 263.
                                switch (counter + 195) {
                                    case 18:
                                        // Leaving counterLoop this way skips the assignment from
                                        // next, so phaseCounter keeps its current value.
                                        break counterLoop;
                                    case 97:
                                        next = (phaseCounter ^ 0xe55) * 20;
                                        break;
                                    case 461:
                                        // A shift distance of 67 masks to 3.
                                        phaseCounter = (phaseCounter >> 67) + counter;
                                    case 263:
                                        // A shift distance of 88 masks to 24.
                                        next = (phaseCounter ^ 0xb84) * 101 >> 88;
                                        break;
                                    default:
                                        continue;
                                }
                                phaseCounter = next;
                                break;
                            }
                            while (true) {
                                // A shift distance of 109 masks to 13.
                                phaseCounter = phaseCounter * 72 >> 109;
                            }
                        }
                        // Uses the index snapshot taken at the top of indexLoop, not the
                        // phaseIndex updated inside the loop.
                        ConfigRegistry.phaseIndex = previousIndex + index + index + index;
                    } while ((phaseCounter ^ 0xe1c) == 0);
                    while (true) {
                        switch (phaseCounter + 156) {
                            case 70:
                                while (true) {
                                    phaseCounter = (phaseCounter ^ 0x13bd) >> 31 ^ 0x12c3;
                                }
                            case 255:
                                while (true) {
                                    phaseCounter = phaseCounter ^ 0x13e7 ^ 0xdbb;
                                }
                            default:
                                continue;
                        }
                    }
                }
            }
            // OPTION_MAGNETOMETER is bit 41 alone, so this is a nonzero test on the mask read
            // earlier; a clear bit makes the method return false.
            if ((options & ConfigRegistry.OPTION_MAGNETOMETER) > 0L) {
                // Skipped when phaseCounter equals 0xe1c; adding 65 maps case 49 to -16 and case
                // 126 to 61.
                if ((phaseCounter ^ 0xe1c) != 0) {
                    while (true) {
                        int counter = phaseCounter;
                        switch (counter + 65) {
                            case 49:
                                phaseCounter = (phaseCounter % 33 ^ 0xab4) + counter;
                                break;
                            case 126:
                                while (true) {
                                    phaseCounter = (phaseCounter ^ 0x80a) * 115;
                                }
                            default:
                                continue;
                        }
                        break;
                    }
                }
                // Skipped at the starting phaseIndex of 1284, so the method reaches the final
                // return with enabled true.
                if (ConfigRegistry.phaseIndex <= 1283) {
                    if (phaseCounter <= 3611) {
                        while (true) {
                            int counter = phaseCounter;
                            switch (counter + 78) {
                                case 80:
                                    while (true) {
                                        phaseCounter = ((phaseCounter >> 24) + counter) % 31;
                                    }
                                default:
                                    continue;
                            }
                        }
                    }
                    while (true) {
                        // Adding 39 maps cases 81, 181 and 285 to phaseIndex values 42, 142 and
                        // 246; cases 81 and 181 return, and case 285 rewrites phaseIndex and
                        // re-runs the switch.
                        switch (ConfigRegistry.phaseIndex + 39) {
                            case 81:
                                // For 42 this gives 42 % 50 * 85 = 3570 before the method returns.
                                ConfigRegistry.phaseIndex = ConfigRegistry.phaseIndex % 50 * 85;
                                if (phaseCounter <= 3611) {
                                    while (true) {
                                        int counter = phaseCounter;
                                        switch (counter + 130) {
                                            case 52:
                                                phaseCounter = phaseCounter % 64 * 80 % 94;
                                                // enabled is still true here because only the else
                                                // branch sets it to false.
                                                return enabled;
                                            case 125:
                                                break;
                                            case 298:
                                                phaseCounter = (phaseCounter + counter) % 51;
                                                break;
                                            default:
                                                continue;
                                        }
                                        // A shift distance of 37 masks to 5 before the modulo by
                                        // 124.
                                        phaseCounter = (phaseCounter * 51 >> 37) % 124;
                                    }
                                }
                                return enabled;
                            case 181:
                                // For 142, shifting right by 20 gives 0, XOR 0x57c gives 1404, and
                                // 1404 % 90 = 54.
                                ConfigRegistry.phaseIndex = (ConfigRegistry.phaseIndex >> 20 ^ 0x57c) % 90;
                                return enabled;
                            case 285:
                                // A shift of 25 on a value below 18 always gives 0 or -1, and the
                                // switch is then evaluated again with that value.
                                ConfigRegistry.phaseIndex = ConfigRegistry.phaseIndex % 18 >> 25;
                                continue;
                            default:
                                continue;
                        }
                    }
                }
            } else {
                enabled = false;
            }
        }
        // Reached with true when no config is set or the guarded blocks are skipped, and with
        // false when the magnetometer bit is clear.
        return enabled;
    }
}
