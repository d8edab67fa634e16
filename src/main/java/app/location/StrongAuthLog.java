/*
 * Writes the strong-auth module's messages to Android's log at info and error level, on top of
 * what LogUtil provides. The nested Dev class adds the same error methods to LogUtil.Dev for
 * development output.
 */
package app.location;

import android.util.Log;

/** The strong-auth module's logger (seeds 6670/6085): LogUtil's, plus i and e. */
class StrongAuthLog extends LogUtil {
    public static int flowGuard;

    static void i(String tag, String message, Object... extra) {
        Log.i(tag, join(message, extra));
    }

    static void e(String tag, String message, Object... extra) {
        Log.e(tag, join(message, extra));
    }

    /**
     * When the third argument is a Throwable, Java picks this overload over the varargs one,
     * because fixed-arity methods are matched first; Log.e then prints the stack trace.
     */
    static void e(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }

    /** Development messages: LogUtil's, plus e. */
    static class Dev extends LogUtil.Dev {
        public static int flowGuard;

        static void e(String tag, String message, Object... extra) {
            Log.e(tag, join(message, extra));
        }

        static void e(String tag, String message, Throwable cause) {
            Log.e(tag, message, cause);
        }
    }
}
