package app.location;

import app.touch.SensorCollector2;

/** Whether the behaviour module runs, and its front door, which the core's keyboard calls reach. */
final class SdkState {
    private static volatile SensorCollector2 module;

    private SdkState() {
    }

    static boolean get() {
        return module != null;
    }

    static SensorCollector2 module() {
        return module;
    }

    static void set(SensorCollector2 started) {
        module = started;
    }
}
