package app.location;

/** Logger name of the SDK; see {@link LogUtil}. */
public class LogUtils extends LogUtil {
}
