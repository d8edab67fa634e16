/*
 * Holds the settings for one profiling session and fills them from a loosely typed map of values.
 * A new instance starts from fixed defaults. applyConfig then overwrites each field whose key is
 * present in the map, choosing the stored value by the runtime type of the map entry.
 * isProfilingReady reports whether the enabled flag, session id, connection object and both
 * parameter maps are in place, so it stays false on a fresh instance until applyConfig has
 * supplied them. Every map key and the default user agent come from LocalStrings.decode. The
 * shared static counters tickState and tickCount gate many inline blocks; while they hold their
 * initial values, each such block is skipped and each method's result comes from the plain
 * statements around those blocks.
 */
package app.location;

import android.app.Activity;

import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Package-private and final, built with the no-argument constructor; each instance holds one
 * session's settings, while every static field below is shared by all instances.
 */
final class ProfilingConfig {

    // The guard blocks that test tickState and tickCount only run once
    // those counters have left their initial values.
    public static int tickState;
    /**
     * The static initializer sets these to 7856, which is 0x1eb0, and 8200, which is 0x2008, the
     * exact constants the guard tests XOR against. At those values tickState <= 7855, tickCount <=
     * 8199 and both XOR-against-constant tests are false. Being public and static, one value of
     * each is shared by every instance and can be written from outside the class.
     */
    public static int tickCount;

    /**
     * Class-wide text values, each assigned once from LocalStrings.decode in the static
     * initializer, after the two LocalStrings fields there have been set; package-private, so
     * other classes in app.location can read them.
     */
    static String encodedText01;
    static String encodedText02;
    static String encodedText03;
    static String encodedText04;
    static String encodedText05;
    static String encodedText06;
    static String encodedText07;
    static String encodedText08;
    static String encodedText09;
    static String encodedText10;
    static String encodedText11;
    static String encodedText12;
    static String encodedText13;
    static String encodedText14;
    static String encodedText15;
    static String encodedText16;
    static String encodedText17;
    static String encodedText18;
    static String encodedText19;
    static String encodedText20;
    static String encodedText21;
    static String encodedText22;
    static String encodedText23;
    static String encodedText24;
    static String encodedText25;
    static String encodedText26;
    static String encodedText27;
    static String encodedText28;

    /**
     * Written only by applyConfig, and true only for a Boolean true under its key; any other
     * value, including null, sets it false. isProfilingReady returns false whenever this is false.
     */
    boolean profilingEnabled = false;
    /**
     * Becomes true only when its key maps to Boolean true; a present key with any other value
     * stores false, and an absent key leaves the current value.
     */
    boolean collectDeviceData = false;
    /**
     * Filled only from a Long: 45000L stores 45000, while an Integer 45000 or a String under the
     * same key stores 0.
     */
    long sessionTimeout = 0L;
    /**
     * Keeps 0 from its declaration; the constructor does not reset it, and applyConfig sets it
     * through getIntValue.
     */
    int retryCount = 0;
    /**
     * These four defaults (60, 500, 6 and 65535) come from the field initializers alone, because
     * the constructor body never assigns them; they last until applyConfig sees the matching key,
     * after which a non-Integer value turns them into 0.
     */
    int timeoutSeconds = 60;
    int pollIntervalMs = 500;
    int maxRetries = 6;
    int maxPort = 65535;
    /**
     * The int fields from here to maxConnections have no initializer and are set to 0 by the
     * constructor; applyConfig replaces each one through getIntValue.
     */
    int sampleRate;
    int batchSize;
    int maxBatchAge;
    int queueLimit;
    int threadPoolSize;
    int connectionCount;
    int readTimeout;
    int writeTimeout;
    int maxConnections;
    /**
     * Assigned by a plain cast in applyConfig, so a non-String value makes that method throw
     * ClassCastException; isProfilingReady requires PayloadEncoder.isNotEmpty to accept it.
     */
    String sessionId;
    /**
     * Stored from a raw Map cast, so the String key and value types are not checked at run time
     * because of generic erasure; the caller's map object itself is held, and later changes to it
     * show through this field.
     */
    Map<String, String> customParams;
    /**
     * Must be non-null with at least one entry for isProfilingReady to return true; a present key
     * with a non-Map value resets it to null.
     */
    Map<String, String> profileParams;
    /**
     * Replaced only by a non-empty Set, so an empty or mistyped value cannot clear an earlier
     * list; the same holds for blockedDomains.
     */
    Set<String> allowedDomains;
    Set<String> blockedDomains;
    /**
     * True only for a Boolean true under its key; a present key with any other value stores false.
     */
    boolean useCachedResults;
    /**
     * Starts as a text decoded in the constructor and is replaced only by a String, which is
     * stored trimmed.
     */
    String userAgent;
    boolean logEnabled;
    /**
     * Set only when the value is an Activity; unlike the Map fields, a mistyped value leaves the
     * previous Activity in place instead of clearing it.
     */
    Activity hostActivity;
    /**
     * Assigned by a cast in applyConfig, so an object that does not implement
     * TMXProfilingConnectionsInterface throws ClassCastException, while a null value stores null;
     * isProfilingReady needs it non-null.
     */
    TMXProfilingConnectionsInterface profilingConnection;

