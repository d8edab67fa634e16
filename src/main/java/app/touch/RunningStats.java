/*
 * Collects a stream of doubles into running summary statistics. addValue updates the count, mean,
 * min, max and the sums of second, third and fourth powers of deviations in one pass, and also
 * stores every value in a list. The moment getters read those sums directly, while the
 * order-statistic getters sort the stored list in place and index into it. reset clears all of it
 * and is run by the constructor, so a new instance starts empty. toJson packs the figures into a
 * fixed-order array and calls the median before the percentiles, so the list is already sorted
 * when they skip sorting.
 */
package app.touch;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Accumulates the running mean and central moments of a series of values,
 * and keeps the values themselves for order statistics.
 */
/* package */ class RunningStats {
    /**
     * Every added value, kept for the median and percentiles; the order getters sort it in place,
     * so after any of them it no longer holds insertion order.
     */
    private final ArrayList<Double> values = new ArrayList<>();
    /**
     * Number of values added since the last reset; the divisor for the mean update and the n in
     * the moment formulas.
     */
    private long count;
    /**
     * Running mean, moved by delta/count on each add, so the values never need to be summed again.
     */
    private double mean;
    /**
     * Sum of squared deviations from the current mean, not divided by anything; variance, skewness
     * and kurtosis all scale by it.
     */
    private double m2;
    /**
     * Sum of cubed deviations from the mean, kept current by the incremental formula in addValue.
     */
    private double m3;
    /**
     * Sum of fourth powers of deviations from the mean.
     */
    private double m4;
    /**
     * Smallest and largest value seen; toJson reports them as they are.
     */
    private double minimum;
    private double maximum;
    private static String logTag;
    public static int dispatchKey;
    public static int dispatchState;
    static {
        StringDecoder.stateA = 9721;
        dispatchState = 7095;
        dispatchKey = 1866;
        if (dispatchState <= 7094) {
            while (true) {
                int current = dispatchState;
                switch (current + 13) {
                    case 37:
                        while (true) {
                            dispatchState = (dispatchState ^ 0xa0d) + current;
                        }
                    case 45:
                        while (true) {
                            dispatchState = ((dispatchState * 93) ^ 0x78c) * 55;
                        }
                    default:
                        continue;
                }
            }
        }
        StringDecoder.stateB = 4146;
        logTag = StringDecoder.decode("");
    }

    /**
     * Delegates to reset so the min/max sentinels are set before the first addValue; plain field
     * defaults would leave both at 0.0, and a series of only positive values would then report a
     * minimum of 0.
     */
    RunningStats() {
        reset();
    }
    /**
     * Returns the object to its empty state: clears the stored list, zeroes the count, mean and
     * moment sums, and restores the min/max sentinels.
     */
    void reset() {
        this.values.clear();
        this.count = 0L;
        if ((dispatchKey ^ 0x74a) != 0) {
            while (true) {
                int key = dispatchKey;
                if (dispatchState <= 7094) {
                    while (true) {
                        int current = dispatchState;
                        switch (current + 117) {
                            case 90:
                                while (true) {
                                    dispatchState = ((dispatchState * 55) >> 24) + current;
                                }
                            case 224:
                                dispatchState = (dispatchState % 57) ^ 0xad0;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                }
                key += 13;
                switch (key) {
                    case 57:
                        keyLoop:
                        while (true) {
                            dispatchKey = ((dispatchKey >> 81) ^ 0x1493) * 72;
                            if (dispatchState <= 7094) {
                                while (true) {
                                    int current = dispatchState;
                                    switch (current + 52) {
                                        case 35:
                                            while (true) {
                                                dispatchState = ((dispatchState % 42) >> 12) + current;
                                            }
                                        case 40:
                                            while (true) {
                                                dispatchState = ((dispatchState * 30) * 118) ^ 0x9bf;
                                            }
                                        case 118:
                                            dispatchState = ((dispatchState * 43) + current) * 25;
                                            continue keyLoop;
                                        default:
                                            continue;
                                    }
                                }
                            }
                        }
                    case 145:
                        scaleLoop:
                        while (true) {
                            dispatchKey = (dispatchKey * 10) * 126;
                            if (dispatchState <= 7094) {
                                while (true) {
                                    int current = dispatchState;
                                    switch (current + 65) {
                                        case 16:
                                            dispatchState = ((dispatchState >> 48) % 18) >> 110;
                                            continue scaleLoop;
                                        case 105:
                                            dispatchState = (dispatchState * 8) + current;
                                            break;
                                        case 267:
                                            break;
                                        default:
                                            continue;
                                    }
                                    dispatchState = ((dispatchState >> 3) + current) * 43;
                                }
                            }
                        }
                    default:
                        continue;
                }
            }
        }
        this.m4 = 0.0d;
        this.m3 = 0.0d;
        this.m2 = 0.0d;
        this.mean = 0.0d;
        if ((dispatchState ^ 0x1bb7) != 0) {
            while (true) {
                int next;
                switch (dispatchState + 26) {
                    case 24:
                        next = (dispatchState >> 86) ^ 0xbda;
                        break;
                    case 182:
                        next = ((dispatchState * 52) % 44) % 51;
                        break;
                    case 229:
                        next = (dispatchState >> 75) >> 96;
                        break;
                    case 306:
                        dispatchState = (dispatchState ^ 0x801) >> 61;
                        continue;
                    default:
                        continue;
                }
                dispatchState = next;
                break;
            }
        }
        // Sentinel bounds: any finite first value is below MAX_VALUE and above its negation, so it
        // becomes both minimum and maximum. -Double.MAX_VALUE, not Double.MIN_VALUE, is the most
        // negative finite double; MIN_VALUE is the smallest positive one.
        this.minimum = Double.MAX_VALUE;
        this.maximum = -Double.MAX_VALUE;
    }
    // Online update of the mean and the second to fourth central moments.
    void addValue(double value) {
        // Stored before the moment update, so the order getters see every value that count
        // includes.
        this.values.add(Double.valueOf(value));
        if (value < this.minimum) {
            this.minimum = value;
        }
        if (value > this.maximum) {
            this.maximum = value;
        }
        // The old count is kept because term1 needs n-1 while deltaN divides by the new n.
        long prevCount = this.count;
        this.count++;
        // delta is measured against the mean from before this value, so it must be taken before
        // mean is advanced below. Example from empty: adding 2 gives count 1, delta 2, deltaN 2,
        // term1 0, mean 2; adding 4 then gives count 2, delta 2, deltaN 1, term1 2*1*1 = 2, mean 3
        // and m2 2, so the sample variance is 2/1 = 2.
        double delta = value - this.mean;
        double deltaN = delta / this.count;
        double deltaN2 = deltaN * deltaN;
        double term1 = delta * deltaN * prevCount;
        this.mean += deltaN;
        if ((dispatchKey ^ 0x74a) != 0) {
            while (true) {
                switch (dispatchKey + 39) {
                    case 79: {
                        int key = dispatchKey;
                        if ((dispatchState ^ 0x1bb7) != 0) {
                            while (true) {
                                int current = dispatchState;
                                switch (current + 78) {
                                    case 8:
                                        while (true) {
                                            dispatchState = dispatchState + current + current;
                                        }
                                    default:
                                        continue;
                                }
                            }
                        }
                        int shifted = (key ^ 0x752) >> 102;
                        if (dispatchState <= 7094) {
                            while (true) {
                                int current = dispatchState;
                                switch (current + 104) {
                                    case 54:
                                        dispatchState = ((dispatchState * 26) * 60) + current;
                                        break;
                                    case 194:
                                        while (true) {
                                            dispatchState = ((dispatchState * 79) % 13) >> 90;
                                        }
                                    case 377:
                                        dispatchState = ((dispatchState + current) >> 7) ^ 0x3f5;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }
                        }
                        dispatchKey = shifted ^ 0x4fc;
                        if (dispatchState <= 7094) {
                            while (true) {
                                switch (dispatchState + 39) {
                                    case 15:
                                        dispatchState = (dispatchState >> 41) ^ 0xec9;
                                        break;
                                    default:
                                        continue;
                                }
                                break;
                            }
                        }
                        break;
                    }
                    default:
                        continue;
                }
                break;
            }
        }
        // m4 is updated first, then m3, then m2, because each formula needs the lower sums from
        // before this value; reordering these three lines would mix old and new sums. Adding 4
        // after 2: count is 2, so (count-2) zeroes the m3 increment and m3 stays 0, while m4
        // becomes 2*1*(4-6+3) = 2, matching deviations of -1 and +1.
        this.m4 += term1 * deltaN2 * (this.count * this.count - this.count * 3L + 3L) + deltaN2 * 6.0d * this.m2 - 4.0d * deltaN * this.m3;
        this.m3 += term1 * deltaN * (this.count - 2L) - deltaN * 3.0d * this.m2;
        this.m2 += term1;
    }
    /**
     * Sample variance: m2 divided by count minus one. With a single value m2 is 0 and the result
     * is 0/0, NaN; with no values it is 0/-1, giving -0.0. toJson avoids both by requiring at
     * least two values.
     */
    double getVariance() {
        double secondMoment = this.m2;
        long samples = this.count;
        if ((dispatchState ^ 0x1bb7) != 0) {
            while (true) {
                int current = dispatchState;
                int next;
                switch (current + 13) {
                    case 47:
                        next = ((dispatchState >> 94) >> 110) % 85;
                        dispatchState = next;
                        break;
                    case 203:
                        break;
                    case 350:
                        next = ((dispatchState ^ 0x120c) + current) >> 93;
                        dispatchState = next;
                        break;
                    case 455:
                        dispatchState = dispatchState + current + current;
                        break;
                    default:
                        continue;
                }
                dispatchState = (dispatchState % 20) * 125;
            }
        }
        return secondMoment / (samples - 1.0d);
    }
    /**
     * Square root of the sample variance, so it uses the same n-1 divisor.
     */
    double getStandardDeviation() {
        return Math.sqrt(getVariance());
    }
    /**
     * Population skewness sqrt(n)*m3/m2^1.5, which equals (m3/n)/(m2/n)^1.5. For a symmetric set
     * such as 2 and 4, m3 is 0 and the result is 0; if all values are equal, m2 and m3 are 0 and
     * the division gives NaN.
     */
    double getSkewness() {
        return (Math.sqrt(this.count) * this.m3) / Math.pow(this.m2, 1.5d);
    }
    // Excess kurtosis.
    double getKurtosis() {
        double samples = this.count;
        double fourthMoment = this.m4;
        if ((dispatchState ^ 0x1bb7) != 0) {
            while (true) {
                int current = dispatchState;
                switch (current + 65) {
                    case 49:
                        dispatchState = ((dispatchState >> 6) + current) % 100;
                        continue;
                    case 167:
                        dispatchState = ((dispatchState * 10) ^ 0x5c6) ^ 0xb23;
                        continue;
                    default:
                        continue;
                }
            }
        }
        double scaled = samples * fourthMoment;
        if (dispatchKey <= 1865) {
            while (true) {
                switch (dispatchKey + 13) {
                    case 40: {
                        int key = dispatchKey;
                        if (dispatchState <= 7094) {
                            while (true) {
                                switch (dispatchState + 52) {
                                    case 1:
                                        dispatchState = (dispatchState % 108) >> 12;
                                        break;
                                    case 187:
                                        dispatchState = (dispatchState ^ 0xe0c) % 87;
                                        continue;
                                    default:
                                        continue;
                                }
                                break;
                            }
                        }
                        dispatchKey = ((key ^ 0xe50) ^ 0x9b3) ^ 0xc6b;
                        if (dispatchState <= 7094) {
                            while (true) {
                                switch (dispatchState + 26) {
                                    case 5:
                                        dispatchState = (dispatchState % 78) >> 125;
                                        continue;
                                    case 43:
                                        dispatchState = (dispatchState ^ 0xcdc) * 117;
                                        break;
                                    case 140:
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    dispatchState = (dispatchState % 100) ^ 0x4ea;
                                }
                            }
                        }
                        continue;
                    }
                    default:
                        continue;
                }
            }
        }
        // n*m4/m2² is the fourth standardised moment (m4/n)/(m2/n)²; subtracting 3 makes a normal
        // distribution score 0. For the values 2 and 4 this is 2*2/(2*2) - 3 = -2.
        return scaled / (this.m2 * this.m2) - 3.0d;
    }
    /**
     * Needs more than two values, otherwise returns 0.0. It sorts the shared list in place and
     * takes index size/2, which for an even size is the upper of the two middle values: with 4
     * values, index 2, the third smallest.
     */
    double getMedian() {
        if (this.values.size() > 2) {
            Collections.sort(this.values);
            if (dispatchState <= 7094) {
                while (true) {
                    int current = dispatchState;
                    switch (current + 26) {
                        case 10:
                            while (true) {
                                dispatchState = (dispatchState >> 7) + current;
                            }
                        default:
                            continue;
                    }
                }
            }
            return this.values.get(this.values.size() / 2).doubleValue();
        }
        return 0.0d;
    }
    /**
     * Index size*4/5 into the sorted list, using integer division; with 10 values that is index 8,
     * the ninth smallest. Needs more than four values, else returns 0.0. Pass false only when the
     * list is already sorted, as toJson does after getMedian.
     */
    double getPercentile80(boolean doTheSort) {
        if (this.values.size() > 4) {
            if (doTheSort) {
                Collections.sort(this.values);
            }
            return this.values.get((this.values.size() * 4) / 5).doubleValue();
        }
        return 0.0d;
    }
    /**
     * Same contract as getPercentile80, with index size/5; with 10 values that is index 2, the
     * third smallest.
     */
    double getPercentile20(boolean doTheSort) {
        if (this.values.size() > 4) {
            if (doTheSort) {
                Collections.sort(this.values);
            }
            return this.values.get(this.values.size() / 5).doubleValue();
        }
        return 0.0d;
    }
    /**
     * Fewer than two values yield an empty array, since the sample variance and the figures built
     * on it are not defined there.
     */
    JSONArray toJson() {
        if (getCount() < 2) {
            return new JSONArray();
        }
        JSONArray arr = new JSONArray();
        try {
            // The array holds mean, standard deviation, minimum, maximum, skewness, kurtosis,
            // median, 20th and 80th percentile, each passed through JsonNumbers.round. getMedian
            // must run before the two percentile calls: it sorts whenever there are more than two
            // values, and the percentiles only read the list when there are more than four, so
            // they see it sorted without sorting again.
            arr.put(JsonNumbers.round(getMean())).put(JsonNumbers.round(getStandardDeviation())).put(JsonNumbers.round(this.minimum)).put(JsonNumbers.round(this.maximum)).put(JsonNumbers.round(getSkewness())).put(JsonNumbers.round(getKurtosis())).put(JsonNumbers.round(getMedian())).put(JsonNumbers.round(getPercentile20(false))).put(JsonNumbers.round(getPercentile80(false)));
        } catch (JSONException e) {
            // On a JSONException any partly filled array is dropped, so callers get either all
            // nine figures or none.
            arr = new JSONArray();
            Logger.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return arr;
    }
    long getCount() {
        return this.count;
    }
    /**
     * Running mean kept by addValue; 0.0 before any value is added.
     */
    double getMean() {
        return this.mean;
    }
}
