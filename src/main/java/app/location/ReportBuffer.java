/*
 * Routes SDK errors and warnings: reportError goes to ErrorReporter, while the tagged variants go
 * only to the Android log under the caller's tag.
 */
package app.location;

import android.util.Log;

/** Static reporting calls; errors go to {@link ErrorReporter}, warnings to the log. */
public class ReportBuffer {

    public static void reportError(Throwable error) {
        ErrorReporter.getInstance().report(error);
    }

    public static void reportErrorTagged(Throwable error, String tag) {
        Log.e(tag, String.valueOf(error), error);
    }

    public static void reportSecurityWarning(String message, String tag) {
        Log.w(tag, message);
    }
}
