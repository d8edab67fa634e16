package app.location;

/** KeystoreSigner's logger under its own name; see LogUtil. */
class LogHub extends LogUtil {
}
