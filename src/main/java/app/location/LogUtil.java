/*
 * Wraps android.util.Log in static methods by level, where several names call the same Log.i,
 * Log.d, Log.w or Log.e. The Object... forms first join the message and the extra values with
 * spaces, and the Throwable overloads pass the cause to Log so that its stack trace is logged.
 * Tags come from a class's simple name. The nested Dev class repeats the levels with debug as its
 * default, and the static logger field holds one Dev instance.
 */
package app.location;

import android.util.Log;

/**
 * The SDK's logger: writes to {@link android.util.Log}. {@link Dev} holds the development
 * messages, and {@link #logger} reaches them through an object. The other logger names extend
 * this class.
 */
public class LogUtil {
    public static int flowState;
    public static int flowSalt;
    public static int flowSeed;
    public static int flowKey;
    public static int flowCounter;
    public static int phase;
    public static int controlSeed;
    public static int controlState;
    public static int seedA;
    public static int seedB;
    public static int seedC;
    public static int seedD;
    public static int guardSeed;
    public static int guardStep;
    public static int guardKey;
    public static int guard;
    public static int counter;
    public static int levelA;
    public static int levelB;
    public static int logSeedA;
    public static int logSeedB;
    public static int levelMark;
    public static int tagMark;

    /**
     * Dev's methods are static, so calls made through this instance are bound at compile time; the
     * field only lets code hold Dev as an object.
     */
    public static final Dev logger = new Dev();

    public static String tagOf(Class<?> type) {
        // Every tag helper below returns this same simple name, e.g. "KeyPairFallback" for
        // KeyPairFallback.class; package and enclosing class names are left out.
        return type.getSimpleName();
    }

    public static String tagFor(Class<?> type) {
        return tagOf(type);
    }

    public static String getTag(Class<?> type) {
        return tagOf(type);
    }

    public static String tag(Class<?> type) {
        return tagOf(type);
    }

    public static String makeTag(Class<?> type) {
        return tagOf(type);
    }

    public static String makeLogTag(Class<?> type) {
        return tagOf(type);
    }

    public static String classTag(Class<?> type) {
        return tagOf(type);
    }

    static String join(String message, Object... extra) {
        // String.valueOf turns a null message into "null" instead of throwing.
        StringBuilder text = new StringBuilder(String.valueOf(message));
        // Each extra value is appended after one space through its string form, with null as
        // "null": join("Key", 3, "ok") gives "Key 3 ok", and with no extras the message is left as
        // it was.
        for (Object part : extra) {
            text.append(' ').append(part);
        }
        return text.toString();
    }

    public static void log(String tag, String message, Object... extra) {
        Log.i(tag, join(message, extra));
    }

    public static void logInfo(String tag, String message, Object... extra) {
        Log.i(tag, join(message, extra));
    }

    public static void debug(String tag, String message, Object... extra) {
        Log.d(tag, join(message, extra));
    }

    public static void logDebug(String tag, String message, Object... extra) {
        Log.d(tag, join(message, extra));
    }

    public static void warn(String tag, String message, Object... extra) {
        Log.w(tag, join(message, extra));
    }

    /**
     * For a call such as warn(tag, "x", e), Java chooses this overload over the Object... one, so
     * the exception is logged with its stack trace rather than joined in as text.
     */
    public static void warn(String tag, String message, Throwable cause) {
        Log.w(tag, message, cause);
    }

    public static void warnWithCause(String tag, String message, Throwable cause) {
        Log.w(tag, message, cause);
    }

    public static void logWarning(String tag, String message, Object... extra) {
        Log.w(tag, join(message, extra));
    }

    public static void error(String tag, String message, Object... extra) {
        Log.e(tag, join(message, extra));
    }

    public static void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }

    public static void logError(String tag, String message, Object... extra) {
        Log.e(tag, join(message, extra));
    }

    public static void logError(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }

    /**
     * report logs at error level, the same as error.
     */
    public static void report(String tag, String message, Object... extra) {
        Log.e(tag, join(message, extra));
    }

    /** Development messages. */
    public static class Dev {
        public static int flowState;
        public static int flowKey;

        /**
         * Dev's d, debug and log all write at debug level.
         */
        public static void d(String tag, String message, Object... extra) {
            Log.d(tag, join(message, extra));
        }

        public static void debug(String tag, String message, Object... extra) {
            Log.d(tag, join(message, extra));
        }

        public static void log(String tag, String message, Object... extra) {
            Log.d(tag, join(message, extra));
        }

        public static void info(String tag, String message, Object... extra) {
            Log.i(tag, join(message, extra));
        }

        public static void warn(String tag, String message, Object... extra) {
            Log.w(tag, join(message, extra));
        }

        public static void logWarning(String tag, String message, Object... extra) {
            Log.w(tag, join(message, extra));
        }

        public static void error(String tag, String message, Object... extra) {
            Log.e(tag, join(message, extra));
        }

        public static void error(String tag, String message, Throwable cause) {
            Log.e(tag, message, cause);
        }
    }
}
