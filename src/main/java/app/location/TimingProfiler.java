/*
 * Adds up elapsed times per name in one shared static table and renders the largest totals as a
 * text report. addTiming goes through the singleton instance, while formatReport and clear are
 * static and act on the same table, so a report covers every name added since the last clear.
 */
package app.location;

import android.os.SystemClock;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A basic profiler for method timings.
 */
class TimingProfiler {
    private static final int MAX_ENTRIES = 1000;
    /**
     * addTiming also synchronizes on the single instance so that its get and put on this table are
     * not interleaved with another addTiming.
     */
    private static final Hashtable<String, Long> timings = new Hashtable<>();
    private static final TimingProfiler instance = new TimingProfiler();

    static TimingProfiler getInstance() {
        return instance;
    }

    @Nullable
    static String formatReport(long startTime) {
        // startTime must come from SystemClock.elapsedRealtime so that the difference is wall time
        // in milliseconds, later divided by 1000 to give seconds.
        long endTime = SystemClock.elapsedRealtime();
        long wallTimeMs = endTime - startTime;

        ArrayList<Map.Entry<String, Long>> sortedEntries = new ArrayList<>(
                timings.entrySet());
        // Sorts totals in descending order, so totals of 5000, 200 and 1200 come out as 5000,
        // 1200, 200.
        Collections.sort(sortedEntries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> entry1,
                               Map.Entry<String, Long> entry2) {
                return entry2.getValue().compareTo(entry1.getValue());
            }
        });

        int entriesToShow = 10;
        int count = 0;
        StringBuilder report = new StringBuilder();
        NumberFormat formatter = new DecimalFormat(StringDecoder.decode(""));
        report.append(
                String.format(StringDecoder.decode(""),
                        formatter.format(((double) wallTimeMs) / 1000)));
        for (Map.Entry<String, Long> entry : sortedEntries) {
            Long time = entry.getValue();
            double timeSec = ((double) time) / 1000;
            report.append(String.format(StringDecoder.decode(""), entry.getKey(),
                    formatter.format(timeSec)));
            count++;
            // Stops after ten entries; an empty table yields only the wall-time line.
            if (count == entriesToShow) {
                break;
            }
        }

        return report.toString();
    }

    static void clear() {
        timings.clear();
    }

    private TimingProfiler() {
    }

    synchronized void addTiming(@Nonnull String name, Long duration) {
        Long existingEntry = timings.get(name);
        if (existingEntry == null) {
            timings.put(name, duration);
        } else {
            // A repeated name adds to its total: 300 then 450 gives 750.
            timings.put(name, existingEntry + duration);
        }
    }

    Boolean isTimeProfileEmpty() {
        return timings.isEmpty();
    }
}
