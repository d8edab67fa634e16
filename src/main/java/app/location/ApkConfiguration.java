/*
 * Holds a single flag that isEnabled reports. It is false until something sets it.
 */
package app.location;

/** Whether the profile checks the installed apps against a list from the server. */
class ApkConfiguration {
    boolean enabled;

    boolean isEnabled() {
        return enabled;
    }
}
