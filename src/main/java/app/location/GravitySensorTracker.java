/*
 * Follows the gravity sensor through the shared SensorTracker base and reports the mean, standard
 * deviation, skewness and kurtosis of its readings under the gravity report keys.
 */
package app.location;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.tortazo.threatmetrix.rl.SensorTracker;

import java.util.Map;

import javax.annotation.Nonnull;

/** Tracks the gravity sensor. */
class GravitySensorTracker extends SensorTracker {

    GravitySensorTracker(@Nonnull SensorManager manager) {
        super(manager, Sensor.TYPE_GRAVITY, MotionSensorTracker.decode(""));
    }

    @Override
    public void collectStatistics(@Nonnull Map<String, String> collector) {
        addStandardStatistics(ReportKey.GRAVITY_MEAN.getKey(), ReportKey.GRAVITY_STDDEV.getKey(),
                ReportKey.GRAVITY_SKEWNESS.getKey(), ReportKey.GRAVITY_KURTOSIS.getKey(), collector);
    }
}
