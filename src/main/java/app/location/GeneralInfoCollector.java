/*
 * Reads the model, maker and OS release from android.os.Build, and the package name and its
 * version name from the session context; addToMap then writes all five to the report map.
 */
package app.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Map;

/**
 * Collects the device's model and maker, the OS version, and the app's package and version.
 */
class GeneralInfoCollector extends Collector {
    private String model;
    private String manufacturer;
    private String osVersion;
    private String packageName;
    private String appVersion;

    GeneralInfoCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_GENERAL_INFO;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        Context context = params.getSession().context;
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        osVersion = Build.VERSION.RELEASE;
        // The package name is read first because the version lookup below asks the package manager
        // about this same package.
        packageName = context.getPackageName();
        try {
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put(ReportKey.DEVICE_MODEL.getKey(), model);
        map.put(ReportKey.DEVICE_MANUFACTURER.getKey(), manufacturer);
        map.put(ReportKey.OS_VERSION.getKey(), osVersion);
        map.put(ReportKey.APP_PACKAGE_NAME.getKey(), packageName);
        map.put(ReportKey.APP_VERSION.getKey(), appVersion);
    }
}
