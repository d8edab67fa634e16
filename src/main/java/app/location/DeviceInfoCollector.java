/*
 * Collects CPU, memory and device fingerprint details and writes them into a report map. collect
 * fills the instance fields from CollectorHelper: it keeps cpuInfo, fingerprint and cpuName once
 * they are non-null, refreshes core count and speed on each call, and refreshes memTotal whenever
 * the memory map is non-empty. addToMap then writes the core count unconditionally and each other
 * field only when non-null, passing the string values through StringHelper.mask. cpuInfo must be
 * loaded before the fingerprint and CPU name because both are derived from it. The static
 * flowState and flowCounter drive guards that skip every loop at their load-time values.
 */
package app.location;

import java.util.Map;

/**
 * An instance keeps its fields between calls, so a second collect reuses the stored cpuInfo,
 * fingerprint and cpuName instead of reading them again.
 */
class DeviceInfoCollector extends Collector {
    private String cpuName;
    /**
     * Zero until collect runs, and in that case addToMap still writes it as the string 0.
     */
    private int cpuCores;
    private String cpuSpeed;
    private String fingerprint;
    /**
     * Memory total taken from memInfo under memTotalKey, with every match of memTotalStripRegex
     * removed. It becomes null when memInfo is non-empty but lacks the key.
     */
    private String memTotal;
    /**
     * Parsed CPU information read once and reused for both the fingerprint and the CPU name.
     */
    private Map<String, String> cpuInfo;
    /**
     * Key looked up in the map returned by readMemInfo. initStrings assigns it through
     * StringHelper.literal.
     */
    static String memTotalKey;
    /**
     * Handed to String.replaceAll, so its text is treated as a regular expression rather than as
     * literal characters.
     */
    static String memTotalStripRegex;
    // Obfuscation state read by the guarded scrambling loops below.
    public static int flowState = 3339;
    /**
     * Starts at 9499, which equals 0x251b, so each (flowCounter ^ 0x251b) != 0 test below is false
     * while the field keeps that value.
     */
    public static int flowCounter;

    /**
     * With flag true, the method first calls itself with false and then repeats the assignments.
     * Either argument therefore ends with the same two fields set, and the recursion is only one
     * level deep.
     */
    public static void initStrings(boolean flag) {
        if (flag) {
            initStrings(false);
        }
        DeviceInfoCollector.memTotalKey = StringHelper.literal("");
        DeviceInfoCollector.memTotalStripRegex = StringHelper.literal("");
    }

    static {
        StringHelper.seedA = 8268;
        DeviceInfoCollector.flowCounter = 9499;
        StringHelper.seedB = 4146;
        // The StringHelper seed fields are assigned before initStrings makes its literal calls.
        DeviceInfoCollector.initStrings(false);
    }

    DeviceInfoCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_DEVICEINFO;
    }

    @Override
    void addToMap(Map<String, String> info) {
        if (info == null) {
            return;
        }
        // The core count is put unconditionally, so a collector whose collect never ran still
        // reports 0.
        info.put(ReportKey.NUM_OF_CPU_CORES.text(), Integer.toString(this.cpuCores));
        // Optional fields are put only when present, so an absent value leaves its key out of the
        // map rather than mapping it to null.
        if (this.fingerprint != null) {
            String fingerprintKey = ReportKey.DEVICE_FINGERPRINT.text();
            // flowState starts at 3339, so this <= 3338 guard is false and, at that value, the key
            // goes straight to the put below.
            if (DeviceInfoCollector.flowState <= 3338) {
                while (true) {
                    int state = DeviceInfoCollector.flowState;
                    switch (state + 195) {
                        case 73:
                            while (true) {
                                DeviceInfoCollector.flowState = DeviceInfoCollector.flowState + state >> 50;
                            }
                        default:
                            continue;
                    }
                }
            }
            // The masked form of the fingerprint is stored, not the raw field.
            info.put(fingerprintKey, StringHelper.mask(this.fingerprint));
        }
        if (this.cpuName != null) {
            String cpuNameKey = ReportKey.CPU_NAME.text();
            // With flowCounter at its load-time 9499, this XOR is zero, so the whole nested block
            // is skipped and cpuNameKey is used right away.
            if ((DeviceInfoCollector.flowCounter ^ 0x251b) != 0) {
                if (DeviceInfoCollector.flowState <= 3338) {
                    while (true) {
                        int state = DeviceInfoCollector.flowState;
                        switch (state + 65) {
                            case 10:
                                DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState * 80 + state) * 69;
                                continue;
                            case 189:
                                DeviceInfoCollector.flowState = DeviceInfoCollector.flowState * 117 % 47;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                }
                // Reached only past the flowCounter guard above. Each pass rereads flowCounter
                // into counter before switching on counter plus 78, and unmatched sums start the
                // pass again.
                while (true) {
                    int counter = DeviceInfoCollector.flowCounter;
                    if (DeviceInfoCollector.flowState <= 3338) {
                        while (true) {
                            int state = DeviceInfoCollector.flowState;
                            switch (state + 221) {
                                case 45:
                                    DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState >> 8) + state;
                                    break;
                                case 72:
                                    break;
                                default:
                                    continue;
                            }
                            DeviceInfoCollector.flowState = DeviceInfoCollector.flowState * 126 % 125;
                            break;
                        }
                    }
                    switch (counter + 78) {
                        case 46:
                            DeviceInfoCollector.flowCounter = DeviceInfoCollector.flowCounter + counter ^ 0xbd1 ^ 0x7a5;
                            if (DeviceInfoCollector.flowState <= 3338) {
                                while (true) {
                                    switch (DeviceInfoCollector.flowState + 117) {
                                        case 60:
                                            DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState ^ 0x4f0) % 8 % 52;
                                            break;
                                        case 69:
                                            break;
                                        default:
                                            continue;
                                    }
                                    while (true) {
                                        DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState >> 87 >> 102) * 75;
                                    }
                                }
                            }
                        case 144:
                            DeviceInfoCollector.flowCounter = (DeviceInfoCollector.flowCounter >> 93) % 87 * 31;
                            break;
                        case 164:
                            while (true) {
                                DeviceInfoCollector.flowCounter = DeviceInfoCollector.flowCounter % 6 * 6 * 62;
                            }
                        case 300:
                            break;
                        default:
                            continue;
                    }
                    // The body runs once and repeats only while flowState equals 0xd0b.
                    do {
                        DeviceInfoCollector.flowCounter = DeviceInfoCollector.flowCounter % 64 % 8 * 31;
                    } while ((DeviceInfoCollector.flowState ^ 0xd0b) == 0);
                    while (true) {
                        int state = DeviceInfoCollector.flowState;
                        switch (state + 143) {
                            case 82:
                                DeviceInfoCollector.flowState = DeviceInfoCollector.flowState % 7 ^ 0x5ac;
                            case 136:
                                DeviceInfoCollector.flowState = DeviceInfoCollector.flowState + state >> 38;
                                break;
                            case 281:
                                while (true) {
                                    DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState >> 91 ^ 0x9f5) * 106;
                                }
                            case 407:
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            DeviceInfoCollector.flowState = DeviceInfoCollector.flowState % 123 * 27 ^ 0xe8e;
                            DeviceInfoCollector.flowState = DeviceInfoCollector.flowState + state >> 38;
                        }
                    }
                }
            }
            info.put(cpuNameKey, StringHelper.mask(this.cpuName));
        }
        if (this.cpuSpeed != null) {
            String speedKey = ReportKey.CPU_SPEED.text();
            // The speed is masked before the guard, so the stored value does not depend on the
            // loop below.
            String obf = StringHelper.mask(this.cpuSpeed);
            // 0xd0b equals 3339, the load-time flowState, so this XOR is zero and the loop is
            // skipped at that value.
            if ((DeviceInfoCollector.flowState ^ 0xd0b) != 0) {
                while (true) {
                    switch (DeviceInfoCollector.flowState + 208) {
                        case 46:
                            DeviceInfoCollector.flowState = DeviceInfoCollector.flowState % 124 >> 78;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            info.put(speedKey, obf);
        }
        if (this.memTotal != null) {
            // memTotal is masked like the other strings. What goes in is the stripped form
            // produced by collect.
            info.put(ReportKey.MEM_TOTAL.text(), StringHelper.mask(this.memTotal));
        }
    }

    @Override
    void collect(CollectorParams params, Map<String, String> results) throws InterruptedException {
        // A missing session stops collection before any field changes.
        if (params.getSession() == null) {
            return;
        }

        // The core count is read first because getCpuSpeed takes it as its argument. Both values
        // are refreshed on every call.
        this.cpuCores = CollectorHelper.getCpuCoreCount();
        this.cpuSpeed = CollectorHelper.getCpuSpeed(this.cpuCores);
        // cpuInfo is read only when no earlier call stored it. It must be in place before the
        // fingerprint and CPU name lookups that use it.
        if (this.cpuInfo == null) {
            this.cpuInfo = CollectorHelper.readCpuInfo();
        }
        // memInfo is read fresh on every call and is not kept in a field. It feeds both the
        // fingerprint and memTotal.
        Map<String, String> memInfo = CollectorHelper.readMemInfo();
        // The fingerprint is computed once. Later calls keep the stored value unless
        // getDeviceFingerprint returned null.
        if (this.fingerprint == null) {
            // At flowCounter 9499 this test is false, so control skips everything down to the
            // getDeviceFingerprint call.
            if ((DeviceInfoCollector.flowCounter ^ 0x251b) != 0) {
                if ((DeviceInfoCollector.flowState ^ 0xd0b) == 0) {
                    outer: while (true) {
                        int counter = DeviceInfoCollector.flowCounter;
                        switch (counter + 104) {
                            case 438:
                                {
                                    int shifted = DeviceInfoCollector.flowCounter >> 77;
                                    if ((DeviceInfoCollector.flowState ^ 0xd0b) != 0) {
                                        while (true) {
                                            switch (DeviceInfoCollector.flowState + 260) {
                                                case 86:
                                                    DeviceInfoCollector.flowState = DeviceInfoCollector.flowState * 77 ^ 0x157b;
                                                    break;
                                                case 308:
                                                    DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState ^ 0xf87) >> 95;
                                                case 280:
                                                    while (true) {
                                                        DeviceInfoCollector.flowState = DeviceInfoCollector.flowState % 75 >> 84;
                                                    }
                                                case 433:
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            while (true) {
                                                DeviceInfoCollector.flowState = DeviceInfoCollector.flowState * 18 ^ 0x68b;
                                            }
                                        }
                                    }
                                    // The value shifted before the inner loop is what gets XORed
                                    // back into flowCounter, not the current field.
                                    DeviceInfoCollector.flowCounter = shifted ^ 0xe33 ^ 0x896;
                                    if (DeviceInfoCollector.flowState <= 3338) {
                                        break;
                                    }
                                }
                            case 68:
                                do {
                                    DeviceInfoCollector.flowCounter = DeviceInfoCollector.flowCounter >> 75 >> 119;
                                } while ((DeviceInfoCollector.flowState ^ 0xd0b) == 0);
                                break;
                            case 174:
                                DeviceInfoCollector.flowCounter = DeviceInfoCollector.flowCounter % 107 * 32 + counter;
                                continue;
                            case 239:
                                DeviceInfoCollector.flowCounter = DeviceInfoCollector.flowCounter * 46 + counter;
                                if ((DeviceInfoCollector.flowState ^ 0xd0b) != 0) {
                                    break outer;
                                }
                                continue;
                            default:
                                continue;
                        }
                        while (true) {
                            switch (DeviceInfoCollector.flowState + 130) {
                                case 48:
                                    DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState >> 62 >> 115) % 6;
                                    break;
                                case 235:
                                    break;
                                default:
                                    continue;
                            }
                            DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState >> 76) % 36;
                            do {
                                DeviceInfoCollector.flowCounter = DeviceInfoCollector.flowCounter >> 75 >> 119;
                            } while ((DeviceInfoCollector.flowState ^ 0xd0b) == 0);
                        }
                    }
                }
                // state keeps the last flowState read inside settle so the update loop after it
                // can use it.
                int state;
                settle: while (true) {
                    state = DeviceInfoCollector.flowState;
                    int next;
                    switch (state + 65) {
                        case 80:
                            next = DeviceInfoCollector.flowState * 72 * 97;
                            break;
                        case 89:
                            next = DeviceInfoCollector.flowState + state + state + state;
                            break;
                        case 278:
                            break settle;
                        default:
                            continue;
                    }
                    // Only the cases for sums 80 and 89 assign next before this line. Sum 278
                    // leaves settle without updating flowState, and any other sum rereads the
                    // field.
                    DeviceInfoCollector.flowState = next;
                    break;
                }
                while (true) {
                    DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState + state + state) % 10;
                }
            }
            // Combines the session with the stored cpuInfo and this call's memInfo.
            this.fingerprint = CollectorHelper.getDeviceFingerprint(params.getSession(), this.cpuInfo, memInfo);
        }
        // The CPU name is derived from cpuInfo only while none is stored.
        if (this.cpuName == null) {
            this.cpuName = CollectorHelper.getCpuName(this.cpuInfo);
        }
        // An empty memInfo leaves memTotal at its previous value, while a non-empty one without
        // memTotalKey sets it to null.
        if (!memInfo.isEmpty()) {
            String memTotal = null;
            if (memInfo.containsKey(DeviceInfoCollector.memTotalKey)) {
                memTotal = memInfo.get(DeviceInfoCollector.memTotalKey);
                // Skipped while flowCounter keeps 9499, so the looked-up total moves on unchanged
                // to the assignment below.
                if ((DeviceInfoCollector.flowCounter ^ 0x251b) != 0) {
                    if ((DeviceInfoCollector.flowState ^ 0xd0b) != 0) {
                        scramble: while (true) {
                            int state = DeviceInfoCollector.flowState;
                            switch (state + 182) {
                                case 13:
                                    break;
                                case 62:
                                    DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState ^ 0x1048) >> 56 ^ 0x81a;
                                case 111:
                                    DeviceInfoCollector.flowState = DeviceInfoCollector.flowState + state + state + state;
                                    break scramble;
                                case 239:
                                    DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState ^ 0x643) >> 99;
                                    break;
                                default:
                                    continue;
                            }
                            DeviceInfoCollector.flowState = DeviceInfoCollector.flowState % 54 >> 64;
                            break;
                        }
                    }
                    // Each pass switches on flowCounter plus 91, and unmatched sums start the pass
                    // again with the field reread.
                    while (true) {
                        int counter = DeviceInfoCollector.flowCounter;
                        switch (counter + 91) {
                            case 13:
                                {
                                    int previous = DeviceInfoCollector.flowCounter;
                                    if ((DeviceInfoCollector.flowState ^ 0xd0b) != 0) {
                                        while (true) {
                                            int state = DeviceInfoCollector.flowState;
                                            switch (state + 221) {
                                                case 44:
                                                    break;
                                                case 316:
                                                    DeviceInfoCollector.flowState = DeviceInfoCollector.flowState % 1 + state;
                                                case 125:
                                                    DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState ^ 0xe52) >> 75;
                                                    continue;
                                                case 510:
                                                    DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState + state) * 106 * 47;
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            while (true) {
                                                DeviceInfoCollector.flowState = (DeviceInfoCollector.flowState + state) * 61;
                                            }
                                        }
                                    }
                                    DeviceInfoCollector.flowCounter = (previous ^ 0xa25) % 62 ^ 0xea8;
                                    break;
                                }
                            case 54:
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            DeviceInfoCollector.flowCounter = (DeviceInfoCollector.flowCounter >> 52) + counter;
                        }
                    }
                }
            }
            // Overwrites any earlier total, including with null when the key was missing or mapped
            // to null.
            this.memTotal = memTotal;
            if (this.memTotal != null) {
                // replaceAll removes every match of the pattern, not only the first. It runs only
                // on a non-null value.
                this.memTotal = this.memTotal.replaceAll(DeviceInfoCollector.memTotalStripRegex, "");
            }
        }
    }
}
