/*
 * Keeps per-axis running statistics plus a queue of recent samples. addSample either counts a
 * sample at once or queues it, and addTarget records a new touch and settles the queued samples
 * against it. Every method that changes or reads state locks the instance, so sample and target
 * calls never interleave.
 */
package app.touch;

import java.util.ArrayDeque;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * Statistics, per axis, of a motion sensor's samples taken around touch events of one type
 * (SensorChannel keeps one for DOWN and one for UP). Samples up to the target's range before the
 * touch are kept back and counted when it comes; later ones count while within its range.
 */
class SensorStats {
    private final RunningStats[] axes = {new RunningStats(), new RunningStats(), new RunningStats()};
    private final ArrayDeque<Sample> recent = new ArrayDeque<>();
    private long targetTime;
    /**
     * -1 means there is no target yet, so addSample queues every sample until the first addTarget.
     */
    private double range = -1;

    private static final class Sample {
        final long time;
        final float[] values;

        Sample(long time, float[] values) {
            this.time = time;
            // The array is cloned so that later reuse of the caller's array cannot alter a queued
            // sample.
            this.values = values.clone();
        }
    }

    /** A touch of this type happened at time (uptime ms); samples within range ms of it count. */
    synchronized void addTarget(long time, double range) {
        for (Sample sample : this.recent) {
            // Queued samples count only if they are within range of the new touch; the rest are
            // dropped. For example, range 200 at time 1000 counts samples stamped 800 to 1200.
            if (Math.abs(time - sample.time) <= range) add(sample.values);
        }
        this.recent.clear();
        this.targetTime = time;
        this.range = range;
    }

    synchronized void addSample(long time, float[] values) {
        // A sample within range of the last touch, on either side of it, counts at once and is not
        // queued.
        if (this.range >= 0 && Math.abs(time - this.targetTime) <= this.range) {
            add(values);
            return;
        }
        this.recent.add(new Sample(time, values));
        Iterator<Sample> it = this.recent.iterator();
        // Trims from the oldest end and stops at the first sample within WINDOW_TEMPORAL_LENGTH of
        // the new one. Uptime stamps only increase, so every later sample in the queue is newer.
        while (it.hasNext() && time - it.next().time > SensorCollector.WINDOW_TEMPORAL_LENGTH) {
            it.remove();
        }
    }

    private void add(float[] values) {
        for (int i = 0; i < this.axes.length && i < values.length; i++) {
            this.axes[i].addValue(values[i]);
        }
    }

    synchronized void clear() {
        for (RunningStats axis : this.axes) axis.reset();
        this.recent.clear();
        this.range = -1;
    }

    /** [count, x statistics, y statistics, z statistics], each as RunningStats.toJson. */
    synchronized JSONArray toJson() {
        JSONArray json = new JSONArray().put(this.axes[0].getCount());
        for (RunningStats axis : this.axes) json.put(axis.toJson());
        return json;
    }
}
