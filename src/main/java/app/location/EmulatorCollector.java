/*
 * Checks a fixed list of device paths through CollectorHelper.checkPaths and records how many were
 * found and which ones, joined by semicolons. The constructor also takes whether the collector
 * runs on its own thread and hands it to the base class.
 */
package app.location;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Collects which of the files that emulators bring are present.
 */
class EmulatorCollector extends Collector {
    private static final String[] EMULATOR_PATHS = {"/dev/qemu_pipe", "/dev/goldfish_pipe", "/dev/socket/qemud",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/system/lib/libc_malloc_debug_qemu.so"};

    private String pathCount;
    private String paths;

    EmulatorCollector(long options, boolean runsOnThread) {
        super(options, runsOnThread);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_EMULATOR;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        List<String> found = CollectorHelper.checkPaths(params.getSession(), Arrays.asList(EMULATOR_PATHS));
        pathCount = String.valueOf(found.size());
        // With no hits the count is "0" and the list is empty; with two found paths a and b the
        // value is "a;b".
        paths = String.join(";", found);
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put(ReportKey.EMULATOR_PATH_COUNT.getKey(), pathCount);
        map.put(ReportKey.EMULATOR_PATHS.getKey(), paths);
    }
}