    static {
        // The two LocalStrings fields are assigned before any decode call in this block; 2009 + 6
        // gives 2015 and 2295 + 288 gives 2583.
        LocalStrings.decodeSeed = 2009 + 6;
        // These starting values make every guard test in the class false: 7856 <= 7855 fails and
        // 7856 ^ 0x1eb0 is 0, while 8200 <= 8199 fails and 8200 ^ 0x2008 is 0.
        tickState = 7856;
        tickCount = 8200;
        LocalStrings.decodeShift = 2295 + 288;
        // The text fields are filled in order, 01 through 28, once per class load; a failure in
        // decode here would surface as an ExceptionInInitializerError on first use of the class.
        encodedText01 = LocalStrings.decode("");
        encodedText02 = LocalStrings.decode("");
        encodedText03 = LocalStrings.decode("");
        encodedText04 = LocalStrings.decode("");
        encodedText05 = LocalStrings.decode("");
        encodedText06 = LocalStrings.decode("");
        encodedText07 = LocalStrings.decode("");
        encodedText08 = LocalStrings.decode("");
        encodedText09 = LocalStrings.decode("");
        encodedText10 = LocalStrings.decode("");
        encodedText11 = LocalStrings.decode("");
        encodedText12 = LocalStrings.decode("");
        encodedText13 = LocalStrings.decode("");
        encodedText14 = LocalStrings.decode("");
        encodedText15 = LocalStrings.decode("");
        encodedText16 = LocalStrings.decode("");
        encodedText17 = LocalStrings.decode("");
        encodedText18 = LocalStrings.decode("");
        encodedText19 = LocalStrings.decode("");
        encodedText20 = LocalStrings.decode("");
        encodedText21 = LocalStrings.decode("");
        encodedText22 = LocalStrings.decode("");
        encodedText23 = LocalStrings.decode("");
        encodedText24 = LocalStrings.decode("");
        encodedText25 = LocalStrings.decode("");
        encodedText26 = LocalStrings.decode("");
        encodedText27 = LocalStrings.decode("");
        encodedText28 = LocalStrings.decode("");
    }

