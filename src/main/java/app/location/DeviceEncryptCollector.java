/*
 * collect reads the storage encryption status from DevicePolicyManager. addToMap publishes the
 * status code as a decimal string under ReportKey.STORAGE_ENCRYPTION_STATUS.
 */
package app.location;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import java.util.Map;

/**
 * Collects the storage encryption status that the device policy manager reports.
 */
class DeviceEncryptCollector extends Collector {
    private String encryptionStatus;

    DeviceEncryptCollector(long options, boolean runsOnThread) {
        super(options, runsOnThread);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_DEVICE_ENCRYPT;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        Object service = params.getSession().context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // instanceof also rejects a null service, leaving the field unchanged. As with a missing
        // session, addToMap then publishes the value already held: null on a fresh instance.
        if (service instanceof DevicePolicyManager) {
            // The platform's integer constant is kept as a number, so ENCRYPTION_STATUS_ACTIVE (3)
            // becomes "3".
            encryptionStatus = String.valueOf(((DevicePolicyManager) service).getStorageEncryptionStatus());
        }
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put(ReportKey.STORAGE_ENCRYPTION_STATUS.getKey(), encryptionStatus);
    }
}
