/*
 * Wraps one Android hardware sensor so that subclasses can time its events and summarise its
 * readings. The constructor looks up the default sensor for the type, unless the type is
 * SENSOR_NONE. registerListener and unregisterListener attach and detach a caller's listener at
 * the normal rate. Each onSensorChanged call adds the event's first value to a RunningStatistics.
 * addStandardStatistics lets subclasses write the mean, standard deviation, skewness and excess
 * kurtosis under their own keys, then resets the statistics. lastEventNanos is shared by the
 * register, event and unregister paths, so each logged interval is measured from whichever of
 * those calls ran last.
 */
package com.tortazo.threatmetrix.rl;

import app.location.LogUtil;
import app.location.RunningStatistics;
import app.location.StringDecoder;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Tracks information about a hardware sensor:
 * 1. Timing information for the intervals between sensor readings
 * 2. Statistical information about the first component of the values returned by the sensor
 */
public abstract class SensorTracker {

    /**
     * A sensorType equal to this value skips the sensor lookup, so sensor stays null and
     * registerListener and unregisterListener do nothing.
     */
    protected static final int SENSOR_NONE = 0;

    static String logTag;
    /**
     * Starts at 0, so if onSensorChanged runs before registerListener, the first logged interval
     * spans the whole System.nanoTime value rather than a real gap between events.
     */
    private long lastEventNanos = 0;    // the time of the last sensor event in nanos
    private String sensorLabel = null;  // the label describing this sensor
    /**
     * Package-private, so code in this package can add values or read results without going
     * through onSensorChanged.
     */
    RunningStatistics statistics;       // a running statistics for the first component of this sensor
    private Sensor sensor = null;
    private final SensorManager sensorManager;
    private final int sensorType;

    /**
     * Both seeds are read by the guard blocks in finiteOrDefault and addStandardStatistics. Those
     * blocks only run when opaqueSeedB is 2185 or lower, so with the initial 2186 they are
     * skipped.
     */
    public static int opaqueSeedA = 1845;
    public static int opaqueSeedB;

    static {
        // The seed and state fields of StringDecoder and LogUtil are assigned before
        // LogUtil.getTag runs at the end of this block, so getTag sees these values.
        StringDecoder.controlSeed = 8969;
        LogUtil.controlSeed = 5709;
        opaqueSeedB = 2186;
        StringDecoder.controlState = 4146;
        LogUtil.controlState = 6228;
        logTag = LogUtil.getTag(SensorTracker.class);
    }

    /**
     * @param manager     The sensor manager to use
     * @param sensorType  The type of sensor being tracked
     * @param label       The label describing this sensor
     */
    public SensorTracker(@Nonnull SensorManager manager, int sensorType, @Nonnull String label) {
        sensorManager = manager;
        this.sensorType = sensorType;
        sensorLabel = label;

        statistics = new RunningStatistics();

        // The lookup is made only for a real type; for SENSOR_NONE nothing is logged.
        if (sensorType != SENSOR_NONE) {
            sensor = manager.getDefaultSensor(sensorType);
            // getDefaultSensor returns null when the device has no sensor of this type; the
            // tracker still works, but it never registers.
            if (sensor == null) {
                LogUtil.Dev.d(logTag, sensorLabel + StringDecoder.decode(""));
            }
        }
    }

    /**
     * Collects the statistics accumulated by this tracker into the provided map.
     */
    public abstract void collectStatistics(@Nonnull Map<String, String> collector);

