/*
 * Gathers time zone data for a report: collect first resets the fields, copies the GMT offset and
 * DST difference from AddressFilter.readTimeZoneInfo only when that call returns true, and always
 * takes the zone ID from the JVM default TimeZone. addToMap then writes the offset, DST difference
 * and zone name into the caller's map as strings, so it must run after collect to report current
 * values. collect ignores both of its arguments. Two public static counters, shared by every
 * instance, guard extra loops in addToMap, and at their initial values each guard is false, so the
 * three entries are written directly.
 */
package app.location;

import java.util.Map;
import java.util.TimeZone;

class TimeZoneCollector extends Collector {
    /**
     * Public and static, so any code can change it for all instances. At 1644, which equals 0x66c,
     * every XOR test against 0x66c in addToMap gives zero and the test stateOne <= 1643 fails.
     */
    public static int stateOne = 1644;
    /**
     * 3258 equals 0xcba, so the guard in front of the first loop block in addToMap is false while
     * this value is unchanged.
     */
    public static int stateTwo = 3258;

    /**
     * Both stay 0 unless the last collect call got a true result from readTimeZoneInfo.
     */
    private int gmtOffset, dstDiff;
    /**
     * Null until collect runs on this instance.
     */
    private String zoneId;

    /**
     * The options value is passed unchanged to Collector, which decides how it is used.
     */
    TimeZoneCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_TIMEZONE_INFO;
    }

    @Override
    void collect(CollectorParams collectRequest, Map<String, String> reportValues) {
        // Resetting first means a failed read reports zeros rather than values left over from an
        // earlier collect call.
        this.gmtOffset = this.dstDiff = 0;
        this.zoneId = null;
        AddressFilter.TZInfo tzInfo = new AddressFilter.TZInfo();
        // The numeric fields are copied only on success. On false they keep the zeros set above,
        // while the zone ID is still filled in below.
        if (AddressFilter.readTimeZoneInfo(tzInfo)) {
            this.dstDiff = tzInfo.dstDiff;
            this.gmtOffset = tzInfo.gmtOffset;
        }
        // Read from the JVM default zone whether or not the read above succeeded, so the name need
        // not come from the same source as the two numbers.
        this.zoneId = TimeZone.getDefault().getID();
    }

    @Override
    void addToMap(Map<String, String> reportValues) {
        // With a null map nothing is written and no exception is thrown.
        if (reportValues == null) {
            return;
        }
        // Stored as a decimal string, so a gmtOffset of -300 becomes "-300".
        reportValues.put(ReportKey.TIMEZONE_GMT_OFFSET.getKey(), String.valueOf(this.gmtOffset));
        // The key is fetched here, but the DST entry is only put after the loop block below has
        // finished.
        String key = ReportKey.TIMEZONE_DST_DIFF.getKey();
        // state loops below are only entered when the static state values differ from their initial ones
        if ((stateTwo ^ 0xcba) != 0) {
            if ((stateOne ^ 0x66c) != 0) {
                outer:
                while (true) {
                    int current = stateOne;
                    // A case that ends with break applies the update after the switch and loops
                    // again. break outer leaves the loop, and any value that matches no case goes
                    // round again with stateOne unchanged.
                    switch (current + 39) {
                        case 22:
                            stateOne = stateOne + current >> 119;
                            break;
                        case 158:
                            stateOne = stateOne % 69 ^ 0x137a ^ 0xb91;
                            break outer;
                        case 231:
                            break;
                        default:
                            continue;
                    }
                    stateOne = (stateOne ^ 0x11e1) % 80;
                }
            }
            while (true) {
                int twoValue = stateTwo;
                // The switch is on the value read at the top of this pass. Cases 73 and 225 have
                // no break at their end, so control can run on into the cases that follow.
                switch (twoValue + 26) {
                    case 73:
                        retry:
                        while (true) {
                            int twoSnapshot = stateTwo;
                            if (stateOne <= 1643) {
                                while (true) {
                                    int current = stateOne;
                                    switch (current + 104) {
                                        case 10:
                                            stateOne = (stateOne + current) % 95;
                                        case 270:
                                            stateOne = stateOne % 58 % 87 >> 103;
                                            break;
                                        case 156:
                                            break;
                                        default:
                                            continue;
                                    }
                                    while (true) {
                                        stateOne = stateOne % 115 % 28 ^ 0xe17;
                                        stateOne = stateOne % 58 % 87 >> 103;
                                    }
                                }
                            }
                            // twoSnapshot was read before the inner loop above, so stateTwo is
                            // derived from its value at the start of this retry pass.
                            stateTwo = (twoSnapshot >> 32) * 111 % 30;
                            if ((stateOne ^ 0x66c) != 0) {
                                while (true) {
                                    int current = stateOne;
                                    switch (current + 65) {
                                        case 34:
                                            while (true) {
                                                stateOne = (stateOne + current) % 87 * 46;
                                            }
                                        case 94:
                                            stateOne = stateOne * 75 >> 87;
                                            continue retry;
                                        default:
                                            continue;
                                    }
                                }
                            }
                        }
                    case 225:
                        {
                            int sum = stateTwo + twoValue;
                            if ((stateOne ^ 0x66c) != 0) {
                                while (true) {
                                    switch (stateOne + 117) {
                                        case 30:
                                            break;
                                        case 175:
                                            stateOne = (stateOne >> 68) % 14;
                                            break;
                                        case 221:
                                            while (true) {
                                                stateOne = (stateOne ^ 0x4cf) * 10;
                                            }
                                        default:
                                            continue;
                                    }
                                    stateOne = (stateOne ^ 0xb9b) >> 12;
                                }
                            }
                            // sum was computed from stateTwo before the inner loop above and
                            // doubled with twoValue, so the update does not see changes made
                            // inside that loop.
                            stateTwo = sum + twoValue >> 76;
                            if ((stateOne ^ 0x66c) != 0) {
                                break;
                            }
                        }
                    case 378:
                        // The body runs at least once and repeats only while stateOne stays above
                        // 1643.
                        do {
                            stateTwo = (stateTwo ^ 0x7a6) + twoValue;
                        } while (stateOne > 1643);
                        break;
                    default:
                        continue;
                }
                while (true) {
                    int current = stateOne;
                    switch (current + 91) {
                        case 5:
                            break;
                        case 186:
                            stateOne = stateOne >> 81 >> 58;
                        case 365:
                            stateOne = stateOne >> 28 >> 84;
                            break;
                        case 394:
                            stateOne = (stateOne + current) * 100;
                            break;
                        default:
                            continue;
                    }
                    stateOne = (stateOne ^ 0x878) >> 72;
                    do {
                        stateTwo = (stateTwo ^ 0x7a6) + twoValue;
                    } while (stateOne > 1643);
                }
            }
        }
        // When the state loops are skipped, this entry directly follows the offset entry.
        reportValues.put(key, String.valueOf(this.dstDiff));
        //add timezone name
        ReportKey nameKey = ReportKey.TIMEZONE_NAME;
        // With stateOne at its initial 1644 this test fails, so the name entry is written right
        // away.
        if (stateOne <= 1643) {
            label:
            while (true) {
                switch (stateOne + 52) {
                    case 25:
                        break label;
                    case 144:
                        stateOne = stateOne % 100 * 121 ^ 0x85b;
                        break;
                    case 182:
                        stateOne = (stateOne ^ 0x3fd) * 7;
                        break;
                    case 320:
                        break;
                    default:
                        continue;
                }
                stateOne = (stateOne >> 112) % 87 ^ 0x12dc;
                break;
            }
            while (true) {
                stateOne = (stateOne >> 121) >> 98;
            }
        }
        // If collect has not run on this instance, zoneId is null, and whether a null value is
        // accepted depends on the map passed in.
        reportValues.put(nameKey.getKey(), this.zoneId);
    }
}
