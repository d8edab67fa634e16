/*
 * Computes five tamper counters from a single index derived from the XML config's tamperSeed and
 * reports them as decimal strings. A static initializer sets the scramble fields and
 * CollectorUtils' flow fields, then runs initKeys to fill the four module key strings that collect
 * passes to the config's getModuleCounter. collect hashes tamperSeed through hashIndex, picks byte
 * index 3 for results from 0 to 10 and 0 otherwise, runs each counter through
 * CollectorUtils.applyByteIndex, and caches the strings in moduleResults. addToMap then copies the
 * five cached entries into the caller's report. At the start values every scramble check here is
 * false, and those blocks rewrite only the static scramble fields and locals.
 */
package app.location;

import java.util.HashMap;
import java.util.Map;

class TamperCodeCollector extends Collector {
    /**
     * BYTE_INDEX0 and BYTE_INDEX3 are the two byte-index arguments collect can pass to
     * applyByteIndex.
     */
    static final int BYTE_INDEX0 = 0;
    static final int BYTE_INDEX3 = 3;
    /**
     * Exclusive upper bound on hashIndex results that select BYTE_INDEX3. Results from 0 to 10
     * qualify; 11 and above, and any negative result, do not.
     */
    static final int JB_BIT_INDEX = 11;
    /**
     * Per-instance cache between collect and addToMap, keyed by the five report keys. Each full
     * collect overwrites the entries and nothing removes them, so a collect that returns early
     * leaves the earlier values, or none, for addToMap.
     */
    private final Map<String, String> moduleResults = new HashMap<>();

    /**
     * The module keys passed to getModuleCounter. initKeys fills them during class initialization,
     * which runs before any instance can call collect. initKeys is public, so calling it again
     * reassigns all four.
     */
    static String authKey;
    static String bbKey;
    static String sensorKey;
    static String dshKey;

    // Control-flow state; the blocks guarded by it are skipped for the start values set below.
    public static int scrambleState;
    public static int scrambleSeed;

    static {
        // These assignments must come before initKeys(false), because initKeys reads scrambleState
        // and scrambleSeed. With the default value 0, its guards would take different branches.
        CollectorUtils.flowSeed = 8268;
        scrambleState = 8215;
        scrambleSeed = 3440;
        CollectorUtils.flowKey = 4146;
        initKeys(false);
    }