    /**
     * Returns the value, or the default if the value is NaN or infinite.
     */
    public double finiteOrDefault(final double in, final double defaultVal) {
        // NaN fails this test and an infinity fails the inner one; both fall through to
        // defaultVal. For example, (2.5, 0.0) gives 2.5, while (Double.POSITIVE_INFINITY, 0.0) and
        // (Double.NaN, 0.0) both give 0.0.
        if (!Double.isNaN(in)) {
            // obfuscated guard state update, only entered once the guard has been lowered
            if (opaqueSeedB <= 2185) {
                // Reached only when opaqueSeedB is at most 2185; with its initial 2186 the whole
                // loop is skipped and the result depends only on the two Double checks.
                scramble:
                while (true) {
                    switch (opaqueSeedB + 26) {
                        case 20:
                            opaqueSeedB = opaqueSeedB % 76 * 73 ^ 0xf08;
                            if (opaqueSeedA <= 1844) {
                                seedLoop:
                                while (true) {
                                    int seed = opaqueSeedA;
                                    int next;
                                    switch (seed + 26) {
                                        case 38:
                                            next = opaqueSeedA * 67 ^ 0xf48;
                                            opaqueSeedA = next;
                                            break;
                                        case 63:
                                            opaqueSeedA = (opaqueSeedA ^ 0xc54) * 74 ^ 0x109b;
                                            break seedLoop;
                                        case 250:
                                            next = opaqueSeedA + seed >> 36;
                                            opaqueSeedA = next;
                                            break;
                                        case 404:
                                            break;
                                        default:
                                            continue;
                                    }
                                    while (true) {
                                        opaqueSeedA = opaqueSeedA * 84 % 30 >> 103;
                                        opaqueSeedA = opaqueSeedA + seed >> 36;
                                    }
                                }
                            }
                            break scramble;
                        case 27:
                            opaqueSeedB = (opaqueSeedB >> 20) % 94 * 32;
                            if ((opaqueSeedA ^ 0x735) != 0) {
                                break;
                            }
                        case 124:
                            do {
                                opaqueSeedB = (opaqueSeedB >> 56) % 23;
                            } while ((opaqueSeedA ^ 0x735) == 0);
                            break;
                        case 322:
                            while (true) {
                                opaqueSeedB = opaqueSeedB % 83 % 14;
                            }
                        default:
                            continue;
                    }
                    while (true) {
                        int seed = opaqueSeedA;
                        switch (seed + 78) {
                            case 24:
                                while (true) {
                                    opaqueSeedA = (opaqueSeedA ^ 0x6bb) * 101 >> 85;
                                }
                            case 35:
                                opaqueSeedA = (opaqueSeedA >> 116) % 89 % 60;
                            case 146:
                                opaqueSeedA = (opaqueSeedA + seed) % 48;
                                break;
                            case 165:
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            opaqueSeedA = (opaqueSeedA ^ 0xce0) % 20;
                            opaqueSeedA = (opaqueSeedA >> 116) % 89 % 60;
                            opaqueSeedA = (opaqueSeedA + seed) % 48;
                        }
                    }
                }
            }
            // Catches both positive and negative infinity, since NaN has already been ruled out.
            if (!Double.isInfinite(in)) {
                return in;
            }
        }
        return defaultVal;
    }

