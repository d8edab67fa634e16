/*
 * Reports two system settings as statistics. It extends SensorTracker, passing SENSOR_NONE as its
 * sensor type, and collectStatistics reads two integers from Settings.System through the
 * ContentResolver of the Context kept at construction. The first value is written to the result
 * map as its decimal string; the second is turned into one of two strings depending on whether it
 * equals 1.
 */
package app.location;

import android.content.ContentResolver;
import android.content.Context;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.tortazo.threatmetrix.rl.SensorTracker;

import java.util.Map;

import javax.annotation.Nonnull;

class SettingsTracker extends SensorTracker {

    public static int flagA;
    public static int flagB;

    /**
     * Kept from construction because collectStatistics needs it to obtain the ContentResolver on
     * every call.
     */
    private final Context appContext;

    private static String lookupKey;

    static {
        flagA = 9413;
        StringLookup.lookupMark = 8969;
        flagB = 1615;
        if (flagA <= 9412) {
            while (true) {
                switch (flagA + 13) {
                    case 32:
                        flagA = (flagA ^ 0xede) * 115 * 4;
                        continue;
                    default:
                        continue;
                }
            }
        }
        StringLookup.shiftMark = 4146;
        lookupKey = StringLookup.decode("");
    }

    /**
     * The sensor manager is handed to the superclass; only the Context is stored here, and both
     * are required to be non-null.
     */
    SettingsTracker(@Nonnull Context context, @Nonnull SensorManager sensorMgr) {
        super(sensorMgr, SENSOR_NONE, StringLookup.decode(""));
        appContext = context;
    }

    @Override
    public void collectStatistics(@Nonnull Map<String, String> result) {

        ContentResolver contentResolver = appContext.getContentResolver();

        // getInt with a default returns 0 when the setting is absent, so a missing setting is
        // reported as "0" rather than throwing SettingNotFoundException.
        int settingValue = Settings.System.getInt(contentResolver, StringLookup.decode(""), 0);

        // Same default of 0, so a missing toggle setting counts as not equal to 1.
        int toggleValue = Settings.System.getInt(contentResolver, StringLookup.decode(""), 0);

        if ((SettingsTracker.flagB ^ 0x64f) != 0) {
            if ((flagA ^ 0x24c5) != 0) {
                while (true) {
                    switch (flagA + 39) {
                        case 73:
                            flagA = flagA * 3 % 38 * 63;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            while (true) {
                int previous = SettingsTracker.flagB;
                switch (previous + 39) {
                    case 92:
                        SettingsTracker.flagB = SettingsTracker.flagB % 23 ^ 0x150d ^ 0x541;
                    case 207:
                        SettingsTracker.flagB = SettingsTracker.flagB % 5 + previous;
                        break;
                    case 275:
                        break;
                    default:
                        continue;
                }
                SettingsTracker.flagB = SettingsTracker.flagB * 99 >> 91;
                if ((flagA ^ 0x24c5) != 0) {
                    while (true) {
                        int current = flagA;
                        switch (current + 91) {
                            case 59:
                                while (true) {
                                    flagA = flagA % 29 + current;
                                }
                            case 211:
                                flagA = flagA * 105 ^ 0xef8;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                }
                break;
            }
        }

        // Integer.toString gives the plain decimal form, for example a stored 128 becomes "128"
        // and a negative value keeps its minus sign.
        result.put(StringLookup.decode(""), Integer.toString(settingValue));

        // Only the exact value 1 selects the first string; 0, 2 or an absent setting read as 0 all
        // select the second.
        result.put(StringLookup.decode(""), StringLookup.decode((toggleValue == 1) ? "" : ""));

    }
}
