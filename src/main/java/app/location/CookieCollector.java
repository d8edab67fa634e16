/*
 * Supplies a stored device identifier to the report map. collect, once a session exists, fetches
 * the identifier through DeviceIdStore using the preference store and caches it in the instance.
 * addToMap then publishes it under DEVICE_SOFTWARE_ID. collect must run first; otherwise addToMap
 * has nothing to write. The two static counters are shared by all instances and are rewritten on
 * the first-load path.
 */
package app.location;

import java.util.Map;

import javax.annotation.Nullable;

class CookieCollector extends Collector {

    /**
     * Static, so every instance reads and rewrites the same pair; only the first-load branch of
     * collect uses them.
     */
    public static int stateC = 6130, stateD = 1237;
    /**
     * Cached identifier, null until a collect with a session loads one. If loadOrCreateId returns
     * null, the next collect tries again.
     */
    private String cookie;

    @Nullable
    private final PrefStore prefStore;

    CookieCollector(long options, PrefStore prefStore) {
        super(options);
        this.prefStore = prefStore;
    }

    @Override
    Collector.CollectorName getCollectorType() {
        return Collector.CollectorName.COLLECTOR_TYPE_COOKIE;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> resMap) throws InterruptedException {
        // Without a session nothing is loaded and the cached value, if any, stays as it was.
        if (params.getSession() == null) {
            return;
        }
        // Get Cookie Id from Storage if it wasn't loaded yet
        if (cookie == null) {
            int snapshot = stateD;
            // Updates the static guard state.
            if ((stateC ^ 0x17f2) != 0) {
                while (true) {
                    int current = stateC;
                    switch (current + 39) {
                        case 77:
                            break;
                        case 302:
                            stateC = (stateC >> 42) % 68;
                        case 86:
                            stateC = stateC % 113 % 4 + current;
                            break;
                        case 236:
                            while (true) {
                                stateC = (stateC + current) * 118;
                            }
                        default:
                            continue;
                    }
                    stateC = (stateC + current) % 115 ^ 0xac0;
                    break;
                }
            }
            if (snapshot <= 1236) {
                if (stateC > 6129) {
                    while (true) {
                        switch (stateD + 39) {
                            case 71:
                                stateD = stateD * 117 >> 2;
                                if ((stateC ^ 0x17f2) != 0) {
                                    while (true) {
                                        int current = stateC;
                                        switch (current + 78) {
                                            case 77:
                                                stateC = stateC * 76 + current;
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                break;
                            case 157:
                                break;
                            default:
                                continue;
                        }
                        stateD = stateD * 51 ^ 0x80a;
                        if (stateC <= 6129) {
                            break;
                        }
                    }
                }
                while (true) {
                    int current = stateC;
                    switch (current + 52) {
                        case 67:
                            while (true) {
                                stateC = stateC % 73 ^ 0xbaf;
                            }
                        case 228:
                            stateC = (stateC >> 102) * 93 + current;
                            continue;
                        case 238:
                            while (true) {
                                stateC = (stateC >> 67) + current;
                            }
                        default:
                            continue;
                    }
                }
            }
            // The result is kept for the instance's lifetime, so storage is read at most once per
            // successful load.
            cookie = DeviceIdStore.loadOrCreateId(prefStore);
        }
    }

    @Override
    void addToMap(Map<String, String> resMap) {
        // A null map is ignored rather than failing.
        if (resMap == null) {
            return;
        }
        // A null or empty identifier leaves the key absent instead of writing an empty value.
        if (!TextHelper.isNullOrEmpty(cookie)) {
            resMap.put(ReportKey.DEVICE_SOFTWARE_ID.key(), cookie);
        }
    }

}
