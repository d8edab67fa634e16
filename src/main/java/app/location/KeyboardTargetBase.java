/*
 * Gives each keyboard-target subclass the ProfilingManager it reports to, fixed at construction.
 */
package app.location;

/** Base of the keyboard-target adapters: the core's ProfilingManager they report to. */
abstract class KeyboardTargetBase {
    protected final ProfilingManager profilingManager;

    KeyboardTargetBase(ProfilingManager profilingManager) {
        this.profilingManager = profilingManager;
    }
}