    /**
     * With repeat true, the method first runs itself with false and then repeats its own body, so
     * the four keys are assigned twice. With false they are assigned once. authKey is set before
     * the scramble checks and the other three keys after them.
     */
    public static void initKeys(boolean repeat) {
        if (repeat) {
            initKeys(false);
        }
        authKey = CollectorUtils.decodeString("");
        // Takes a snapshot of scrambleSeed before any branch can change it. The later seed test
        // uses this copy, not the field.
        int seed = scrambleSeed;
        // 0x2017 is 8215, the start value of scrambleState, so the XOR is zero and this loop is
        // skipped.
        if ((scrambleState ^ 0x2017) != 0) {
            while (true) {
                int state = scrambleState;
                switch (state + 26) {
                    case 65:
                        scrambleState = ((scrambleState ^ 0x4fc) + state) * 33;
                        break;
                    default:
                        continue;
                }
                break;
            }
        }
        // 3440 is not <= 3439, so the whole nested block is skipped and control moves straight on
        // to the remaining three keys.
        if (seed <= 3439) {
            if ((scrambleState ^ 0x2017) != 0) {
                while (true) {
                    int state = scrambleState;
                    switch (state + 39) {
                        case 41:
                            scrambleState = (scrambleState + state) * 13;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            while (true) {
                shift: {
                    settle: {
                        switch (scrambleSeed + 26) {
                            case 55:
                                break shift;
                            case 225:
                                {
                                    int remainder = scrambleSeed % 26;
                                    if (scrambleState <= 8214) {
                                        while (true) {
                                            int state = scrambleState;
                                            switch (state + 104) {
                                                case 45:
                                                    scrambleState = (scrambleState >> 89) + state;
                                                    break;
                                                case 74:
                                                    break;
                                                case 125:
                                                    while (true) {
                                                        scrambleState = scrambleState % 109 * 8 + state;
                                                    }
                                                case 144:
                                                    while (true) {
                                                        scrambleState = scrambleState >> 55 ^ 0xcc6;
                                                    }
                                                default:
                                                    continue;
                                            }
                                            while (true) {
                                                scrambleState = (scrambleState ^ 0xfb4) >> 124 ^ 0x88a;
                                            }
                                        }
                                    }
                                    scrambleSeed = remainder * 94 >> 54;
                                    if ((scrambleState ^ 0x2017) != 0) {
                                        break;
                                    }
                                    break settle;
                                }
                            case 406:
                                scrambleSeed = (scrambleSeed >> 125) * 82;
                                if (scrambleState <= 8214) {
                                    break;
                                }
                                break settle;
                            case 455:
                                break settle;
                            default:
                                continue;
                        }
                        while (true) {
                            switch (scrambleState + 91) {
                                case 36:
                                    break;
                                case 196:
                                    while (true) {
                                        scrambleState = (scrambleState >> 2) % 102 ^ 0x492;
                                    }
                                case 226:
                                    scrambleState = scrambleState >> 23 >> 60;
                                    break;
                                default:
                                    continue;
                            }
                            scrambleState = scrambleState % 57 >> 60;
                        }
                    }
                    scrambleSeed = (scrambleSeed >> 64) * 9;
                    if (scrambleState <= 8214) {
                        while (true) {
                            int state = scrambleState;
                            switch (state + 52) {
                                case 83:
                                    scrambleState = scrambleState >> 124 ^ 0x1405;
                                    break;
                                case 140:
                                    while (true) {
                                        scrambleState = (scrambleState ^ 0x12ec) + state;
                                    }
                                case 267:
                                    scrambleState = scrambleState % 15 + state;
                                    continue;
                                default:
                                    continue;
                            }
                            break;
                        }
                    }
                }
                scrambleSeed = (scrambleSeed >> 1) % 74;
            }
        }
        bbKey = CollectorUtils.decodeString("");
        sensorKey = CollectorUtils.decodeString("");
        dshKey = CollectorUtils.decodeString("");
    }

    TamperCodeCollector(long options, boolean runsOnThread) {
        super(options, runsOnThread);
    }

    /**
     * Maps base to hash%5*12 + hash%11, where hash comes from CollectorUtils.hashString. Java's %
     * keeps the sign of the dividend, so non-negative hashes give 0 to 58 and negative ones give
     * -58 to 0; hash 54 reaches the maximum, 4*12 + 10 = 58. For example, hash 37 gives 2*12 + 4 =
     * 28, and hash 10 gives 0 + 10 = 10.
     */
    int hashIndex(String base) {
        int hash = CollectorUtils.hashString(base);
        // 8215 is not <= 8214, so this block is skipped and scrambleState keeps its value.
        if (scrambleState <= 8214) {
            pick: while (true) {
                int next;
                switch (scrambleState + 91) {
                    case 86:
                        next = (scrambleState % 77 ^ 0x871) % 15;
                        break;
                    case 165:
                        break pick;
                    case 213:
                        next = scrambleState >> 62 ^ 0x140a;
                        break;
                    default:
                        continue;
                }
                scrambleState = next;
                break;
            }
            scrambleState = scrambleState * 82 >> 6;
        }
        // 0xd70 is 3440, the start value of scrambleSeed, so the XOR is zero and this block is
        // skipped.
        if ((scrambleSeed ^ 0xd70) != 0) {
            while (true) {
                switch (scrambleSeed + 13) {
                    case 31:
                        scrambleSeed = scrambleSeed * 108 >> 20;
                        if ((scrambleState ^ 0x2017) != 0) {
                            int state;
                            select: while (true) {
                                state = scrambleState;
                                int next;
                                switch (state + 65) {
                                    case 24:
                                        while (true) {
                                            scrambleState = (scrambleState + state) % 46;
                                        }
                                    case 131:
                                        next = scrambleState * 125;
                                        break;
                                    case 257:
                                        break select;
                                    case 436:
                                        next = scrambleState % 1 + state;
                                        break;
                                    default:
                                        continue;
                                }
                                scrambleState = next + state;
                                break;
                            }
                            while (true) {
                                scrambleState = (scrambleState + state) % 38 % 13;
                            }
                        }
                        break;
                    case 90:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    int scaled = scrambleSeed * 61;
                    if (scrambleState <= 8214) {
                        while (true) {
                            int state = scrambleState;
                            switch (state + 78) {
                                case 24:
                                    scrambleState = scrambleState * 112 >> 107;
                                    break;
                                case 208:
                                    break;
                                default:
                                    continue;
                            }
                            while (true) {
                                scrambleState = scrambleState % 39 + state;
                                scrambleState = scrambleState * 112 >> 107;
                            }
                        }
                    }
                    scrambleSeed = (scaled >> 84) * 88;
                }
            }
        }
        // high depends on hash alone. The block after it writes only scrambleState, so it cannot
        // change the returned value.
        int high = hash % 5 * 12;
        if (scrambleState <= 8214) {
            while (true) {
                switch (scrambleState + 39) {
                    case 67:
                        scrambleState = scrambleState * 4 % 124 * 80;
                        break;
                    default:
                        continue;
                }
                break;
            }
        }
        return high + hash % 11;
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_TAMPER_CODE;
    }

    @Override
    void collect(CollectorParams request, Map<String, String> report) throws InterruptedException {
        if (request.getSession() == null) {
            return;
        }

        // config is fetched before its null check. The checks run in the order session, config,
        // XML config, and any null ends the call with moduleResults unchanged.
        ProfilingManager config = request.getConfig();
        if ((scrambleState ^ 0x2017) != 0) {
            while (true) {
                int state = scrambleState;
                switch (state + 26) {
                    case 94:
                        scrambleState = scrambleState + state >> 82;
                        break;
                    case 275:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    scrambleState = (scrambleState * 88 ^ 0x55d) + state;
                }
            }
        }
        if (config == null) {
            return;
        }

        if (request.getXmlConfig() == null) {
            return;
        }

        int jbFlag;
        // The same index feeds all five counter lookups, so one tamperSeed determines every
        // reported value.
        int index = hashIndex(request.getXmlConfig().tamperSeed);
        // Only indices 0 to 10 select BYTE_INDEX3. Index 10 gives 3, while 28 or any negative
        // index gives 0.
        if (index < 0 || index >= JB_BIT_INDEX) {
            jbFlag = BYTE_INDEX0;
        } else {
            jbFlag = BYTE_INDEX3;
        }

        // Each counter is read as a long, passed with jbFlag through applyByteIndex, and stored as
        // a decimal string. The base module's counter comes from the static
        // BaseModuleCounter.getCounter; the other four come from the config's getModuleCounter
        // with one of the keys. Every lookup receives the same index, which may lie outside 0 to
        // 10.
        moduleResults.put(ReportKey.TAMPER_CODE_BASE_MODULE.getKey(),
                Long.toString(CollectorUtils.applyByteIndex(BaseModuleCounter.getCounter(index).longValue(), jbFlag)));
        moduleResults.put(ReportKey.TAMPER_CODE_AUTH_MODULE.getKey(),
                Long.toString(CollectorUtils.applyByteIndex(request.getConfig().getModuleCounter(authKey, index).longValue(), jbFlag)));
        moduleResults.put(ReportKey.TAMPER_CODE_BB_MODULE.getKey(),
                Long.toString(CollectorUtils.applyByteIndex(request.getConfig().getModuleCounter(bbKey, index).longValue(), jbFlag)));
        moduleResults.put(ReportKey.TAMPER_CODE_DSH_MODULE.getKey(),
                Long.toString(CollectorUtils.applyByteIndex(request.getConfig().getModuleCounter(dshKey, index).longValue(), jbFlag)));
        moduleResults.put(ReportKey.TAMPER_CODE_SENSOR_MODULE.getKey(),
                Long.toString(CollectorUtils.applyByteIndex(request.getConfig().getModuleCounter(sensorKey, index).longValue(), jbFlag)));
    }

    @Override
    void addToMap(Map<String, String> report) {
        // Copies the five entries in a fixed order: base, auth, bb, dsh, sensor. For a key that
        // collect never stored, moduleResults.get returns null, and that null is passed to
        // report.put.
        if (report == null) {
            return;
        }

        report.put(ReportKey.TAMPER_CODE_BASE_MODULE.getKey(), moduleResults.get(ReportKey.TAMPER_CODE_BASE_MODULE.getKey()));
        report.put(ReportKey.TAMPER_CODE_AUTH_MODULE.getKey(), moduleResults.get(ReportKey.TAMPER_CODE_AUTH_MODULE.getKey()));
        String bbName = ReportKey.TAMPER_CODE_BB_MODULE.getKey();
        // 8215 is not <= 8214, so this block and the next one are skipped, and bbName and dshValue
        // go straight into the report.
        if (scrambleState <= 8214) {
            while (true) {
                int state = scrambleState;
                switch (state + 26) {
                    case 39:
                        while (true) {
                            scrambleState = (scrambleState >> 34) * 111 >> 64;
                        }
                    case 109:
                        while (true) {
                            scrambleState = scrambleState % 76 + state;
                        }
                    default:
                        continue;
                }
            }
        }
        report.put(bbName, moduleResults.get(ReportKey.TAMPER_CODE_BB_MODULE.getKey()));
        String dshName = ReportKey.TAMPER_CODE_DSH_MODULE.getKey();
        String dshValue = moduleResults.get(ReportKey.TAMPER_CODE_DSH_MODULE.getKey());
        if (scrambleState <= 8214) {
            while (true) {
                switch (scrambleState + 52) {
                    case 5:
                        scrambleState = (scrambleState ^ 0xfd1) % 122;
                        continue;
                    default:
                        continue;
                }
            }
        }
        report.put(dshName, dshValue);
        report.put(ReportKey.TAMPER_CODE_SENSOR_MODULE.getKey(), moduleResults.get(ReportKey.TAMPER_CODE_SENSOR_MODULE.getKey()));
    }
}
