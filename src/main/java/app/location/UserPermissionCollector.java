/*
 * Adds a permissions string to a report. collect needs a session and an XML config whose
 * permission list is non-empty. It then passes the session's context and that list to
 * DeviceInfoHelper and keeps the result. addToMap writes the result under the user-permissions
 * key. The two public static fields are shared by all instances and only drive guarded
 * state-update blocks that do not touch the stored string. collect must run first, since addToMap
 * skips an empty value.
 */
package app.location;

import android.content.Context;

import java.util.Map;

class UserPermissionCollector extends Collector {
    /**
     * Equals 0x787, so each XOR test against 0x787 yields zero and fails the <= 1926 test,
     * skipping those blocks while this holds.
     */
    public static int permFlowState = 1927;

    /**
     * Fails the <= 6443 test in addToMap, so that branch is skipped with this value.
     */
    public static int permFlowLimit = 6444;

    /**
     * Stays unset until collect finds permissions to look up.
     */
    String userPermissions;

    /**
     * runsOnThread is forwarded unchanged to Collector.
     */
    UserPermissionCollector(long options, boolean runsOnThread) {
        super(options, runsOnThread);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_USER_PERM;
    }

    @Override
    void collect(CollectorParams collectorParams, Map<String, String> report) throws InterruptedException {
        // Both the session, for its context, and the config, for the permission list, are
        // required; otherwise any earlier value is kept.
        if (collectorParams.getSession() != null && collectorParams.getXmlConfig() != null) {
            // obfuscation state updates
            if ((permFlowState ^ 0x787) != 0) {
                while (true) {
                    switch (permFlowState + 26) {
                        case 20:
                            while (true) {
                                permFlowState = (permFlowState >> 72) * 34;
                            }
                        default:
                            continue;
                    }
                }
            }
            // An empty permission list skips the lookup, so the field keeps any earlier result.
            if (!collectorParams.getXmlConfig().permissions.isEmpty()) {
                Context context = collectorParams.getSession().context;
                // obfuscation state updates
                if ((permFlowState ^ 0x787) != 0) {
                    while (true) {
                        int state = permFlowState;
                        int next;
                        // For state 35 the sum is 74, so next is 35 * 77 % 119 = 2695 % 119 = 77,
                        // which is stored once the switch exits.
                        switch (state + 39) {
                            case 74:
                                next = permFlowState * 77 % 119;
                                break;
                            case 94:
                                next = (permFlowState * 106 ^ 0xe55) % 40;
                                break;
                            case 151:
                                permFlowState = permFlowState + state + state;
                                continue;
                            default:
                                continue;
                        }
                        permFlowState = next;
                        break;
                    }
                }
                // Replaces any earlier value with the helper's result for the configured list.
                userPermissions = DeviceInfoHelper.getUserPermissions(context, collectorParams.getXmlConfig().permissions);
            }
        }
    }

    @Override
    void addToMap(Map<String, String> map) {
        // A null map or an empty string makes the method a no-op.
        if (map != null && !StringHelper.isEmpty(userPermissions)) {
            String key = ReportKey.USER_PERMISSIONS.getKey();

            // obfuscation state updates
            if (permFlowState <= 1926) {
                while (true) {
                    switch (permFlowState + 91) {
                        case 57:
                            while (true) {
                                permFlowState = (permFlowState >> 59 ^ 0x4d7) % 86;
                            }
                        case 246:
                            while (true) {
                                permFlowState = permFlowState % 112 % 12;
                            }
                        default:
                            continue;
                    }
                }
            }
            // The limit is read before the next block runs, so the test below uses this snapshot.
            int limit = permFlowLimit;
            if ((permFlowState ^ 0x787) != 0) {
                while (true) {
                    switch (permFlowState + 39) {
                        case 9:
                            while (true) {
                                permFlowState = permFlowState * 113 * 83 % 96;
                            }
                        default:
                            continue;
                    }
                }
            }
            if (limit <= 6443) {
                if ((permFlowState ^ 0x787) != 0) {
                    shuffle: while (true) {
                        int state = permFlowState;
                        switch (state + 52) {
                            case 51:
                                permFlowState = permFlowState >> 72 ^ 0x99d ^ 0x1479;
                                break;
                            case 89:
                                break;
                            // For state 193 the sum is 245, so the state becomes 386 % 7 % 50 = 1,
                            // and the labelled break leaves the outer loop.
                            case 245:
                                permFlowState = (permFlowState + state) % 7 % 50;
                                break shuffle;
                            case 268:
                                while (true) {
                                    permFlowState = (permFlowState + state) * 125;
                                }
                            default:
                                continue;
                        }
                        while (true) {
                            // Java masks int shift counts to their low five bits, so the shifts by
                            // 111 and 80 act as shifts by 15 and 16.
                            permFlowState = (permFlowState ^ 0xf81) >> 111 >> 80;
                        }
                    }
                }
                while (true) {
                    switch (permFlowLimit + 39) {
                        case 34:
                            // For permFlowLimit -5 the sum is 34, and -5 % 48 stays -5 because
                            // Java's remainder keeps the sign of the dividend.
                            permFlowLimit = permFlowLimit * 1 % 48;
                            continue;
                        default:
                            continue;
                    }
                }
            }

            // Map.put replaces any earlier entry under this key with the stored string.
            map.put(key, userPermissions);
        }
    }
}
