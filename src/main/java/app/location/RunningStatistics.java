/*
 * Accumulates numbers one at a time into a running mean and the second, third and fourth central
 * moment sums, from which the variance, skewness and excess kurtosis are computed without
 * revisiting earlier data. Both add overloads apply the same incremental update; the long overload
 * also counts how often each whole number occurs. reset, which both constructors call first,
 * creates the collections and sets the min and max sentinels. The static stateFirst and
 * stateSecond fields are shared by every instance, and the blocks they guard are skipped while the
 * fields keep their initial values.
 */
package app.location;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Utility to calculate descriptive statistics as data values become available
 * (one at a time).
 * This class can calculate the mean, variance, standard deviation, skewness and
 * kurtosis from running central moments.
 */
public class RunningStatistics {

    /**
     * Second central moment sum.
     */
    private double m2;

    /**
     * Guard state; with its initial value the guarded branches are skipped.
     */
    public static int stateFirst = 5933;

    /**
     * Third central moment sum.
     */
    private double m3;

    /**
     * Running mean.
     */
    private double mean;

    /**
     * Number of accumulated values.
     */
    private long count;
    /**
     * Fourth central moment sum, which excessKurtosis divides by m2 squared.
     */
    private double m4;
    /**
     * Every double passed to add(double); the statistics come from the moments, and this list is
     * used only by hasData.
     */
    private ArrayList<Double> values;
    /**
     * Every long passed to add(long), checked by hasData when values is empty.
     */
    private ArrayList<Long> longValues;
    /**
     * Guard state; with its initial value the guarded branches are skipped.
     */
    public static int stateSecond = 9967;
    /**
     * How often each whole-number value was added.
     */
    private HashMap<Long, Long> frequencies;
    /**
     * Starts at -Double.MAX_VALUE (not Double.MIN_VALUE, which is positive), so the first added
     * value always replaces it.
     */
    private double max;
    /**
     * Starts at Double.MAX_VALUE, so the first added value always replaces it.
     */
    private double min;

    /**
     * reset must run here, because the add methods write into lists and a map that reset creates.
     */
    public RunningStatistics() {
        reset();
    }

    /**
     * @param mean
     * @param m2
     * @param m3
     * @param m4
     * @param count
     */
    public RunningStatistics(double mean, double m2, double m3, double m4, long count) {

        // reset runs before the moments are overwritten, so the collections exist and min and max
        // hold their sentinels. The lists stay empty, so hasData returns false until a value is
        // added even when count is positive.
        reset();
        this.mean=mean;
        this.m2=m2;
        this.m3=m3;
        this.m4=m4;
        this.count=count;
    }

    /**
     * Converts to zero base (subtracts 3)
     *
     * @return the excess kurtosis - base at zero
     */
    public double excessKurtosis() {
        // For the values 1 and 3, m2 is 2 and m4 is 2, giving 2*2/4 - 3 = -2. When every value is
        // equal, or nothing has been added, both m4 and m2 are zero and the result is NaN.
        return (count * m4 / (m2 * m2)) - 3;
    }

