package app.location;

/**
 * Static configuration flags.
 */
class AttestConfig {
    private AttestConfig() {
    }

    /**
     * These statics are non-final and start as false or 0; any class in the package can reassign
     * them.
     */
    static boolean isEnabled = false;
    static boolean isActive = false;
    static boolean isReady = false;
    static int mode = 0;
}