    /**
     * Adds the standard statistics for this tracker with the given keys to the collector.
     */
    public void addStandardStatistics(@Nonnull String meanKey, @Nonnull String stddevKey, @Nonnull String skewnessKey,
                                      @Nonnull String kurtosisKey, @Nonnull Map<String, String> collector) {
        // only collect and reset if we actually have data...
        if (statistics.hasData()) {

            // NaN and infinite values are replaced by 0
            double mean = finiteOrDefault(statistics.getMean(), 0.0);
            // Only NaN and infinity are replaced here; the standard deviation is later taken as
            // the square root of this cleaned value.
            double variance = finiteOrDefault(statistics.variance(), 0.0);
            double skewness = finiteOrDefault(statistics.skewness(), 0.0);
            // The raw value is read before the guard block and cleaned afterwards, so all four
            // statistics come from the same state of the statistics object.
            double rawKurtosis = statistics.excessKurtosis();

            // obfuscated guard state update, only entered once the guard has been lowered
            if (SensorTracker.opaqueSeedB <= 2185) {
                // The same opaqueSeedB test as in finiteOrDefault guards this loop, so with the
                // initial 2186 it is skipped and the map writes below run straight away.
                while (true) {
                    int currentSeedB = SensorTracker.opaqueSeedB;
                    switch (currentSeedB + 26) {
                        case 93:
                            {
                                int seedBCopy = SensorTracker.opaqueSeedB;
                                if ((opaqueSeedA ^ 0x735) != 0) {
                                    while (true) {
                                        int seed = opaqueSeedA;
                                        switch (seed + 65) {
                                            case 41:
                                                opaqueSeedA = (opaqueSeedA % 108 >> 112) % 48;
                                                break;
                                            case 246:
                                                opaqueSeedA = (opaqueSeedA ^ 0x9b2) + seed;
                                            case 57:
                                                opaqueSeedA = (opaqueSeedA ^ 0xa5a) * 44;
                                                continue;
                                            case 237:
                                                break;
                                            default:
                                                continue;
                                        }
                                        opaqueSeedA = opaqueSeedA % 94 >> 73 ^ 0xed9;
                                        break;
                                    }
                                }
                                int mixed = seedBCopy % 61 + currentSeedB;
                                if ((opaqueSeedA ^ 0x735) != 0) {
                                    while (true) {
                                        int seed = opaqueSeedA;
                                        switch (seed + 117) {
                                            case 96:
                                                while (true) {
                                                    opaqueSeedA = opaqueSeedA % 51 ^ 0x11f1 ^ 0xe50;
                                                }
                                            case 163:
                                                while (true) {
                                                    opaqueSeedA = (opaqueSeedA + seed) * 109;
                                                }
                                            case 303:
                                                opaqueSeedA = opaqueSeedA % 103 * 15 >> 30;
                                                break;
                                            default:
                                                continue;
                                        }
                                        break;
                                    }
                                }
                                SensorTracker.opaqueSeedB = mixed >> 66;
                                continue;
                            }
                        default:
                            continue;
                    }
                }
            }

            // NaN or infinite kurtosis, for example from too few samples, is written as 0.0.
            double kurtosis = finiteOrDefault(rawKurtosis, 0.0);

            collector.put(meanKey, Double.toString(mean));
            // The standard deviation is derived here, not stored: a variance of 4.0 is written as
            // "2.0".
            collector.put(stddevKey, Double.toString(Math.sqrt(variance)));
            collector.put(skewnessKey, Double.toString(skewness));
            collector.put(kurtosisKey, Double.toString(kurtosis));

            // The reset happens only after all four keys are written, so each call reports one
            // collection period. When hasData is false, the collector is left untouched.
            statistics.reset();
        }
    }

    /**
     * Null when the type was SENSOR_NONE or the device has no such sensor.
     */
    public Sensor getSensor() {
        return sensor;
    }

    public int getType() {
        return sensorType;
    }

    /**
     * The class does not implement SensorEventListener, so a listener must forward each event to
     * this method.
     */
    public void onSensorChanged(SensorEvent event) {
        // track event timing and sensor data
        long now = System.nanoTime();
        long prev = lastEventNanos;
        lastEventNanos = now;
        // The conversion truncates: a gap of 1,250,000,000 minus 1,000,000,000 ns becomes 250 ms,
        // and 999,999 ns becomes 0 ms.
        long millis = TimeUnit.NANOSECONDS.toMillis(now - prev);

        double sensorScalar;

        // only the first component of the sensor values is used
        sensorScalar = event.values[0];
        // Only values[0] reaches the statistics, whatever the number of axes the sensor reports.
        statistics.add(sensorScalar);

        LogUtil.Dev.d(logTag, StringDecoder.decode("") + millis + StringDecoder.decode("") + sensorLabel
                + StringDecoder.decode("") + sensorScalar);
    }

    /**
     * Setting lastEventNanos before registering makes the first event's interval measure from
     * registration, not from an earlier session.
     */
    public void registerListener(SensorEventListener listener) {
        // use the 'normal' sampling rate
        if (sensor != null) {
            lastEventNanos = System.nanoTime();
            LogUtil.Dev.d(logTag, StringDecoder.decode("") + lastEventNanos + " " + sensorLabel + StringDecoder.decode(""));
            // SENSOR_DELAY_NORMAL asks the platform for its standard event rate, not a faster
            // gaming or UI rate.
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterListener(SensorEventListener listener) {
        // Does nothing when no sensor was found, which matches registerListener never having
        // registered.
        if (sensor != null) {
            long now = System.nanoTime();
            long prev = lastEventNanos;
            lastEventNanos = now;
            // This interval runs from the last event or registration to now, and it also moves
            // lastEventNanos forward.
            long millis = TimeUnit.NANOSECONDS.toMillis(now - prev);

            // log the time since the last event
            LogUtil.Dev.d(logTag, StringDecoder.decode("") + millis + " " + sensorLabel + StringDecoder.decode(""));

            // stop receiving further events
            sensorManager.unregisterListener(listener);
        }
    }
}
