/*
 * Produces a signed device-identity token for a report. collect joins a push token already in the
 * results map with a strong-auth status from the event extras, then has the config's
 * StrongAuthClient, when its native library is available, or else KeystoreSigner, when usable,
 * turn it into EventParams kept in a field; addToMap later copies those parameters into the
 * report. collect returns early without a config, session or XML config. Two public static ints
 * gate arithmetic blocks in the constructor and collect; with their starting values each block is
 * passed over.
 */
package app.location;

import java.util.Map;

/**
 * Collects StrongId parameters.
 */
class StrongIdCollector extends Collector {
    // State for the guarded scrambling blocks below; with the initial values the guards skip them.
    public static int stateWs = 5009;
    /**
     * Set to 6235 (0x185b) in the static block; collect tests it against 0x185b and the bound
     * 6234, and both tests skip their blocks at this value.
     */
    public static int stateIlr;
    private static final String TAG;

    static {
        // Assigns the same StringDecoder and LogUtil values as SelinuxModeReader's static block,
        // before the tag is derived from this class.
        StringDecoder.flowState = 8268;
        LogUtil.flowState = 3963;
        stateIlr = 6235;
        StringDecoder.flowSalt = 4146;
        LogUtil.flowSalt = 3616;
        TAG = LogUtil.tagOf(StrongIdCollector.class);
    }

    /**
     * Result of the last attestation or signing; null until collect takes one of the two signing
     * paths, and not cleared when a later collect takes neither.
     */
    private EventParams collectedData;

    /**
     * runsOnThread is handed to the base Collector along with options.
     */
    StrongIdCollector(long options, boolean runsOnThread) {
        super(options, runsOnThread);
        // 0x1391 is 5009, stateWs's initial value, so the XOR is zero and the constructor goes
        // straight to clearing collectedData.
        if ((stateWs ^ 0x1391) != 0) {
            scramble:
            while (true) {
                int savedWs = stateWs;
                int next;
                // Case labels are savedWs plus 13, so case 45 needs 32, case 226 needs 213, case
                // 49 needs 36 and case 194 needs 181; case 226 falls through into case 49.
                switch (savedWs + 13) {
                    case 45:
                        next = stateWs >> 3;
                        break;
                    case 226:
                        // Java uses only the low five bits of an int shift distance, so >> 70 acts
                        // as >> 6.
                        stateWs = stateWs * 7 >> 70 >> 25;
                    case 49:
                        stateWs = (stateWs ^ 0x1356 ^ 0xb04) % 30;
                        break scramble;
                    case 194:
                        next = stateWs ^ 0x867;
                        break;
                    default:
                        continue;
                }
                while (true) {
                    stateWs = next + savedWs;
                    next = stateWs >> 3;
                }
            }
        }
        collectedData = null;
    }

    @Override
    Collector.CollectorName getCollectorType() {
        return Collector.CollectorName.COLLECTOR_TYPE_STRONG_ID;
    }

