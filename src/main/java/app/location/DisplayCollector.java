/*
 * Reads the display metrics of the session context's resources and keeps width, height and density
 * as strings until addToMap writes them to the report map.
 */
package app.location;

import android.util.DisplayMetrics;

import java.util.Map;

/**
 * Collects the display's size in pixels and its density.
 */
class DisplayCollector extends Collector {
    private String width;
    private String height;
    private String density;

    DisplayCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_DISPLAY;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        DisplayMetrics metrics = params.getSession().context.getResources().getDisplayMetrics();
        width = String.valueOf(metrics.widthPixels);
        height = String.valueOf(metrics.heightPixels);
        // densityDpi is dots per inch, e.g. 420, and not the scale factor of 2.625 (420 / 160)
        // that the density field would give.
        density = String.valueOf(metrics.densityDpi);
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put(ReportKey.SCREEN_WIDTH.getKey(), width);
        map.put(ReportKey.SCREEN_HEIGHT.getKey(), height);
        map.put(ReportKey.SCREEN_DENSITY.getKey(), density);
    }
}
