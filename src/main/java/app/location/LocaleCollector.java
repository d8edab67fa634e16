/*
 * Records the device's locale name for a report. collect fetches it through CollectorHelper and
 * keeps it in an instance field, and addToMap later writes it into the caller's map under the
 * agent-locale report key. Calls must come in that order, since addToMap writes nothing until
 * collect has stored a non-null name. Two public static ints gate a block of arithmetic inside
 * addToMap; with their starting values that block is passed over and the method goes straight to
 * the put.
 */
package app.location;

import java.util.Map;

/**
 * Each instance keeps its own cached locale, while the two static state fields are shared by all
 * instances.
 */
class LocaleCollector extends Collector {
    // State for the guarded scrambling block below; with the initial values the guard skips it.
    public static int stateXke = 3414;
    /**
     * Starts at 9699, one above the 9698 bound tested in addToMap, so the guarded block is entered
     * only if other code lowers it; within the shown code only that block writes these fields.
     */
    public static int stateVdx = 9699;

    /**
     * Result of CollectorHelper.getLocaleName; stays null until a collect call obtains a non-null
     * value, which is then kept for the life of the instance.
     */
    private String localeName;

    /**
     * The options value is passed unchanged to the base Collector.
     */
    LocaleCollector(long options) {
        super(options);
    }

    @Override
    Collector.CollectorName getCollectorType() {
        return Collector.CollectorName.COLLECTOR_TYPE_LOCALE_INFO;
    }

    @Override
    void collect(final CollectorParams event, Map<String, String> extras) {
        // Fetches only when nothing is cached yet; if the helper returns null the field stays null
        // and the next collect tries again. The event and extras arguments are not used.
        if (localeName == null) {
            localeName = CollectorHelper.getLocaleName();
        }
    }

