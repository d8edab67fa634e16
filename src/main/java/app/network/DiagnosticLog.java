/*
 * Gives the network code its log tags and its output on Android's logger at info, warning and
 * error level, with a nested Dev class for debug-level output. decode hands its argument straight
 * back.
 */
package app.network;

import android.util.Log;

/** The network layer's hidden-string decoder and its logger. */
public class DiagnosticLog {
    public static int flowState;
    public static int flowMarker;

    /** Hidden strings stay hidden: the argument comes back unchanged. */
    public static String decode(String text) {
        return text;
    }

    public static String tagFor(Class<?> cls) {
        // The simple name drops the package and any outer class, e.g. app.network.Utils gives the
        // tag "Utils".
        return cls.getSimpleName();
    }

    public static void log(String tag, String... parts) {
        // Parts are joined with no separator, e.g. "id=" and "7" log "id=7"; with no parts the
        // message is empty.
        Log.i(tag, String.join("", parts));
    }

    public static void log(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /** Developer messages. */
    public static class Dev {
        public static void debug(String tag, String... parts) {
            Log.d(tag, String.join("", parts));
        }

        public static void warn(String tag, String message) {
            Log.w(tag, message);
        }
    }
}
