/*
 * Wraps one motion sensor for the collector. register and unregister attach a listener at
 * SENSOR_DELAY_GAME rate. Each reading passed to addEvent feeds both touch-type statistics and,
 * while a window is open, the per-axis window. collectWindow closes a window into a timestamped
 * summary entry, while release discards it. Neither clears the DOWN and UP statistics; only
 * clearStats does.
 */
package app.touch;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import org.json.JSONArray;

/**
 * One motion sensor of SensorCollector: the statistics of its samples around touch-downs and
 * touch-ups, and a summary of the sensor windows (the samples that come while a window is open).
 */
class SensorChannel {
    private final String name;
    private final int sensorType;
    private final boolean isPassword;
    private final SensorStats downStats = new SensorStats();
    private final SensorStats upStats = new SensorStats();
    /**
     * One running statistic per axis (x, y, z) for the open window. A reading with fewer than
     * three values fills only the first axes.
     */
    private final RunningStats[] window = {new RunningStats(), new RunningStats(), new RunningStats()};
    /**
     * Grows with each closed window and is never cleared in this class. getSummary returns this
     * same array rather than a copy.
     */
    private JSONArray summary = new JSONArray();

    /** While a password is typed (isPassword), no window summary is kept. */
    SensorChannel(String name, int sensorType, boolean isPassword) {
        this.name = name;
        this.sensorType = sensorType;
        this.isPassword = isPassword;
    }

    SensorStats getDownStats() {
        return this.downStats;
    }

    SensorStats getUpStats() {
        return this.upStats;
    }

    synchronized JSONArray getSummary() {
        return this.summary;
    }

    void clearStats() {
        this.downStats.clear();
        this.upStats.clear();
    }

    /** Drops the window still open; what was collected stays for the module's data. */
    synchronized void release() {
        for (RunningStats axis : this.window) axis.reset();
    }

    /** Closes the current window: its per-axis statistics are added to the summary. */
    synchronized void collectWindow() {
        // The first axis's count stands for the whole window. An empty window adds nothing, and
        // while a password is typed the window is dropped without being recorded.
        if (this.window[0].getCount() > 0 && !this.isPassword) {
            // Each entry is [uptime at close in ms, x statistics, y statistics, z statistics],
            // with each statistic given as RunningStats.toJson.
            JSONArray entry = new JSONArray().put(SystemClock.uptimeMillis());
            for (RunningStats axis : this.window) entry.put(axis.toJson());
            this.summary.put(entry);
        }
        release();
    }

    synchronized void addEvent(SensorEvent event, boolean isOpen) {
        long now = SystemClock.uptimeMillis();
        // Every reading goes to both touch-type statistics whether or not a window is open. Each
        // SensorStats decides for itself whether the reading falls near a touch.
        this.downStats.addSample(now, event.values);
        this.upStats.addSample(now, event.values);
        if (isOpen) {
            for (int i = 0; i < this.window.length && i < event.values.length; i++) {
                this.window[i].addValue(event.values[i]);
            }
        }
    }

    /** False when there is no such sensor, or no SensorManager (its service name is hidden, so blank, here). */
    boolean register(SensorManager manager, SensorEventListener listener) {
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(this.sensorType);
        return sensor != null && manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    void unregister(SensorManager manager, SensorEventListener listener) {
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(this.sensorType);
        if (sensor != null) manager.unregisterListener(listener, sensor);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
