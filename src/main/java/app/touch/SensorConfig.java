/*
 * Read-only view of the module's settings: a readiness flag, a timeout, option bits, several named
 * string sets, and flush.
 */
package app.touch;

import java.util.Set;

/** The module's configuration, handed in through BehaviourApi.setConfig and read by ConfigRegistry. */
public interface SensorConfig {
    boolean isReady();

    long getTimeout();

    /** Option bits; ConfigRegistry.OPTION_* select the motion sensors. */
    long getOptions();

    Set<String> getPendingNames();

    Set<String> getTrackedNames();

    Set<String> getRequiredNames();

    Set<String> getIncludedNames();

    Set<String> getExcludedNames();

    void flush();
}
