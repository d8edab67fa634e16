/*
 * Keeps the running behaviour module in a volatile field, so a module set on one thread is seen by
 * keyboard calls on another.
 */
package app.location;

import app.touch.BehaviourApi;

/** Whether the behaviour module runs, and its front door, which the core's keyboard calls reach. */
final class SdkState {
    private static volatile BehaviourApi module;

    private SdkState() {
    }

    static boolean isModuleRunning() {
        return module != null;
    }

    static BehaviourApi module() {
        return module;
    }

    static void set(BehaviourApi started) {
        module = started;
    }
}