    /**
     * Adds a value and updates the running moments, so the data set
     * does not have to be processed again.
     *
     * @param value
     */
    public void add(double value) {
        values.add(value);
        if (value < min) {
            min = value;
        }
        if (value > max) {
            max = value;
        }
        // N is the count before this value, the n-1 factor in TSa.
        long N = count;
        count++;
        // The guard compares stateFirst with its initial value, so while that value is unchanged
        // the block is skipped.
        if ((stateFirst ^ 0x172d) != 0) {
            while (true) {
                int previousFirst = stateFirst;
                switch (previousFirst + 39) {
                    case 63:
                        stateFirst = stateFirst * 11 >> 108;
                    case 231:
                        stateFirst = ((stateFirst ^ 0x554) + previousFirst) * 112;
                        break;
                    case 204:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    stateFirst = (stateFirst >> 53 >> 24) + previousFirst;
                    stateFirst = stateFirst * 11 >> 108;
                    stateFirst = ((stateFirst ^ 0x554) + previousFirst) * 112;
                }
            }
        }

        // mean is the running mean
        double Xb = mean;

        // Da is the deviation from the old mean, Ta_1 = Da/n is how far the mean moves, and TSa =
        // Da*Da*(n-1)/n is the growth of m2. Adding 3 after 1 gives N=1, count=2, Da=2, Ta_1=1 and
        // TSa=2, so the mean becomes 2 and m2 becomes 2.
        double Da = (value - Xb);
        double Ta_1 = (Da / count);
        double Ta_2 = (Ta_1 * Ta_1);
        double TSa = (Ta_1 * Da * N);

        // Moving the mean here does not affect the moment updates, which use only the already
        // computed terms and the old moment sums.
        mean += Ta_1;
        // Skipped while stateSecond keeps its initial value.
        if ((stateSecond ^ 0x26ef) != 0) {
            finish: {
                adjust: {
                    if (stateFirst <= 5932) {
                        while (true) {
                            switch (stateFirst + 65) {
                                case 2:
                                    break finish;
                                case 96:
                                    break adjust;
                                case 281:
                                    stateFirst = (stateFirst ^ 0x85e) % 13 ^ 0x10b0;
                                    break;
                                default:
                                    continue;
                            }
                            break;
                        }
                    }
                    dispatchSecond: while (true) {
                        int previousSecond = stateSecond;
                        switch (previousSecond + 39) {
                            case 93:
                                shiftSecond: while (true) {
                                    stateSecond = (stateSecond >> 61) * 76;
                                    if ((stateFirst ^ 0x172d) != 0) {
                                        while (true) {
                                            int previousFirst = stateFirst;
                                            switch (previousFirst + 78) {
                                                case 72:
                                                    stateFirst = stateFirst + previousFirst + previousFirst;
                                                    continue shiftSecond;
                                                default:
                                                    continue;
                                            }
                                        }
                                    }
                                }
                            case 201:
                                stateSecond = stateSecond * 21 + previousSecond;
                                continue;
                            case 215:
                                stateSecond = stateSecond * 119 % 86 + previousSecond;
                                if ((stateFirst ^ 0x172d) != 0) {
                                    while (true) {
                                        switch (stateFirst + 65) {
                                            case 2:
                                                break finish;
                                            case 96:
                                                break dispatchSecond;
                                            case 281:
                                                stateFirst = (stateFirst ^ 0x85e) % 13 ^ 0x10b0;
                                                continue dispatchSecond;
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                continue;
                            default:
                                continue;
                        }
                    }
                }
                stateFirst = (stateFirst ^ 0x1246) % 110 ^ 0x496;
            }
            while (true) {
                stateFirst = (stateFirst ^ 0x13c9) * 115;
            }
        }
        // Skipped while stateFirst keeps its initial value.
        if ((stateFirst ^ 0x172d) != 0) {
            while (true) {
                int previousFirst = stateFirst;
                switch (previousFirst + 52) {
                    case 82:
                        stateFirst = (stateFirst >> 56 >> 98) + previousFirst;
                        continue;
                    case 147:
                        while (true) {
                            stateFirst = (stateFirst ^ 0x1353) >> 30;
                        }
                    default:
                        continue;
                }
            }
        }
        // m4 must be updated before m3, and m3 before m2, because each formula reads the lower
        // moments from before this value. Continuing the 1, 3 example gives m4 = 2*1*(4-6+3) = 2
        // and m3 = 2*1*0 - 0 = 0.
        m4 += TSa * Ta_2 * (count * count - 3 * count + 3) + 6 * Ta_2 * m2 - 4 * Ta_1 * m3;
        m3 += TSa * Ta_1 * (count - 2) - 3 * Ta_1 * m2;
        m2 += TSa;
    }

    /**
     * Adds a whole-number value, also counting how often it occurs.
     *
     * @param longValue as the longs may not be present as Doubles
     */
    public void add(long longValue) {
        longValues.add(longValue);
        // Skipped while stateFirst keeps its initial value.
        if ((stateFirst ^ 0x172d) != 0) {
            while (true) {
                int next;
                switch (stateFirst + 13) {
                    case 25:
                        next = (stateFirst ^ 0xb21) * 82 >> 100;
                        break;
                    case 147:
                        next = (stateFirst ^ 0x1157) >> 17;
                        break;
                    default:
                        continue;
                }
                stateFirst = next;
                break;
            }
        }
        // A null result means this whole number has not been seen since the last reset.
        Long frequency = frequencies.get(longValue);
        // False for the initial value of stateFirst, so the block is skipped.
        if (stateFirst <= 5932) {
            while (true) {
                int previousFirst = stateFirst;
                switch (previousFirst + 78) {
                    case 46:
                        stateFirst = (stateFirst + previousFirst) * 66 * 2;
                        continue;
                    case 86:
                        while (true) {
                            stateFirst = stateFirst + previousFirst ^ 0x94c;
                        }
                    case 161:
                        stateFirst = (stateFirst >> 8) * 10;
                        break;
                    case 269:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    stateFirst = stateFirst + previousFirst >> 65;
                    stateFirst = (stateFirst >> 8) * 10;
                }
            }
        }
        if (frequency == null) {
            if ((stateFirst ^ 0x172d) != 0) {
                while (true) {
                    int previousFirst = stateFirst;
                    switch (previousFirst + 65) {
                        case 38:
                            while (true) {
                                stateFirst = stateFirst * 3 % 76 ^ 0xaa7;
                            }
                        case 199:
                            while (true) {
                                stateFirst = (stateFirst * 4 >> 108) + previousFirst;
                            }
                        default:
                            continue;
                    }
                }
            }
            // The first occurrence is stored as 1; adding 7 three times leaves 7 mapped to 3.
            frequencies.put(longValue, 1L);
            if ((stateFirst ^ 0x172d) != 0) {
                while (true) {
                    switch (stateFirst + 91) {
                        case 42:
                            stateFirst = stateFirst ^ 0xf0a ^ 0x12fd;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
        } else {
            frequencies.put(longValue, 1 + frequency);
        }
        // The conversion to double can round longs whose magnitude exceeds 2^53, so the moments
        // use the rounded value while the frequency map keeps the exact long.
        double value = (double) longValue;
        if (value < min) {
            min = value;
        }
        if (value > max) {
            max = value;
        }
        // From here on, the update matches add(double) step for step, so mixed calls to both
        // overloads accumulate into one set of moments.
        long N = count;
        count++;

        double Xb = mean;

        double Da = (value - Xb);
        double Ta_1 = Da / count;
        double Ta_2 = Ta_1 * Ta_1;
        double TSa = Ta_1 * Da * N;

        mean += Ta_1;
        // The order m4, m3, m2 matters for the same reason as in add(double).
        m4 += TSa * Ta_2 * (count * count - 3 * count + 3) + 6 * Ta_2 * m2 - 4 * Ta_1 * m3;
        m3 += TSa * Ta_1 * (count - 2) - 3 * Ta_1 * m2;
        m2 += TSa;
    }

    /**
     * @return the running mean
     */
    public double getMean() {
        return mean;
    }

    /**
     * @return the variance as M2/(n-1)
     */
    public double variance() {
        // Sample variance with the n-1 divisor: for 1 and 3, it is 2/1 = 2. A single value gives
        // 0/0 = NaN, and an empty state gives 0/-1.
        return this.m2 / (count - 1.0);
    }

    /**
     * @return the count of the accumulated values
     */
    long amount() {
        // Package-private accessor for the count, which includes values added through either
        // overload.
        return this.count;
    }

    /**
     * Clears the data and moments of this instance only; the static state fields are untouched.
     */
    public void reset() {
        values = new ArrayList<Double>();
        longValues = new ArrayList<>();
        frequencies = new HashMap<>();
        this.count = 0;
        // The chained assignment sets all four accumulators to zero.
        this.m4 = this.m3 = this.m2 = this.mean = 0.0;
        this.min = Double.MAX_VALUE;
        this.max = -Double.MAX_VALUE;
    }

    /**
     * @return the skewness
     */
    public double skewness() {
        // Skewness is sqrt(n)*m3/m2^1.5. For 0, 0 and 3, the mean is 1, m2 = 6 and m3 = 6, giving
        // sqrt(3)*6/6^1.5, about 0.707.
        double sqrtCount = Math.sqrt(count);
        double m3Value = this.m3;
        // Skipped while stateFirst keeps its initial value.
        if ((stateFirst ^ 0x172d) != 0) {
            while (true) {
                switch (stateFirst + 13) {
                    case 54:
                        stateFirst = (stateFirst ^ 0x6af) >> 76;
                        break;
                    default:
                        continue;
                }
                break;
            }
        }

        return sqrtCount  * m3Value /
                (Math.pow(m2, 1.5));
    }

    /**
     * @return whether any double or long value has been added
     */
    public boolean hasData() {
        // The result is true if either list holds an element, and the long list is checked only
        // when the double list is empty.
        if (values.isEmpty()) {
            // False for the initial value of stateSecond, so the block is skipped.
            if (stateSecond <= 9966) {
                dispatch: while (true) {
                    switch (stateSecond + 52) {
                        case 48:
                            stateSecond = stateSecond * 22 >> 63;
                            if ((stateFirst ^ 0x172d) != 0) {
                                break;
                            }
                            break dispatch;
                        case 157:
                            stateSecond = stateSecond % 81 * 14;
                            if (stateFirst <= 5932) {
                                break;
                            }
                            break dispatch;
                        default:
                            continue;
                    }
                    while (true) {
                        switch (stateFirst + 26) {
                            case 67:
                                while (true) {
                                    stateFirst = (stateFirst ^ 0xe47) * 32;
                                }
                            default:
                                continue;
                        }
                    }
                }
            }
            if (longValues.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Package-private; inherits NaN from variance when fewer than two values have been added.
     */
    double standardDeviation() {
        return Math.sqrt(variance());
    }
}
