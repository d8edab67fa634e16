/*
 * Final outcomes handed to TMXEndNotifier, each with a readable description. TMXProfiling itself
 * produces TMX_PROFILE_TIMEOUT and TMX_INTERNAL_ERROR when the future fails; the others come from
 * ProfilingManager.profile.
 */
package com.tortazo.threatmetrix.rl;

/** How a profiling request ended. */
public enum TMXStatusCode {
    TMX_OK("Completed"),
    TMX_CONNECTION_ERROR("The FP server could not be reached or refused the profile"),
    TMX_HOST_VERIFICATION_ERROR("The FP server's certificate could not be verified"),
    TMX_PROFILE_TIMEOUT("Profiling did not finish within the profile timeout"),
    TMX_INTERNAL_ERROR("Profiling failed inside the SDK");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
