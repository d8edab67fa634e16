/*
 * Reads the system's shared library names and keeps their count and a sorted, comma-joined list
 * for addToMap to publish.
 */
package app.location;

import java.util.Arrays;
import java.util.Map;

/**
 * Collects the shared libraries that the system offers to apps.
 */
class SharedLibCollector extends Collector {
    private String libraryCount;
    private String libraries;

    SharedLibCollector(long options, boolean runsOnThread) {
        super(options, runsOnThread);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_SHARED_LIB;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        String[] names = params.getSession().context.getPackageManager().getSystemSharedLibraryNames();
        if (names == null) {
            return;
        }
        // Sorting makes the list independent of the order in which the platform returns the names.
        Arrays.sort(names);
        libraryCount = String.valueOf(names.length);
        // The count is taken before truncation, so it stays exact even when the list is cut; a
        // 3,000-character join keeps only its first 2,048.
        libraries = StringHelper.truncate(String.join(",", names), 2048);
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        // Both keys are always put, even when collect returned early. In that case the values are
        // whatever an earlier collect left, which is null at first.
        map.put(ReportKey.SHARED_LIBRARY_COUNT.getKey(), libraryCount);
        map.put(ReportKey.SHARED_LIBRARIES.getKey(), libraries);
    }
}
