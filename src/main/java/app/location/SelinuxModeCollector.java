/*
 * Reads the SELinux mode during collect and publishes its identifier under SELINUX_MODE in
 * addToMap.
 */
package app.location;

import java.util.Map;

class SelinuxModeCollector extends Collector {

    /**
     * NOT_CHECKED until collect runs, so addToMap before collect reports that state.
     */
    private SelinuxMode selinuxMode = SelinuxMode.NOT_CHECKED;

    public static int selinuxSeed = 4438;

    SelinuxModeCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_SELINUX_MODE;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> resMap) throws InterruptedException {
        selinuxMode = CollectorHelper.readSelinuxMode();
    }

    @Override
    void addToMap(Map<String, String> resMap) {
        if (resMap == null) {
            return;
        }

        // A null mode from readSelinuxMode is stored as a null value rather than skipped.
        resMap.put(ReportKey.SELINUX_MODE.key(), selinuxMode == null ? null : selinuxMode.identifier());
    }

}
