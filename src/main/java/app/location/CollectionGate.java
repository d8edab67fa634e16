/*
 * Keeps a process-wide static flag that dbAction sets. toMetadataValue ignores its index and
 * always returns 0. Subclasses share this one static field rather than getting their own.
 */
package app.location;

/**
 * The sensors module's gate: keeps the flag that the module's loader check hands it, and gives
 * the module's metadata value for an index (0: the module reports no tamper code).
 */
public class CollectionGate {
    public static boolean active;

    public static void dbAction(boolean enabled) {
        active = enabled;
    }

    public static Long toMetadataValue(int index) {
        return 0L;
    }
}
