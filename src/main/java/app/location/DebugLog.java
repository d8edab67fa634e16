/*
 * Adds two public static int fields that any code may read and write, plus Dev.e overloads that
 * forward to LogUtil's error.
 */
package app.location;

/** The behaviour module's logger name; see {@link LogUtil}. */
public class DebugLog extends LogUtil {
    public static int branchSeed;
    public static int branchKey;

    public static class Dev extends LogUtil.Dev {
        public static void e(String tag, String message, Object... extra) {
            error(tag, message, extra);
        }

        public static void e(String tag, String message, Throwable cause) {
            error(tag, message, cause);
        }
    }
}
