/*
 * Gathers the app's install and modification times for a report. collect reads both through
 * CollectorHelper while a session is present and then passes them through checkInstallWindow.
 * addToMap later writes them as decimal strings under the APP_INSTALLATION_TIME and
 * APP_MODIFICATION_TIME keys. The two long fields are the only state shared between those calls,
 * with zero meaning "no value", so addToMap reports times only after collect has filled them. The
 * static appState feeds guards that, at the value it gets at class load, skip every loop in
 * addToMap.
 */
package app.location;

import java.util.Locale;
import java.util.Map;

class AppInstallCollector extends Collector {
    /**
     * Largest accepted gap between installTime and a smaller modificationTime. checkInstallWindow
     * drops installTime once the difference reaches this value, compared directly in the unit the
     * two times use.
     */
    static final int APP_INSTALL_TIMEOUT_SEC = 300;
    /**
     * Zero means the time was never read or was discarded. collect reads both times again only
     * while this field and modificationTime are both zero.
     */
    long installTime;
    long modificationTime;
    private static String logTag;
    // Obfuscation state read by the guarded scrambling loops below.
    public static int appState;
    public static int installState;

    static {
        LogUtil.seedA = 3963;
        StringHelper.seedA = 8268;
        AppInstallCollector.appState = 3078;
        AppInstallCollector.installState = 6298;
        LogUtil.seedB = 3616;
        StringHelper.seedB = 4146;
        // logTag is computed last, after every seed field of LogUtil and StringHelper has been
        // assigned.
        AppInstallCollector.logTag = LogUtil.tagOf(AppInstallCollector.class);
    }

    AppInstallCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_APP_INSTALLATION;
    }

    @Override
    void addToMap(Map<String, String> info) {
        // A null map is ignored rather than written to.
        if (info == null) {
            return;
        }
        String installKey = ReportKey.APP_INSTALLATION_TIME.text();
        long installedAt = this.installTime;
        // appState is 3078 after class load, so this guard and the other <= 3077 guards below are
        // false and their loops do not run at that value.
        if (AppInstallCollector.appState <= 3077) {
            while (true) {
                int state = AppInstallCollector.appState;
                switch (state + 26) {
                    case 82:
                        while (true) {
                            AppInstallCollector.appState = AppInstallCollector.appState + state + state;
                        }
                    default:
                        continue;
                }
            }
        }
        String modificationDate = null;
        String installDate;
        // A zero installTime is reported as a null value rather than the string 0. collect leaves
        // it zero when no time was read, and checkInstallWindow sets it to zero when the time is
        // discarded.
        if (installedAt == 0) {
            if (AppInstallCollector.appState <= 3077) {
                while (true) {
                    int state = AppInstallCollector.appState;
                    switch (state + 65) {
                        case 27:
                            while (true) {
                                AppInstallCollector.appState = (AppInstallCollector.appState >> 9) + state;
                            }
                        default:
                            continue;
                    }
                }
            }
            installDate = null;
        } else {
            installDate = Long.toString(this.installTime);
        }
        // The install key is put on every call, with installDate null when there is no time, so
        // the map holds the key either way.
        info.put(installKey, installDate);
        if (AppInstallCollector.appState <= 3077) {
            while (true) {
                switch (AppInstallCollector.appState + 104) {
                    case 87:
                        AppInstallCollector.appState = AppInstallCollector.appState * 77 * 74;
                        break;
                    case 149:
                        break;
                    case 209:
                        while (true) {
                            AppInstallCollector.appState = AppInstallCollector.appState * 113 ^ 0x1502;
                        }
                    default:
                        continue;
                }
                AppInstallCollector.appState = AppInstallCollector.appState >> 93 >> 69;
                break;
            }
        }
        ReportKey modificationReportKey = ReportKey.APP_MODIFICATION_TIME;
        if (AppInstallCollector.appState <= 3077) {
            while (true) {
                int state = AppInstallCollector.appState;
                switch (state + 39) {
                    case 15:
                        AppInstallCollector.appState = (AppInstallCollector.appState + state) * 9;
                        continue;
                    case 198:
                        AppInstallCollector.appState = ((AppInstallCollector.appState ^ 0x1094) >> 100) * 72;
                        continue;
                    case 337:
                        AppInstallCollector.appState = AppInstallCollector.appState * 97 + state >> 117;
                        break;
                    case 440:
                        break;
                    default:
                        continue;
                }
                AppInstallCollector.appState = AppInstallCollector.appState % 56 ^ 0x13c0;
                break;
            }
        }
        String modificationKey = modificationReportKey.text();
        // Same rule as for the install time: a zero modificationTime leaves modificationDate at
        // its initial null, while for example 1500 becomes the string 1500.
        if (this.modificationTime == 0) {
            // 0xc06 equals 3078, the load-time appState, so this XOR is zero and the loop is
            // skipped at that value.
            if ((AppInstallCollector.appState ^ 0xc06) != 0) {
                while (true) {
                    int state = AppInstallCollector.appState;
                    switch (state + 91) {
                        case 46:
                            while (true) {
                                AppInstallCollector.appState = AppInstallCollector.appState + state >> 81;
                            }
                        case 224:
                            AppInstallCollector.appState = AppInstallCollector.appState % 32 % 90;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
        } else {
            modificationDate = Long.toString(this.modificationTime);
        }
        info.put(modificationKey, modificationDate);
    }

    @Override
    void collect(CollectorParams params, Map<String, String> results) throws InterruptedException {
        // Without a session nothing is read, and both fields keep their previous values.
        if (params.getSession() == null) {
            return;
        }
        // Times are read only while both are zero, so a successful read is kept for later calls.
        // If checkInstallWindow clears both, the next call reads them again.
        if (this.installTime == 0 && this.modificationTime == 0) {
            this.installTime = CollectorHelper.getInstallTime(params.getSession());
            this.modificationTime = CollectorHelper.getModificationTime(params.getSession());
            // checkInstallWindow has to follow both reads because it compares the pair.
            checkInstallWindow();
        }
    }

    // Discards an install time lying too far after the modification time.
    void checkInstallWindow() {
        // An installTime not after modificationTime keeps both values as they are, for example
        // install 900 with modification 1000.
        if (this.installTime <= this.modificationTime) {
            return;
        }
        // For install 1500 and modification 1000, the gap of 500 reaches 300, so the install time
        // is dropped after the warning. For 1000 and 900, the gap of 100 keeps it.
        if (this.installTime - this.modificationTime >= APP_INSTALL_TIMEOUT_SEC) {
            LogUtil.warn(AppInstallCollector.logTag,
                    StringHelper.literal("")
                            + String.format(Locale.ENGLISH,
                                    StringHelper.literal(""),
                                    Long.valueOf(this.installTime), Long.valueOf(this.modificationTime)));
            this.installTime = 0;
        }
        // This line is reached whenever installTime exceeds modificationTime, so in that case the
        // modification time is cleared. The pair 1000 and 900 ends as 1000 and 0, and the pair
        // 1500 and 1000 ends with both zero.
        this.modificationTime = 0;
    }
}
