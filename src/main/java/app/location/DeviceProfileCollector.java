/*
 * Reads four build and kernel strings, from android.os.Build and the os.version system property,
 * in collect and keeps them in fields; addToMap then writes them to the report map, so it puts
 * nulls unless collect has run first.
 */
package app.location;

import android.os.Build;

import java.util.Map;

/**
 * Collects the hardware and software profile: hardware and board names, build id, kernel version.
 */
class DeviceProfileCollector extends Collector {
    private String hardware;
    private String board;
    private String buildId;
    private String kernelVersion;

    DeviceProfileCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_DEVICE_PROFILE;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        // Without a session nothing is read and the fields keep their earlier values, null on a
        // fresh instance.
        if (params.getSession() == null) {
            return;
        }
        hardware = Build.HARDWARE;
        board = Build.BOARD;
        // Build.DISPLAY is the build ID string shown to users; it has nothing to do with the
        // screen.
        buildId = Build.DISPLAY;
        kernelVersion = System.getProperty("os.version");
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put(ReportKey.DEVICE_HARDWARE.getKey(), hardware);
        map.put(ReportKey.DEVICE_BOARD.getKey(), board);
        map.put(ReportKey.BUILD_ID.getKey(), buildId);
        map.put(ReportKey.KERNEL_VERSION.getKey(), kernelVersion);
    }
}
