/*
 * Logs each reported throwable at error level under one tag, through one shared instance; the
 * three report methods differ only in the type they accept.
 */
package app.location;

import android.util.Log;

/** Reports errors caught by the SDK: each one is logged. */
public class ErrorReporter {
    public static int flowState;
    public static int flowCounter;

    private static final ErrorReporter INSTANCE = new ErrorReporter();
    static final String TAG = "ErrorReporter";

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable error) {
        // The message is the throwable's toString, and passing the throwable as well logs its
        // stack trace.
        Log.e(TAG, String.valueOf(error), error);
    }

    public void reportError(Throwable error) {
        report(error);
    }

    public void reportException(Exception error) {
        report(error);
    }
}