    @Override
    void collect(final CollectorParams params, Map<String, String> results)
            throws InterruptedException {
        // Checked first so the later calls on the config and the results map do not meet null;
        // params itself must be non-null, as it is dereferenced here.
        if (results == null || params.getConfig() == null) {
            return;
        }

        // 6235 ^ 0x185b is 0, so with the initial stateIlr this block is skipped.
        if ((stateIlr ^ 0x185b) != 0) {
            while (true) {
                int savedIlr = stateIlr;
                switch (savedIlr + 91) {
                    case 20:
                        stateIlr = (stateIlr ^ 0x7a9) % 79;
                        if ((stateWs ^ 0x1391) != 0) {
                            while (true) {
                                int savedWs = stateWs;
                                switch (savedWs + 195) {
                                    case 430:
                                        stateWs = stateWs * 75 >> 77 ^ 0xf2e;
                                    case 65:
                                        stateWs = stateWs + savedWs >> 101;
                                        break;
                                    case 260:
                                        while (true) {
                                            stateWs = (stateWs >> 39) % 31;
                                        }
                                    case 588:
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    stateWs = (stateWs >> 85) % 108 * 66;
                                }
                            }
                        }
                        break;
                    case 183:
                        stateIlr = (stateIlr + savedIlr ^ 0x10d7) + savedIlr;
                        if ((stateWs ^ 0x1391) != 0) {
                            while (true) {
                                int savedWs = stateWs;
                                switch (savedWs + 156) {
                                    case 18:
                                        while (true) {
                                            stateWs = stateWs * 66 + savedWs + savedWs;
                                        }
                                    default:
                                        continue;
                                }
                            }
                        }
                        continue;
                    case 311:
                        break;
                    case 417:
                        while (true) {
                            stateIlr = stateIlr * 126 + savedIlr;
                        }
                    default:
                        continue;
                }
                while (true) {
                    stateIlr = stateIlr * 72 ^ 0xb8c;
                }
            }
        }

        // Session and XML config supply the device key and Android context for both signing paths,
        // so without them nothing is signed and collectedData keeps its earlier value.
        if (params.getSession() == null || params.getXmlConfig() == null) {
            return;
        }

        // The token string is the push token followed directly by the strong-auth status with no
        // separator; either part may be absent and is then left out.
        String tokenData = "";
        // The push token is read from the results map, so it is included only if another collector
        // has already stored it under that key in the same map.
        String pushToken = results.get(ReportKey.FIREBASE_PUSH_TOKEN.getKey());
        if(pushToken != null) {
            tokenData += pushToken;
        }
        if (params.getExtras() != null) {
            // The status comes from the event's own extras, not from the results map.
            String extraStatus = params.getExtras().get(ReportKey.STRONG_AUTH_STATUS.getKey());
            if ((stateWs ^ 0x1391) != 0) {
                while (true) {
                    int savedWs = stateWs;
                    switch (savedWs + 286) {
                        case 83:
                            stateWs = (stateWs + savedWs) * 33;
                        case 92:
                            // For any int input, % 43 * 49 keeps the result between -2058 and
                            // 2058.
                            stateWs = stateWs % 43 * 49;
                            break;
                        case 271:
                            while (true) {
                                stateWs = stateWs + savedWs >> 19;
                            }
                        case 349:
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        stateWs = (stateWs ^ 0x1429) + savedWs + savedWs;
                        stateWs = stateWs % 43 * 49;
                    }
                }
            }
            if (extraStatus != null) {
                tokenData += extraStatus;
            }
        }
        StrongAuthClient strongAuthProvider = params.getConfig().getStrongAuthBridge();
        // The native client path is preferred; KeystoreSigner is tried only when no client is
        // configured or its native library is not available.
        if (strongAuthProvider != null && strongAuthProvider.isNativeLibAvailable()) {
            if ((stateWs ^ 0x1391) != 0) {
                while (true) {
                    int savedWs = stateWs;
                    int next;
                    switch (savedWs + 143) {
                        case 64:
                            next = stateWs * 29 % 100 >> 76;
                            break;
                        case 137:
                            stateWs = (stateWs ^ 0x13a5) % 22 * 14;
                        case 92:
                            stateWs = stateWs + savedWs + savedWs;
                        case 108:
                            next = (stateWs % 72 >> 77) % 32;
                            break;
                        default:
                            continue;
                    }
                    stateWs = next;
                    break;
                }
            }

            // Replaces collectedData with the client's attestation over the device key and token
            // string, using the session's context.
            collectedData = strongAuthProvider.attestStrongId(
                    params.getXmlConfig().deviceKey,
                    tokenData,
                    params.getSession().context);
            // stateIlr starts one above 6234, so this bound test fails and the block is skipped.
            if (stateIlr <= 6234) {
                while (true) {
                    switch (stateIlr + 78) {
                        case 74:
                            do {
                                stateIlr = stateIlr >> 102 ^ 0x4fc;
                            } while ((stateWs ^ 0x1391) == 0);
                            while (true) {
                                int next;
                                switch (stateWs + 247) {
                                    case 97:
                                        next = (stateWs ^ 0x13a2) >> 64;
                                        break;
                                    case 143:
                                        next = stateWs * 103 >> 106 ^ 0x110f;
                                        break;
                                    default:
                                        continue;
                                }
                                stateWs = next;
                            }
                        case 192:
                            stateIlr = stateIlr * 17 * 8 % 122;
                            continue;
                        default:
                            continue;
                    }
                }
            }
        } else if (KeystoreSigner.isAvailable(params.getSession().context)) {
            // 5009 is above 5008, so the initial stateWs skips this block.
            if (stateWs <= 5008) {
                while (true) {
                    int savedWs = stateWs;
                    switch (savedWs + 299) {
                        case 30:
                            while (true) {
                                stateWs = stateWs + savedWs >> 65 ^ 0x969;
                            }
                        default:
                            continue;
                    }
                }
            }

            // This device key is passed with the session and token string to
            // KeystoreSigner.createSignedToken.
            String deviceKey = params.getXmlConfig().deviceKey;
            if (stateIlr <= 6234) {
                while (true) {
                    int savedIlr = stateIlr;
                    switch (savedIlr + 117) {
                        case 7:
                            stateIlr = (stateIlr + savedIlr) % 121;
                            if (stateWs <= 5008) {
                                while (true) {
                                    int savedWs = stateWs;
                                    switch (savedWs + 91) {
                                        case 49:
                                            while (true) {
                                                stateWs = (stateWs >> 86 >> 5) + savedWs;
                                            }
                                        case 235:
                                            while (true) {
                                                stateWs = stateWs * 55 * 82;
                                            }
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
            // Keystore result; when KeystoreSigner is unavailable too, neither branch runs and
            // collectedData is left as it was.
            collectedData = KeystoreSigner.createSignedToken(
                    deviceKey,
                    params.getSession(),
                    tokenData);
            // The info log follows only this keystore branch, not the native client path.
            LogUtil.Dev.info(TAG, StringDecoder.decode(""));
        }
    }

    @Override
    void addToMap(Map<String, String> extras) {
        // Nothing is added until a collect call has produced EventParams; putAll overwrites any
        // existing entries that share keys with buildParams' result.
        if (extras != null && collectedData != null) {
            extras.putAll(collectedData.buildParams());
        }
    }
}
