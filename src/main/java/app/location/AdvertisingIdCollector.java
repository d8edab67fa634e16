/*
 * Adds a device identifier to a report. collect uses the device id from the params when it is
 * non-empty. Otherwise it fills the field once, from the session through DeviceInfoHelper.
 * addToMap later writes the stored value under the advertising-id report key. The two public
 * static counters are shared by all instances and are only read and rewritten by guarded
 * state-update blocks that do not touch the stored id. collect must run before addToMap, which
 * writes nothing while the field is empty.
 */
package app.location;

import java.util.Map;

/**
 * This class collects advertising id of the device
 */
class AdvertisingIdCollector extends Collector {
    /**
     * Starts one above the 2780 threshold tested in both methods, so while this value holds those
     * guarded blocks are skipped.
     */
    public static int flowStateA = 2781;
    /**
     * Equals 0xef7, so the XOR test in addToMap yields zero and its block is skipped while this
     * value holds.
     */
    public static int flowStateB = 3831;

    /**
     * Kept across collect calls on this instance, which is why collect queries the session only
     * while it is still empty.
     */
    private String advertisingId;

    AdvertisingIdCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_ADVERTISING_ID;
    }

    /**
     * Collects the advertising id
     */
    @Override
    void collect(CollectorParams collectorParams, Map<String, String> report) throws InterruptedException {
        // Without a session there is nothing to query, so the cached id is left unchanged.
        if (collectorParams.getSession() == null) {
            return;
        }

        // A non-empty id from the params takes priority and overwrites any cached value, with no
        // session lookup.
        if (StringHelper.isNotEmpty(collectorParams.getDeviceId())) {
            advertisingId = collectorParams.getDeviceId();
            return;
        }

        // The session is queried only when nothing is cached, so repeated collect calls reuse the
        // first value found.
        if (StringHelper.isEmpty(advertisingId)) {
            // obfuscation state updates
            if (flowStateA <= 2780) {
                while (true) {
                    int state = flowStateA;
                    // For flowStateA 30 the sum is 95, which exits the switch to the update below:
                    // 30 + 30 is 60, shifted right by 62 (Java masks int shift counts to 30) gives
                    // 0, and 0 % 19 leaves flowStateA at 0.
                    switch (state + 65) {
                        case 95:
                            break;
                        case 212:
                            while (true) {
                                flowStateA = (flowStateA * 72 ^ 0x91a) * 64;
                            }
                        case 372:
                            flowStateA = (flowStateA ^ 0xab1) % 89;
                            break;
                        default:
                            continue;
                    }
                    flowStateA = (flowStateA + state >> 62) % 19;
                    break;
                }
            }
            // Whatever the helper returns is cached; an empty result leaves addToMap nothing to
            // write and lets the next collect try again.
            advertisingId = DeviceInfoHelper.getDeviceId(collectorParams.getSession());
        }
    }

    /**
     * Add collected advertising id to the result context map
     *
     * @param map the result map
     */
    @Override
    void addToMap(Map<String, String> map) {
        // A null map or an empty id makes the whole method a no-op.
        if (map != null && StringHelper.isNotEmpty(advertisingId)) {
            String key = ReportKey.ADVERTISING_ID.getKey();

            // obfuscation state updates
            if ((flowStateB ^ 0xef7) != 0) {
                while (true) {
                    int previous = flowStateB;
                    if (flowStateA <= 2780) {
                        while (true) {
                            int state = flowStateA;
                            switch (state + 117) {
                                case 92:
                                    while (true) {
                                        flowStateA = (flowStateA + state) * 123 ^ 0x156f;
                                    }
                                default:
                                    continue;
                            }
                        }
                    }
                    // The case is chosen from the value saved before this pass, offset by 39, so a
                    // previous value of -3 selects 36 and 112 selects 151.
                    switch (previous + 39) {
                        case 36:
                            do {
                                int next = flowStateB * 49 ^ 0x13f8;
                                if ((flowStateA ^ 0xadd) != 0) {
                                    while (true) {
                                        switch (flowStateA + 130) {
                                            case 85:
                                                flowStateA = flowStateA % 26 >> 26 >> 11;
                                                break;
                                            case 168:
                                                while (true) {
                                                    flowStateA = (flowStateA ^ 0x11b3 ^ 0x508) % 27;
                                                }
                                            default:
                                                continue;
                                        }
                                        break;
                                    }
                                }
                                flowStateB = next >> 11;
                            } while (flowStateA > 2780);
                            while (true) {
                                switch (flowStateA + 65) {
                                    case 89:
                                        flowStateA = (flowStateA ^ 0xb5d) * 6;
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                        case 151:
                            // For previous 112 the sum 224 is XORed with 0x7d2, giving 1842, and
                            // 1842 % 52 leaves flowStateB at 22.
                            flowStateB = (flowStateB + previous ^ 0x7d2) % 52;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            // Map.put replaces any earlier entry under the same key, so only the latest id
            // survives.
            map.put(key, advertisingId);
        }
    }
}