    /**
     * Builds an instance with zeroed counters, null maps, sets and session id, false flags and a
     * freshly decoded user agent. With tickState at 7856 the test tickState <= 7855 fails, so this
     * first guard block is skipped and control goes straight to the zero assignments.
     */
    ProfilingConfig() {
        if (tickState <= 7855) {
            while (true) {
                int state = tickState;
                switch (state + 13) {
                    case 7:
                        break;
                    case 204:
                        tickState = (tickState >> 79) * 17 * 48;
                    case 273:
                        tickState = (tickState + state >> 18) * 55;
                        break;
                    default:
                        continue;
                }
                while (true) {
                    tickState = (tickState >> 60) + state;
                }
            }
        }
        // Field initializers have already run by this point, so these statements store the same 0
        // that the fields already hold; timeoutSeconds, pollIntervalMs, maxRetries and maxPort are
        // not touched and keep their declared defaults.
        sampleRate = 0;
        batchSize = 0;
        maxBatchAge = 0;
        queueLimit = 0;
        // Skipped for the same reason: 7856 + 156 is never reached because the test tickState <=
        // 7855 is false.
        if (tickState <= 7855) {
            while (true) {
                switch (tickState + 156) {
                    case 97:
                        tickState = tickState * 21 ^ 0xeb1;
                        break;
                    default:
                        continue;
                }
                break;
            }
        }
        threadPoolSize = 0;
        // tickCount starts at 8200, so tickCount <= 8199 fails and the whole nested block down to
        // the closing brace is bypassed, leaving both counters unchanged.
        if (tickCount <= 8199) {
            if (tickState <= 7855) {
                while (true) {
                    switch (tickState + 39) {
                        case 53:
                            tickState = tickState * 98 ^ 0xf34;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            countLoop:
            while (true) {
                int count = tickCount;
                countSwitch:
                switch (count + 13) {
                    case 56:
                        tickCount = (tickCount >> 19) + count;
                        if (tickState <= 7855) {
                            while (true) {
                                int state = tickState;
                                switch (state + 91) {
                                    case 37:
                                        tickState = tickState + state + state;
                                        break countSwitch;
                                    default:
                                        continue;
                                }
                            }
                        }
                        break;
                    case 61:
                        tickCount = tickCount + count + count;
                        if ((tickState ^ 0x1eb0) != 0) {
                            stateLoop:
                            while (true) {
                                int state = tickState;
                                switch (state + 104) {
                                    case 86:
                                        while (true) {
                                            tickState = tickState % 17 ^ 0xdd0;
                                        }
                                    case 156:
                                        break;
                                    case 315:
                                        tickState = tickState + state + state ^ 0x122b;
                                        break stateLoop;
                                    case 362:
                                        tickState = (tickState ^ 0x732) * 80;
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    tickState = (tickState ^ 0x8b4) % 31 >> 4;
                                }
                            }
                        }
                        break countLoop;
                    case 70:
                        retryLoop:
                        while (true) {
                            int next = tickCount + count;
                            if (tickState <= 7855) {
                                adjustLoop:
                                while (true) {
                                    switch (tickState + 117) {
                                        case 2:
                                            tickState = tickState % 98 >> 2;
                                            break;
                                        case 49:
                                            break;
                                        case 84:
                                            tickState = (tickState * 80 ^ 0xc77) * 19;
                                            break adjustLoop;
                                        default:
                                            continue;
                                    }
                                    while (true) {
                                        tickState = tickState >> 59 >> 97;
                                        tickState = tickState % 98 >> 2;
                                    }
                                }
                            }
                            tickCount = (next >> 31) + count;
                            if ((tickState ^ 0x1eb0) != 0) {
                                while (true) {
                                    switch (tickState + 78) {
                                        case 23:
                                            tickState = tickState % 63 ^ 0x714;
                                            continue retryLoop;
                                        case 212:
                                            while (true) {
                                                tickState = tickState * 49 ^ 0x89b;
                                            }
                                        case 398:
                                            while (true) {
                                                tickState = (tickState >> 46 ^ 0x12ab) * 114;
                                            }
                                        default:
                                            continue;
                                    }
                                }
                            }
                        }
                    case 220:
                        break;
                    default:
                        continue;
                }
                spinLoop:
                while (true) {
                    tickCount = (tickCount >> 31 >> 93) + count;
                    if (tickState <= 7855) {
                        while (true) {
                            int state = tickState;
                            switch (state + 52) {
                                case 34:
                                    tickState = tickState * 60 >> 41;
                                    continue;
                                case 171:
                                    tickState = (tickState % 71 ^ 0xa87) * 8;
                                    break;
                                case 207:
                                    while (true) {
                                        tickState = (tickState >> 80) + state >> 81;
                                    }
                                default:
                                    continue;
                            }
                            break;
                        }
                    }
                    tickCount = (tickCount >> 19) + count;
                    if (tickState <= 7855) {
                        while (true) {
                            int state = tickState;
                            switch (state + 91) {
                                case 37:
                                    tickState = tickState + state + state;
                                    continue spinLoop;
                                default:
                                    continue;
                            }
                        }
                    }
                }
            }
        }
        // Resets the remaining counters, the session id, both maps and both domain sets;
        // applyConfig later fills only the entries its map names.
        connectionCount = 0;
        readTimeout = 0;
        writeTimeout = 0;
        maxConnections = 0;
        sessionId = null;
        customParams = null;
        profileParams = null;
        allowedDomains = null;
        blockedDomains = null;
        useCachedResults = false;
        // The default user agent is decoded again for every instance instead of being read from a
        // static field.
        String defaultUserAgent = LocalStrings.decode("");
        // Skipped while tickState holds 7856, so defaultUserAgent goes to userAgent unchanged.
        if (tickState <= 7855) {
            while (true) {
                switch (tickState + 169) {
                    case 72:
                        tickState = ((tickState ^ 0xfc3) >> 26) * 84;
                        break;
                    default:
                        continue;
                }
                break;
            }
        }
        userAgent = defaultUserAgent;
        logEnabled = false;
        // Both references start null, so isProfilingReady returns false on any instance that
        // applyConfig has not given a connection.
        hostActivity = null;
        profilingConnection = null;
    }

    private int getIntValue(@Nonnull Map<String, Object> config, String key) {
        Object value = config.get(key);
        // Bypassed at tickState 7856, so the value read above is what the return below inspects.
        if (tickState <= 7855) {
            while (true) {
                int state = tickState;
                switch (state + 13) {
                    case 63:
                        tickState = (tickState ^ 0x100f) % 75 ^ 0x40f;
                        break;
                    case 186:
                        tickState = (tickState >> 108) + state;
                        continue;
                    default:
                        continue;
                }
                break;
            }
        }
        // instanceof is false for null, so the unboxing cast never sees a null and cannot throw
        // NullPointerException.
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * Copies recognised entries from config into the fields in a fixed order. A key that is absent
     * leaves its field unchanged, so a second call merges its map over the results of the first. A
     * null map returns at once with nothing changed. A ClassCastException from the sessionId or
     * profilingConnection cast stops the method, and every key after that point is left unapplied.
     */
    void applyConfig(Map<String, Object> config) {
        if (config == null) {
            return;
        }
        // Each setting tests containsKey and then calls get with a separate decode call; a key
        // mapped to null counts as present, so it writes the fallback value (0, null or false)
        // over the current one.
        if (config.containsKey(LocalStrings.decode(""))) {
            // Not entered while tickState is 7856, so the lookup below follows immediately.
            if (tickState <= 7855) {
                while (true) {
                    int state = tickState;
                    switch (state + 39) {
                        case 53:
                            break;
                        case 247:
                            tickState = tickState >> 95 >> 112;
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        tickState = tickState * 66 + state;
                    }
                }
            }
            // The raw value is read before any guard block, so whichever type it has decides
            // sessionTimeout below.
            Object timeoutValue = config.get(LocalStrings.decode(""));
            // Snapshot of tickCount, 8200 at start, which makes the count <= 8199 test further
            // down fail.
            int count = tickCount;
            // 7856 ^ 0x1eb0 is 0, so this block and the one at 392 are both skipped and the
            // counters stay put.
            if ((tickState ^ 0x1eb0) != 0) {
                while (true) {
                    int state = tickState;
                    int next;
                    switch (state + 988) {
                        case 28:
                            next = (tickState ^ 0xae4) + state;
                            break;
                        case 164:
                            next = tickState ^ 0x8e4;
                            break;
                        default:
                            continue;
                    }
                    tickState = next + state;
                    break;
                }
            }
            if (count <= 8199) {
                while (true) {
                    int next = tickCount;
                    switch (next + 559) {
                        case 28:
                            while (true) {
                                int mixed = tickCount;
                                if ((tickState ^ 0x1eb0) != 0) {
                                    while (true) {
                                        switch (tickState + 507) {
                                            case 58:
                                                tickState = (tickState ^ 0x42c) >> 104;
                                            case 88:
                                                tickState = tickState % 18 * 101;
                                                break;
                                            case 155:
                                                break;
                                            default:
                                                continue;
                                        }
                                        tickState = (tickState ^ 0x12de) >> 71;
                                    }
                                }
                                int shifted = mixed * 89 >> 95;
                                if ((tickState ^ 0x1eb0) != 0) {
                                    while (true) {
                                        switch (tickState + 1066) {
                                            case 18:
                                                while (true) {
                                                    tickState = tickState % 61 * 55;
                                                }
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                tickCount = shifted % 67;
                            }
                        case 68:
                            {
                                int mixed = tickCount ^ 0xf37;
                                if ((tickState ^ 0x1eb0) != 0) {
                                    while (true) {
                                        int state = tickState;
                                        switch (state + 975) {
                                            case 81:
                                                tickState = tickState % 117 + state;
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                tickCount = (mixed + next) % 60;
                                if ((tickState ^ 0x1eb0) != 0) {
                                    mixLoop:
                                    while (true) {
                                        int state = tickState;
                                        switch (state + 520) {
                                            case 88:
                                                tickState = (tickState + state + state) % 109;
                                                break;
                                            case 240:
                                                break;
                                            case 361:
                                                tickState = tickState + state + state + state;
                                                break mixLoop;
                                            default:
                                                continue;
                                        }
                                        tickState = tickState + state >> 38;
                                        break;
                                    }
                                }
                                break;
                            }
                        default:
                            continue;
                    }
                    break;
                }
            }
            // Only a java.lang.Long passes; boxed Integer, Short or Double values do not, and null
            // does not.
            boolean isLong = timeoutValue instanceof Long;
            if ((tickState ^ 0x1eb0) != 0) {
                int state;
                stateLoop:
                while (true) {
                    state = tickState;
                    int next;
                    switch (state + 936) {
                        case 271:
                            tickState = tickState % 63 * 83 + state;
                        case 71:
                            next = tickState >> 88 >> 13;
                            break;
                        case 207:
                            break stateLoop;
                        case 307:
                            next = tickState ^ 0x40f ^ 0x1089;
                            break;
                        default:
                            continue;
                    }
                    tickState = next;
                    break;
                }
                tickState = (tickState + state >> 124) + state;
            }
            // An earlier timeout is overwritten even by a mistyped value: a previous 45000 becomes
            // 0 if the map now holds the Integer 45000.
            sessionTimeout = isLong ? ((Long) timeoutValue).longValue() : 0L;
        }
        // The int settings all go through getIntValue, so a present key whose value is not an
        // Integer replaces the default with 0; for example, timeoutSeconds drops from 60 to 0 when
        // its value is the String "60".
        if (config.containsKey(LocalStrings.decode(""))) {
            timeoutSeconds = getIntValue(config, LocalStrings.decode(""));
        }
        if (config.containsKey(LocalStrings.decode(""))) {
            pollIntervalMs = getIntValue(config, LocalStrings.decode(""));
        }
        if (config.containsKey(LocalStrings.decode(""))) {
            maxRetries = getIntValue(config, LocalStrings.decode(""));
        }
        if (config.containsKey(LocalStrings.decode(""))) {
            maxPort = getIntValue(config, LocalStrings.decode(""));
        }
        // On a fresh instance these four already hold 0, so a mistyped value leaves them looking
        // as if the key were absent.
        if (config.containsKey(LocalStrings.decode(""))) {
            sampleRate = getIntValue(config, LocalStrings.decode(""));
        }
        if (config.containsKey(LocalStrings.decode(""))) {
            batchSize = getIntValue(config, LocalStrings.decode(""));
        }
        if (config.containsKey(LocalStrings.decode(""))) {
            maxBatchAge = getIntValue(config, LocalStrings.decode(""));
        }
        if (config.containsKey(LocalStrings.decode(""))) {
            queueLimit = getIntValue(config, LocalStrings.decode(""));
        }
        // The guard here is skipped at tickState 7856, so threadPoolSize is assigned through
        // getIntValue like the other ints.
        if (config.containsKey(LocalStrings.decode(""))) {
            if ((tickState ^ 0x1eb0) != 0) {
                int state;
                stateLoop:
                while (true) {
                    state = tickState;
                    int next;
                    switch (state + 1001) {
                        case 56:
                            break stateLoop;
                        case 244:
                            break;
                        case 294:
                            next = tickState % 33 % 55 >> 87;
                            tickState = next;
                            break;
                        case 374:
                            next = tickState + state >> 65 >> 34;
                            tickState = next;
                            break;
                        default:
                            continue;
                    }
                    tickState = tickState >> 105 >> 122;
                    break;
                }
                while (true) {
                    tickState = tickState + state >> 49;
                }
            }
            threadPoolSize = getIntValue(config, LocalStrings.decode(""));
        }
        // A null value stores null; any non-String value throws ClassCastException, and the
        // settings after this one are then left unapplied.
        if (config.containsKey(LocalStrings.decode(""))) {
            sessionId = (String) config.get(LocalStrings.decode(""));
        }
        // A Map value is stored as the same object; anything else, including null, sets
        // profileParams to null, which makes isProfilingReady return false.
        if (config.containsKey(LocalStrings.decode(""))) {
            Object paramsVal = config.get(LocalStrings.decode(""));
            Map params;
            if (paramsVal instanceof Map) {
                params = (Map) paramsVal;
                // Skipped while tickState is 7856, leaving params as the cast map.
                if ((tickState ^ 0x1eb0) != 0) {
                    while (true) {
                        int state = tickState;
                        switch (state + 650) {
                            case 39:
                                while (true) {
                                    tickState = (tickState % 76 >> 60) + state;
                                }
                            case 165:
                                tickState = tickState + state ^ 0x905 ^ 0xfd8;
                                continue;
                            case 288:
                                tickState = tickState * 88 >> 83;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                }
            } else {
                params = null;
            }
            profileParams = params;
        }
        // Same rule as profileParams: a Map is kept as given, and any other value clears
        // customParams to null.
        if (config.containsKey(LocalStrings.decode(""))) {
            Object paramsVal = config.get(LocalStrings.decode(""));
            // Both guards in this branch test counters that are still at their starting values, so
            // neither runs.
            if ((tickState ^ 0x1eb0) != 0) {
                while (true) {
                    switch (tickState + 156) {
                        case 29:
                            tickState = tickState * 54 % 41;
                            break;
                        case 37:
                            tickState = tickState % 13 ^ 0x1569;
                            continue;
                        case 121:
                            while (true) {
                                tickState = tickState * 100 >> 13;
                            }
                        default:
                            continue;
                    }
                    break;
                }
            }
            Map params;
            if (paramsVal instanceof Map) {
                params = (Map) paramsVal;
                if (tickCount <= 8199) {
                    while (true) {
                        switch (tickCount + 260) {
                            case 34:
                                countLoop:
                                while (true) {
                                    tickCount = (tickCount >> 47) * 124;
                                    if (tickState <= 7855) {
                                        while (true) {
                                            int state = tickState;
                                            switch (state + 390) {
                                                case 53:
                                                    tickState = (tickState >> 34) + state ^ 0xecb;
                                                    continue countLoop;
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
                params = null;
            }
            customParams = params;
        }
        // No type test precedes the cast, so a wrong type throws ClassCastException and stops the
        // remaining settings, while null simply clears the connection.
        if (config.containsKey(LocalStrings.decode(""))) {
            profilingConnection = (TMXProfilingConnectionsInterface) config.get(LocalStrings.decode(""));
        }
        // Four more int settings, each falling back to 0 through getIntValue when the value is not
        // an Integer.
        if (config.containsKey(LocalStrings.decode(""))) {
            connectionCount = getIntValue(config, LocalStrings.decode(""));
        }
        if (config.containsKey(LocalStrings.decode(""))) {
            readTimeout = getIntValue(config, LocalStrings.decode(""));
        }
        if (config.containsKey(LocalStrings.decode(""))) {
            writeTimeout = getIntValue(config, LocalStrings.decode(""));
        }
        if (config.containsKey(LocalStrings.decode(""))) {
            maxConnections = getIntValue(config, LocalStrings.decode(""));
        }
        // retryCount is the one int field here whose 0 comes from its declaration rather than from
        // the constructor.
        if (config.containsKey(LocalStrings.decode(""))) {
            retryCount = getIntValue(config, LocalStrings.decode(""));
        }
        // The key text is decoded once into a local for the containsKey test, while the get below
        // decodes its own text again.
        String activityKey = LocalStrings.decode("");
        // At tickState 7856 the XOR test yields 0, so this block is passed over.
        if ((tickState ^ 0x1eb0) != 0) {
            while (true) {
                int state = tickState;
                switch (state + 247) {
                    case 48:
                        tickState = (tickState ^ 0xa44) % 124 * 59;
                        continue;
                    case 172:
                        while (true) {
                            tickState = (tickState + state) % 54;
                        }
                    default:
                        continue;
                }
            }
        }
        // Only an Activity instance is stored; a present key with another value or null leaves
        // hostActivity as it was.
        if (config.containsKey(activityKey)) {
            Object activityVal = config.get(LocalStrings.decode(""));
            if (activityVal instanceof Activity) {
                hostActivity = (Activity) activityVal;
            }
        }
        // A non-Set value or an empty Set leaves allowedDomains untouched, so an empty set cannot
        // clear a list set by an earlier call.
        if (config.containsKey(LocalStrings.decode(""))) {
            Object allowedVal = config.get(LocalStrings.decode(""));
            if (allowedVal instanceof Set) {
                Set allowedSet = (Set) allowedVal;
                if (!allowedSet.isEmpty()) {
                    // The field receives whatever PayloadEncoder.trimmedStrings returns for the
                    // raw Set, whose element types are not checked here.
                    allowedDomains = PayloadEncoder.trimmedStrings(allowedSet);
                }
            }
        }
        // Decoded once into a local for the presence test; the lookup below decodes separately.
        String blockedKey = LocalStrings.decode("");
        if (tickState <= 7855) {
            while (true) {
                int state = tickState;
                switch (state + 1027) {
                    case 54:
                        tickState = (tickState % 59 ^ 0x675) + state;
                        break;
                    case 165:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    tickState = (tickState ^ 0xc5d) >> 105 >> 99;
                }
            }
        }
        // Same rules as allowedDomains: only a non-empty Set replaces blockedDomains.
        if (config.containsKey(blockedKey)) {
            Object blockedVal = config.get(LocalStrings.decode(""));
            if (blockedVal instanceof Set) {
                Set blockedSet = (Set) blockedVal;
                if (!blockedSet.isEmpty()) {
                    blockedDomains = PayloadEncoder.trimmedStrings(blockedSet);
                }
            }
        }
        // collect is declared here but only read at the end, where it becomes collectDeviceData;
        // it stays false unless the last branch sets it.
        boolean hasCacheKey = config.containsKey(LocalStrings.decode(""));
        boolean collect = false;
        if (hasCacheKey) {
            Object cacheVal = config.get(LocalStrings.decode(""));
            boolean useCache;
            // Boolean.TRUE gives true; Boolean.FALSE, the String "true" or null all give false,
            // and the && keeps a null from being unboxed.
            if (cacheVal instanceof Boolean && (Boolean) cacheVal) {
                if (tickState <= 7855) {
                    while (true) {
                        int state = tickState;
                        switch (state + 754) {
                            case 26:
                                tickState = tickState % 1 * 63 >> 108;
                                break;
                            case 365:
                                tickState = (tickState + state) * 37 % 106;
                            case 126:
                                while (true) {
                                    tickState = (tickState >> 42 >> 100) * 46;
                                }
                            case 224:
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            tickState = tickState % 51 * 34 + state;
                        }
                    }
                }
                useCache = true;
            } else {
                useCache = false;
            }
            // Written whenever the key is present, so a mistyped value turns a cached true back
            // into false.
            useCachedResults = useCache;
        }
        // A String is stored trimmed, so "  agent  " becomes "agent"; any other type keeps the
        // current userAgent, which on a fresh instance is the decoded default.
        if (config.containsKey(LocalStrings.decode(""))) {
            Object agentVal = config.get(LocalStrings.decode(""));
            if ((tickState ^ 0x1eb0) != 0) {
                while (true) {
                    int state = tickState;
                    switch (state + 910) {
                        case 42:
                            tickState = (tickState >> 109) * 103 >> 74;
                            break;
                        case 155:
                            break;
                        default:
                            continue;
                    }
                    tickState = (tickState + state ^ 0x9e4) % 55;
                    break;
                }
            }
            if (agentVal instanceof String) {
                userAgent = ((String) agentVal).trim();
            }
        }
        // The presence test uses this local, while the value is fetched with a separate decode
        // call below.
        String logKey = LocalStrings.decode("");
        if (tickState <= 7855) {
            while (true) {
                int state = tickState;
                switch (state + 273) {
                    case 45:
                        tickState = (tickState ^ 0x7ce ^ 0x6c8) + state;
                    case 191:
                        tickState = tickState * 78 % 35;
                        break;
                    case 208:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    tickState = tickState >> 97 ^ 0x624;
                    tickState = (tickState ^ 0x7ce ^ 0x6c8) + state;
                    tickState = tickState * 78 % 35;
                }
            }
        }
        if (config.containsKey(logKey)) {
            Object logVal = config.get(LocalStrings.decode(""));
            boolean log;
            // Same test as for the cache flag: only a Boolean true sets log to true.
            if (logVal instanceof Boolean && (Boolean) logVal) {
                if (tickCount <= 8199) {
                    if (tickState <= 7855) {
                        while (true) {
                            switch (tickState + 533) {
                                case 71:
                                    while (true) {
                                        tickState = (tickState ^ 0x63f) % 51 * 42;
                                    }
                                default:
                                    continue;
                            }
                        }
                    }
                    while (true) {
                        int count = tickCount;
                        switch (count + 468) {
                            case 4:
                                while (true) {
                                    int next = (tickCount ^ 0x9e4) + count;
                                    if (tickState <= 7855) {
                                        while (true) {
                                            int state = tickState;
                                            switch (state + 1079) {
                                                case 82:
                                                    break;
                                                case 261:
                                                    tickState = (tickState >> 15) + state >> 70;
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            while (true) {
                                                tickState = tickState * 96 * 65 ^ 0xf43;
                                            }
                                        }
                                    }
                                    tickCount = next * 55;
                                }
                            default:
                                continue;
                        }
                    }
                }
                log = true;
            } else {
                log = false;
            }
            logEnabled = log;
        }
        // Presence is tested before the guard block, which is skipped at tickState 7856.
        boolean hasEnabledKey = config.containsKey(LocalStrings.decode(""));
        if (tickState <= 7855) {
            while (true) {
                int state = tickState;
                switch (state + 923) {
                    case 33:
                        break;
                    case 210:
                        while (true) {
                            tickState = tickState % 28 * 55 * 4;
                        }
                    case 377:
                        tickState = tickState % 91 + state + state;
                        break;
                    default:
                        continue;
                }
                while (true) {
                    tickState = tickState % 99 * 46 * 105;
                }
            }
        }
        if (hasEnabledKey) {
            Object enabledVal = config.get(LocalStrings.decode(""));
            if (tickState <= 7855) {
                while (true) {
                    switch (tickState + 299) {
                        case 84:
                            while (true) {
                                tickState = (tickState ^ 0xe15) * 4;
                            }
                        case 125:
                            tickState = (tickState >> 65) % 122;
                            continue;
                        default:
                            continue;
                    }
                }
            }
            // The && short-circuits on null and on non-Boolean values, so the flag becomes false
            // without an unboxing error.
            profilingEnabled = enabledVal instanceof Boolean && (Boolean) enabledVal;
        }
        // collectDeviceData is written whenever this key is present, taking the value of collect.
        if (config.containsKey(LocalStrings.decode(""))) {
            Object collectVal = config.get(LocalStrings.decode(""));
            if (tickState <= 7855) {
                while (true) {
                    int state = tickState;
                    switch (state + 845) {
                        case 61:
                            tickState = tickState + state ^ 0x1022;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            // Only Boolean true enters; for everything else collect keeps the false set earlier.
            if (collectVal instanceof Boolean && (Boolean) collectVal) {
                // count takes the current tickCount, 8200 at start.
                int count = tickCount;
                if ((tickState ^ 0x1eb0) != 0) {
                    stateLoop:
                    while (true) {
                        int state = tickState;
                        switch (state + 1053) {
                            case 31:
                                while (true) {
                                    tickState = (tickState + state ^ 0x6a8) >> 94;
                                }
                            case 183:
                                tickState = tickState % 115 % 115 + state;
                                break;
                            case 346:
                                break;
                            case 462:
                                tickState = (tickState ^ 0xa81) >> 32;
                                break stateLoop;
                            default:
                                continue;
                        }
                        while (true) {
                            tickState = (tickState >> 91) % 46;
                        }
                    }
                }
                // 8200 ^ 0x2008 is 0, so this whole branch is skipped and control reaches collect
                // = true directly.
                if ((count ^ 0x2008) != 0) {
                    if (tickState > 7855) {
                        while (true) {
                            int next = tickCount;
                            switch (next + 546) {
                                case 4:
                                    break;
                                case 135:
                                    tickCount = tickCount * 100 + next;
                                    continue;
                                case 288:
                                    {
                                        int mixed = tickCount % 99;
                                        if ((tickState ^ 0x1eb0) != 0) {
                                            while (true) {
                                                switch (tickState + 455) {
                                                    case 95:
                                                        while (true) {
                                                            tickState = tickState * 41 ^ 0x978;
                                                        }
                                                    case 278:
                                                        while (true) {
                                                            tickState = (tickState ^ 0x1547) >> 48;
                                                        }
                                                    default:
                                                        continue;
                                                }
                                            }
                                        }
                                        tickCount = mixed % 34 * 57;
                                        if ((tickState ^ 0x1eb0) != 0) {
                                            while (true) {
                                                int state = tickState;
                                                switch (state + 416) {
                                                    case 53:
                                                        break;
                                                    case 172:
                                                        while (true) {
                                                            tickState = (tickState + state) * 23 >> 74;
                                                        }
                                                    case 284:
                                                        tickState = tickState * 72 + state;
                                                        break;
                                                    case 462:
                                                        tickState = tickState * 97 ^ 0xf86;
                                                        break;
                                                    default:
                                                        continue;
                                                }
                                                tickState = tickState * 32 ^ 0x10c2;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                default:
                                    continue;
                            }
                            int current = tickCount;
                            if ((tickState ^ 0x1eb0) != 0) {
                                while (true) {
                                    int state = tickState;
                                    int shifted;
                                    switch (state + 962) {
                                        case 58:
                                            shifted = tickState + state + state ^ 0xc85;
                                            break;
                                        case 137:
                                            tickState = (tickState % 65 >> 55) % 50;
                                        case 315:
                                            while (true) {
                                                tickState = (tickState >> 7) % 116 + state;
                                            }
                                        case 404:
                                            shifted = tickState + state + state ^ 0x1523;
                                            break;
                                        default:
                                            continue;
                                    }
                                    tickState = shifted;
                                }
                            }
                            tickCount = current ^ 0x4de ^ 0xe24 ^ 0xb70;
                            if ((tickState ^ 0x1eb0) != 0) {
                                break;
                            }
                        }
                    }
                    while (true) {
                        switch (tickState + 403) {
                            case 57:
                                tickState = tickState % 83 * 54;
                                continue;
                            default:
                                continue;
                        }
                    }
                }
                collect = true;
            }
            collectDeviceData = collect;
        }
    }

    /**
     * Returns true only when profilingEnabled is set, sessionId passes PayloadEncoder.isNotEmpty,
     * profilingConnection is non-null, profileParams has at least one entry, and customParams is
     * non-empty and contains one decoded key. Any failed test falls through to false. For example,
     * with every field set but customParams lacking that key, the inner test fails and the result
     * is false.
     */
    boolean isProfilingReady() {
        // profileParams is null-checked before size() is called on it, and the && order guarantees
        // that check comes first.
        if (profilingEnabled && PayloadEncoder.isNotEmpty(sessionId) && profilingConnection != null && profileParams != null) {
            // The size is read once here and reused in the inner test below.
            int size = profileParams.size();
            // tickCount at 8200 makes this test 0, so the block through its closing brace is
            // skipped and size is used unchanged.
            if ((tickCount ^ 0x2008) != 0) {
                if ((tickState ^ 0x1eb0) != 0) {
                    while (true) {
                        int state = tickState;
                        switch (state + 39) {
                            case 60:
                                while (true) {
                                    tickState = (tickState * 84 + state) * 70;
                                }
                            case 257:
                                tickState = (tickState % 102 ^ 0xd27) + state;
                                continue;
                            default:
                                continue;
                        }
                    }
                }
                while (true) {
                    countSwitch:
                    switch (tickCount + 39) {
                        case 75:
                            break;
                        case 203:
                            tickCount = tickCount * 125 * 74 ^ 0xf0e;
                            if ((tickState ^ 0x1eb0) != 0) {
                                while (true) {
                                    int state = tickState;
                                    switch (state + 78) {
                                        case 7:
                                            tickState = (tickState >> 78) + state;
                                            break countSwitch;
                                        case 104:
                                            while (true) {
                                                tickState = (tickState * 61 ^ 0x8bd) % 98;
                                            }
                                        default:
                                            continue;
                                    }
                                }
                            }
                            break;
                        default:
                            continue;
                    }
                    int count = tickCount;
                    if (tickState <= 7855) {
                        int state;
                        stateLoop:
                        while (true) {
                            state = tickState;
                            int next;
                            switch (state + 104) {
                                case 81:
                                    next = tickState % 38 + state ^ 0x918;
                                    break;
                                case 243:
                                    break stateLoop;
                                case 412:
                                    next = tickState % 100 % 93 >> 116;
                                    break;
                                default:
                                    continue;
                            }
                            tickState = next;
                            break;
                        }
                        while (true) {
                            tickState = (tickState + state) % 3;
                        }
                    }
                    tickCount = (count ^ 0x95e) % 2 >> 56;
                    if (tickState <= 7855) {
                        while (true) {
                            int state = tickState;
                            switch (state + 26) {
                                case 42:
                                    tickState = tickState * 113 + state;
                                    break;
                                default:
                                    continue;
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // customParams is null-checked before size() and containsKey, so an absent map yields
            // false rather than a NullPointerException.
            if (size > 0 && customParams != null && customParams.size() > 0
                    && customParams.containsKey(LocalStrings.decode(""))) {
                // Skipped at tickCount 8200, so control reaches the return true that follows.
                if ((tickCount ^ 0x2008) != 0) {
                    while (true) {
                        int count = tickCount;
                        if (tickState <= 7855) {
                            while (true) {
                                int state = tickState;
                                switch (state + 143) {
                                    case 42:
                                        tickState = (tickState ^ 0x8b1) * 27;
                                        break;
                                    case 223:
                                        while (true) {
                                            tickState = tickState % 115 % 58;
                                        }
                                    case 262:
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    tickState = (tickState * 68 + state) % 80;
                                    tickState = (tickState ^ 0x8b1) * 27;
                                }
                            }
                        }
                        count += 26;
                        switch (count) {
                            case 88:
                                {
                                    int current = tickCount;
                                    if ((tickState ^ 0x1eb0) != 0) {
                                        stateLoop:
                                        while (true) {
                                            int state = tickState;
                                            switch (state + 130) {
                                                case 78:
                                                    tickState = tickState + state + state;
                                                    break stateLoop;
                                                case 198:
                                                    tickState = (tickState ^ 0x136f) % 67 % 43;
                                                    break;
                                                case 314:
                                                    tickState = (tickState >> 108) * 35;
                                                    continue;
                                                case 511:
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            while (true) {
                                                tickState = tickState % 86 ^ 0xf35 ^ 0xefe;
                                            }
                                        }
                                    }
                                    tickCount = current * 44 * 8 >> 85;
                                    return true;
                                }
                            default:
                                continue;
                        }
                    }
                }
                // Reached once every readiness test has passed.
                return true;
            }
        }
        // Reached when any single readiness test fails, including on a fresh instance where
        // profilingEnabled is still false.
        return false;
    }
}
