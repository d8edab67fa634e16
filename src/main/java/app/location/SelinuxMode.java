/*
 * identifier reports the ordinal, so ENFORCING gives "4". Reordering the constants changes the
 * reported values.
 */
package app.location;

/**
 * SELinux modes. The order is the native library's mode index.
 */
enum SelinuxMode {
    NOT_CHECKED,
    UNKNOWN,
    NONE,
    PERMISSIVE,
    ENFORCING;

    /**
     * @return the value reported for this mode
     */
    String identifier() {
        return String.valueOf(ordinal());
    }
}
