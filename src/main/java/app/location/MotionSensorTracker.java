/*
 * Follows the accelerometer through the shared SensorTracker base and reports the mean, standard
 * deviation, skewness and kurtosis of its readings under the motion keys. Its static decode passes
 * straight through to StringDecoder.decode, and GravitySensorTracker calls it the same way.
 */
package app.location;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.tortazo.threatmetrix.rl.SensorTracker;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Tracks the device's motion through the accelerometer. It is also the sensors module's string
 * decoder (see {@link StringDecoder}).
 */
class MotionSensorTracker extends SensorTracker {
    public static int flowState;
    public static int phase;

    MotionSensorTracker(@Nonnull SensorManager manager) {
        super(manager, Sensor.TYPE_ACCELEROMETER, decode(""));
    }

    static String decode(String value) {
        return StringDecoder.decode(value);
    }

    @Override
    public void collectStatistics(@Nonnull Map<String, String> collector) {
        addStandardStatistics(ReportKey.MOTION_MEAN.getKey(), ReportKey.MOTION_STDDEV.getKey(),
                ReportKey.MOTION_SKEWNESS.getKey(), ReportKey.MOTION_KURTOSIS.getKey(), collector);
    }
}
