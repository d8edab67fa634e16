/*
 * Holds one static, mutable mode value for the strong-auth code; no instances are made.
 */
package app.location;

/** Feature switches of the strong-auth module; strongIdMode is handed to the native attestation. */
final class FeatureFlags {
    static int strongIdMode;

    private FeatureFlags() {
    }
}
