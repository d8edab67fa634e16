/*
 * Checks a session against a configured list of root-indicator paths and reports how many of them
 * came back and which ones. collect validates the request, passes the session and the XML config's
 * rootPaths to CollectorHelper.checkPaths, and stores a count and a ';'-joined string of the
 * returned list in two instance fields. addToMap later copies those fields into the caller's
 * report under the two root-detection keys, capping the path string at 2048. The two methods share
 * state only through these fields, so addToMap reports whatever the most recent collect that got
 * past its early returns stored. The static scramble blocks along the way write only the scramble
 * fields and locals.
 */
package app.location;

import java.util.List;
import java.util.Map;

class RootDetectionCollector extends Collector {

    // Control-flow state; the blocks guarded by it are skipped for these start values.
    public static int scrambleState = 5720, scrambleSeed = 2516;

    /**
     * Paths from the last checkPaths result, joined with ';'. It stays null until a collect call
     * gets past every early return, and it keeps its earlier value when a later call returns
     * early.
     */
    String pathString;
    /**
     * Decimal string of the size of that same returned list, so three returned paths give "3". It
     * is assigned just before pathString from the same list.
     */
    String pathCount;

    /**
     * Both arguments go to Collector unchanged; this class adds no setup of its own.
     */
    RootDetectionCollector(long options, boolean runsOnThread) {
        super(options, runsOnThread);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_ROOT_DETECTION;
    }

    @Override
    void collect(CollectorParams request, Map<String, String> results) throws InterruptedException {
        // A missing session or XML config ends the call before any path is checked, leaving both
        // fields as they were.
        if (request.getSession() == null) {
            return;
        }

        if (request.getXmlConfig() == null) {
            return;
        }

        // 5720 is not <= 5719, so at the start value this loop is never entered and control goes
        // on to the rootPaths check.
        if (scrambleState <= 5719) {
            while (true) {
                int state = scrambleState;
                switch (state + 26) {
                    case 72:
                        while (true) {
                            scrambleState = scrambleState * 2 >> 34;
                        }
                    case 158:
                        while (true) {
                            scrambleState = scrambleState + state + state;
                        }
                    default:
                        continue;
                }
            }
        }

        // An empty rootPaths list returns before checkPaths runs. An empty list therefore does not
        // reset the count to "0"; the fields keep earlier values, or stay null.
        if (request.getXmlConfig().rootPaths.isEmpty()) {
            return;
        }

        // The list checkPaths returns is the one that gets counted and joined below. The
        // configured list itself is not reported.
        List<String> paths = CollectorHelper.checkPaths(request.getSession(), request.getXmlConfig().rootPaths);
        // 0x1658 is 5720, the start value of scrambleState, so the XOR is zero and this block is
        // skipped.
        if ((scrambleState ^ 0x1658) != 0) {
            while (true) {
                int state = scrambleState;
                switch (state + 52) {
                    case 49:
                        scrambleState = (scrambleState ^ 0xd19) % 109;
                        break;
                    case 102:
                        while (true) {
                            scrambleState = (scrambleState + state + state) % 33;
                        }
                    case 148:
                        while (true) {
                            scrambleState = scrambleState * 103 * 74 + state;
                        }
                    default:
                        continue;
                }
                break;
            }
        }
        // Both values come from the same paths list. For example, a two-element list yields "2"
        // and the two entries joined with ';'.
        pathCount = String.valueOf(paths.size());
        pathString = CollectorUtils.join(paths, ";", true);
    }

    @Override
    void addToMap(Map<String, String> report) {
        if (report == null) {
            return;
        }
        report.put(ReportKey.ROOT_DETECTION_PATH_COUNT.getKey(), pathCount);
        done: {
            // scrambleSeed starts at 2516, which is above 2515, so the whole labelled block is
            // skipped and control goes straight to reading the path key.
            if (scrambleSeed <= 2515) {
                if (scrambleState > 5719) {
                    scan: while (true) {
                        int seed = scrambleSeed;
                        switch (seed + 26) {
                            case 7:
                                break;
                            case 204:
                                do {
                                    int reduced = scrambleSeed % 92;
                                    if (scrambleState <= 5719) {
                                        while (true) {
                                            int state = scrambleState;
                                            int next;
                                            switch (state + 117) {
                                                case 71:
                                                    scrambleState = (scrambleState ^ 0x67d) + state;
                                                case 246:
                                                    next = (scrambleState ^ 0xf30) + state ^ 0x5e7;
                                                    break;
                                                case 105:
                                                    next = (scrambleState + state) * 81 ^ 0xbd4;
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            scrambleState = next;
                                            break;
                                        }
                                    }
                                    scrambleSeed = reduced + seed + seed;
                                } while ((scrambleState ^ 0x1658) == 0);
                                while (true) {
                                    int state = scrambleState;
                                    switch (state + 78) {
                                        case 53:
                                            scrambleState = scrambleState + state + state;
                                            continue;
                                        default:
                                            continue;
                                    }
                                }
                            case 265:
                                scrambleSeed = (scrambleSeed ^ 0xd64) >> 75;
                                if ((scrambleState ^ 0x1658) != 0) {
                                    while (true) {
                                        int state = scrambleState;
                                        switch (state + 65) {
                                            case 25:
                                                scrambleState = (scrambleState * 25 >> 99) * 126;
                                                break;
                                            case 206:
                                                break;
                                            default:
                                                continue;
                                        }
                                        while (true) {
                                            scrambleState = scrambleState % 7 + state ^ 0xfd9;
                                        }
                                    }
                                }
                                break;
                            case 460:
                                scrambleSeed = (scrambleSeed * 13 ^ 0x9b2) * 17;
                                if (scrambleState <= 5719) {
                                    break scan;
                                }
                                continue;
                            default:
                                continue;
                        }
                        scrambleSeed = scrambleSeed >> 41 >> 45;
                        if (scrambleState <= 5719) {
                            while (true) {
                                switch (scrambleState + 26) {
                                    case 10:
                                        scrambleState = scrambleState >> 106 >> 82;
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                        }
                        break done;
                    }
                }
                while (true) {
                    int state = scrambleState;
                    switch (state + 39) {
                        case 51:
                            scrambleState = (scrambleState ^ 0x13b2) % 72 ^ 0xd41;
                            break;
                        case 142:
                            scrambleState = (scrambleState >> 3) * 39 % 44;
                            continue;
                        case 266:
                            break;
                        case 439:
                            while (true) {
                                scrambleState = (scrambleState + state) % 120 >> 4;
                            }
                        default:
                            continue;
                    }
                    while (true) {
                        scrambleState = (scrambleState ^ 0x902) + state;
                        scrambleState = (scrambleState ^ 0x13b2) % 72 ^ 0xd41;
                    }
                }
            }
        }
        String pathKey = ReportKey.ROOT_DETECTION_PATH_STR.getKey();
        String paths = pathString;
        // This is the same 5719 test as in collect, so at the start value the block is skipped and
        // pathKey and paths reach the report untouched.
        if (scrambleState <= 5719) {
            while (true) {
                switch (scrambleState + 52) {
                    case 17:
                        while (true) {
                            scrambleState = scrambleState % 117 ^ 0x13e3;
                        }
                    case 210:
                        while (true) {
                            scrambleState = (scrambleState >> 51 ^ 0xdb3) * 100;
                        }
                    default:
                        continue;
                }
            }
        }
        // Only the path list gets the 2048 length cap; the count was written as it is.
        report.put(pathKey, CollectorUtils.truncate(paths, 2048));
    }
}