    @Override
    void addToMap(Map<String, String> extras) {
        // A null map or a locale that was never collected leaves the caller's map untouched, so
        // calling this before collect does not fail.
        if (extras == null || localeName == null) {
            return;
        }
        // The key is looked up before the guarded block, so the put at the end uses it whether or
        // not the block is entered.
        String key = ReportKey.AGENT_LOCALE.getKey();
        // With stateVdx at its initial 9699 this test is false and the whole block is skipped; it
        // is entered only once stateVdx is 9698 or lower.
        if(stateVdx <= 9698) {
            if ((stateXke ^ 0xd56) != 0) {
                while (true) {
                    int next;
                    // The switch adds 52 to the state, so case 52 matches only when stateXke is 0
                    // and case 75 only when it is 23; any other value goes to default and loops
                    // again with the same state.
                    switch (stateXke + 52) {
                        case 52:
                            next = (stateXke ^ 0xd79) * 10;
                            break;
                        case 75:
                            next = stateXke % 70 % 10;
                            break;
                        default:
                            continue;
                    }
                    stateXke = next;
                    break;
                }
            }
            while (true) {
                int savedVdx = stateVdx;
                if (stateXke <= 3413) {
                    while (true) {
                        int savedXke = stateXke;
                        switch (savedXke + 156) {
                            case 40:
                                while (true) {
                                    stateXke = stateXke + savedXke + savedXke;
                                }
                            case 231:
                                while (true) {
                                    stateXke = (stateXke ^ 0x647) * 77;
                                }
                            case 406:
                                stateXke = (stateXke + savedXke) % 111 * 38;
                                continue;
                            default:
                                continue;
                        }
                    }
                }
                // savedVdx plus 39 selects the branch: case 11 needs -28, case 197 needs 158, case
                // 386 needs 347 and case 460 needs 421; other values go to default.
                switch (savedVdx + 39) {
                    case 11:
                        while (true) {
                            int next = stateVdx * 33 + savedVdx;
                            if ((stateXke ^ 0xd56) != 0) {
                                while (true) {
                                    int savedXke = stateXke;
                                    switch (savedXke + 182) {
                                        case 50:
                                            while (true) {
                                                stateXke = (stateXke * 14 + savedXke) * 43;
                                            }
                                        default:
                                            continue;
                                    }
                                }
                            }
                            // Java masks an int shift distance to its low five bits, so shifting
                            // by 78 shifts by 14.
                            stateVdx = next >> 78;
                            if (stateXke <= 3413) {
                                while (true) {
                                    int savedXke = stateXke;
                                    switch (savedXke + 65) {
                                        case 29:
                                            break;
                                        case 228:
                                            // After Java's five-bit masking the shift distances 68
                                            // and 18 act as 4 and 18.
                                            stateXke = (stateXke >> 68 >> 18) % 17;
                                            break;
                                        case 421:
                                            while (true) {
                                                stateXke = (stateXke >> 105) * 47 >> 124;
                                            }
                                        default:
                                            continue;
                                    }
                                    stateXke = stateXke + savedXke >> 40;
                                    break;
                                }
                            }
                        }
                    case 197:
                        do {
                            // Worked example: 158 % 39 is 2, 2 % 56 is 2, and 2 * 69 gives 138.
                            stateVdx = stateVdx % 39 % 56 * 69;
                        } while (stateXke > 3413);
                        while (true) {
                            int savedXke = stateXke;
                            switch (savedXke + 78) {
                                case 21:
                                    stateXke = (stateXke + savedXke) * 24 * 28;
                                    continue;
                                case 172:
                                    stateXke = (stateXke ^ 0x1225) * 29 % 29;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    case 386:
                        do {
                            int next = stateVdx % 97;
                            if ((stateXke ^ 0xd56) != 0) {
                                while (true) {
                                    switch (stateXke + 169) {
                                        case 42:
                                            stateXke = stateXke % 84 >> 79;
                                            break;
                                        case 106:
                                            break;
                                        case 198:
                                            stateXke = (stateXke >> 51) % 55;
                                            continue;
                                        default:
                                            continue;
                                    }
                                    while (true) {
                                        stateXke = stateXke % 89 >> 46 ^ 0x1459;
                                    }
                                }
                            }
                            // Worked example: a stateVdx of 347 gives next = 347 % 97 = 56, and 56
                            // * 69 = 3864, shifted right by 8, stores 15.
                            stateVdx = next * 69 >> 8;
                        } while (stateXke > 3413);
                        while (true) {
                            int savedXke = stateXke;
                            switch (savedXke + 91) {
                                case 62:
                                    stateXke = stateXke * 111 >> 94 >> 45;
                                case 201:
                                    stateXke = (stateXke ^ 0xd45) + savedXke;
                                    break;
                                case 308:
                                    break;
                                default:
                                    continue;
                            }
                            while (true) {
                                stateXke = (stateXke >> 45) * 8 + savedXke;
                            }
                        }
                    case 460:
                        {
                            int next = stateVdx + savedVdx;
                            if ((stateXke ^ 0xd56) != 0) {
                                while (true) {
                                    int savedXke = stateXke;
                                    switch (savedXke + 130) {
                                        case 40:
                                            stateXke = stateXke >> 126 ^ 0x969;
                                            break;
                                        case 447:
                                            stateXke = (stateXke ^ 0x1330) * 114 % 56;
                                        case 180:
                                            stateXke = stateXke % 106 * 68 + savedXke;
                                            continue;
                                        case 250:
                                            break;
                                        default:
                                            continue;
                                    }
                                    while (true) {
                                        stateXke = (stateXke ^ 0x1579) + savedXke ^ 0xec0;
                                    }
                                }
                            }
                            // Multiplying by 58 and 118 scales next by 6844, so the int wraps once
                            // next passes about 313,000.
                            stateVdx = next * 58 * 118;
                            continue;
                        }
                    default:
                        continue;
                }
            }
        }

        // Reached directly when the guard at the top is false; stores the cached locale under the
        // agent-locale key, replacing any earlier value for that key.
        extras.put(key, localeName);
    }
}
