/*
 * Thin static wrappers over android.util.Log at debug, warning and error level, so all the
 * module's logging passes through one place.
 */
package app.touch;

import android.util.Log;

/** The touch module's log, written to android.util.Log. */
class Logger {
    private Logger() {
    }

    static void d(String tag, String message) {
        Log.d(tag, message);
    }

    static void w(String tag, String message) {
        Log.w(tag, message);
    }

    static void e(String tag, String message, Throwable thrown) {
        Log.e(tag, message, thrown);
    }
}
