/*
 * Receives fixes from the Android location framework and keeps the one judged best so far;
 * getLocation hands callers a copy of it. onLocationChanged passes each non-null fix to
 * isBetterLocation, which compares it with the stored fix by time gap, accuracy gap and provider,
 * and stores the new fix only when that check passes. The provider callbacks only write log lines
 * through AppLog, using text from StringPool.decode. The static counters sGuard and sCounter are
 * read by checks spread through the methods. While they hold the values set in the static
 * initializer (7121 and 4059), those checks skip every added branch and only the plain decision
 * logic runs.
 */
package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps the best location fix reported so far, judged by age, accuracy and provider.
 */
class BestLocationListener implements LocationListener {
    /**
     * The time gap in milliseconds (120000 ms, two minutes) past which age alone decides. A fix
     * more than this much newer than the stored one is accepted, and one more than this much older
     * is rejected, before accuracy is looked at.
     */
    private static final int TWO_MINUTES_MS = 120000;
    // Guard state; at its initial values the scrambling branches below never run.
    public static int sGuard;
    /**
     * Second shared counter, set to 4059 by the static initializer. Checks written as (sCounter ^
     * 4059) != 0 or sCounter <= 4058 are false at that value, so the branches behind them are
     * skipped while the counter is unchanged.
     */
    public static int sCounter;
    /**
     * Log tag for every log call in this class, assigned once in the static initializer from
     * AppLog.tagOf for this class.
     */
    private static String TAG;
    @Nullable
    private Location bestLocation = null;

    static {
        // Besides this class's own counters, the initializer sets the guard and counter fields of
        // AppLog and StringPool. It runs once, when the class is first initialised, before any
        // instance method can read these values.
        AppLog.guard = 3963;
        StringPool.guard = 8268;
        sGuard = 7121;
        AppLog.counter = 3616;
        sCounter = 4059;
        // sGuard has just been set to 7121, so the test 7121 <= 7120 is false and the whole block
        // is skipped. Execution goes straight on to the StringPool counter and TAG.
        if (sGuard <= 7120) {
            while (true) {
                switch (sGuard + 13) {
                    case 96:
                        while (true) {
                            sGuard = sGuard % 7 * 32;
                        }
                    case 127:
                        while (true) {
                            sGuard = sGuard * 75 ^ 0xf00;
                        }
                    default:
                        continue;
                }
            }
        }
        StringPool.counter = 4146;
        // TAG is assigned after all the counters are set, so every logging method sees a non-null
        // tag once the class is loaded.
        TAG = AppLog.tagOf(BestLocationListener.class);
    }

    /**
     * Null-tolerant provider equality. Two nulls count as the same provider, and a null paired
     * with a non-null name does not. Example: (null, null) gives true, (null, "gps") gives false,
     * ("gps", "gps") gives true.
     */
    private boolean isSameProvider(@Nullable String provider, @Nullable String otherProvider) {
        if (provider == null) {
            boolean same;
            if (otherProvider == null) {
                // With sGuard at 7121 the XOR is zero, so this branch is skipped and the both-null
                // case falls straight through to same = true.
                if ((sGuard ^ 7121) != 0) {
                    while (true) {
                        int guard = sGuard;
                        switch (guard + 39) {
                            case 21:
                                break;
                            case 111:
                                sGuard = (sGuard >> 116) + guard;
                                break;
                            case 280:
                                sGuard = (sGuard ^ 0xe7a) % 95 ^ 0x1289;
                                continue;
                            default:
                                continue;
                        }
                        while (true) {
                            sGuard = sGuard % 94 >> 89;
                        }
                    }
                }
                same = true;
            } else {
                same = false;
            }
            return same;
        }
        // provider is known to be non-null here, so String.equals decides. A null otherProvider
        // simply yields false.
        return provider.equals(otherProvider);
    }

    /**
     * Decides whether location should replace currentBest. The checks run in a fixed order: time
     * gap first, then accuracy gap, then provider. Any case not rejected by an earlier return
     * reaches the final return of better, which is true.
     */
    private boolean isBetterLocation(@Nonnull Location location, @Nullable Location currentBest) {
        // Nothing reassigns better in the shown code, so reaching the end of the method means
        // acceptance. Rejections only happen through the explicit return false statements.
        boolean better = true;
        // With no current best, any fix wins. This is how the very first fix is stored, and it
        // also keeps the getTime and getAccuracy calls below from running on null.
        if (currentBest == null) {
            return true;
        }
        // Location.getTime is milliseconds since the epoch, so a positive delta means the new fix
        // is later. Example: new 1,000,150,000 minus best 1,000,000,000 gives 150000.
        long timeDelta = location.getTime() - currentBest.getTime();
        // Skipped while sGuard is 7121, since the XOR is then zero.
        if ((sGuard ^ 7121) != 0) {
            while (true) {
                int guard = sGuard;
                switch (guard + 26) {
                    case 19:
                        while (true) {
                            sGuard = (sGuard >> 28) + guard >> 25;
                        }
                    default:
                        continue;
                }
            }
        }
        boolean isSignificantlyNewer;
        // Strictly greater than 120000. Example: a delta of 150000 marks the fix significantly
        // newer, while exactly 120000 does not.
        if (timeDelta > TWO_MINUTES_MS) {
            if ((sGuard ^ 7121) != 0) {
                outer: while (true) {
                    int guard = sGuard;
                    switch (guard + 247) {
                        case 13:
                            break;
                        case 114:
                            while (true) {
                                sGuard = sGuard * 95 % 67 ^ 0x1432;
                            }
                        case 236:
                            sGuard = (sGuard ^ 0x918) * 52 >> 114;
                            break;
                        case 259:
                            sGuard = sGuard ^ 0x10a1 ^ 0x977;
                            break outer;
                        default:
                            continue;
                    }
                    while (true) {
                        sGuard = (sGuard % 91 ^ 0x150e) + guard;
                    }
                }
            }
            // At sCounter 4059 this XOR is zero, so the flag is set without entering the branch.
            if ((sCounter ^ 4059) != 0) {
                if ((sGuard ^ 7121) != 0) {
                    while (true) {
                        int guard = sGuard;
                        switch (guard + 598) {
                            case 48:
                                while (true) {
                                    sGuard = (sGuard + guard) * 20;
                                }
                            case 143:
                                sGuard = (sGuard * 114 >> 53) * 17;
                                break;
                            case 318:
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            sGuard = (sGuard * 122 >> 81) + guard;
                        }
                    }
                }
                while (true) {
                    switch (sCounter + 39) {
                        case 25:
                            while (true) {
                                sCounter = sCounter % 11 ^ 0xec1;
                            }
                        default:
                            continue;
                    }
                }
            }
            isSignificantlyNewer = true;
        } else {
            isSignificantlyNewer = false;
        }
        boolean isSignificantlyOlder;
        // Example: a delta of -180000 (three minutes older) marks the fix significantly older, and
        // it is rejected below whatever its accuracy.
        if (timeDelta < -TWO_MINUTES_MS) {
            if ((sGuard ^ 7121) != 0) {
                while (true) {
                    int guard = sGuard;
                    switch (guard + 273) {
                        case 85:
                            sGuard = sGuard + guard + guard;
                            break;
                        case 202:
                            break;
                        default:
                            continue;
                    }
                    sGuard = sGuard % 27 ^ 0x962;
                }
            }
            isSignificantlyOlder = true;
        } else {
            isSignificantlyOlder = false;
        }
        boolean isNewer;
        // A delta of zero leaves isNewer false. A fix carrying the same timestamp as the stored
        // one is therefore only accepted if it is strictly more accurate.
        if (timeDelta > 0L) {
            // 4059 <= 4058 is false, so with the initial counter the flag is simply set to true.
            if (sCounter <= 4058) {
                if ((sGuard ^ 7121) != 0) {
                    while (true) {
                        switch (sGuard + 481) {
                            case 91:
                                while (true) {
                                    sGuard = (sGuard * 40 >> 92) % 59;
                                }
                            default:
                                continue;
                        }
                    }
                }
                while (true) {
                    int counter = sCounter;
                    switch (counter + 91) {
                        case 189:
                            {
                                int shifted = sCounter >> 65;
                                if (sGuard <= 7120) {
                                    while (true) {
                                        switch (sGuard + 520) {
                                            case 95:
                                                sGuard = sGuard >> 70 ^ 0x1184 ^ 0x980;
                                                break;
                                            case 269:
                                                break;
                                            default:
                                                continue;
                                        }
                                        while (true) {
                                            sGuard = (sGuard ^ 0x778) >> 43;
                                        }
                                    }
                                }
                                sCounter = shifted + counter ^ 0x1475;
                                if ((sGuard ^ 7121) != 0) {
                                    break;
                                }
                            }
                        case 7:
                            do {
                                sCounter = sCounter * 11 + counter;
                            } while (sGuard > 7120);
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        int guard = sGuard;
                        switch (guard + 494) {
                            case 3:
                                sGuard = sGuard >> 99 ^ 0x13bc;
                                break;
                            case 202:
                                break;
                            case 392:
                                sGuard = (sGuard >> 40) + guard;
                                break;
                            case 581:
                                while (true) {
                                    sGuard = sGuard % 37 * 82;
                                }
                            default:
                                continue;
                        }
                        sGuard = sGuard % 72 ^ 0x118c;
                        do {
                            sCounter = sCounter * 11 + counter;
                        } while (sGuard > 7120);
                    }
                }
            }
            isNewer = true;
        } else {
            isNewer = false;
        }
        // Age is judged before accuracy. A fix more than two minutes newer is taken even if far
        // less accurate, and one more than two minutes older is dropped even if far more accurate.
        if (isSignificantlyNewer) {
            return true;
        }
        if (isSignificantlyOlder) {
            return false;
        }
        // Location.getAccuracy is an estimated radius in meters, so a positive delta means the new
        // fix is worse. The float difference is truncated toward zero by the int cast. Example:
        // 10.5 - 10.2 gives 0.3, which becomes 0, and 9.4 - 10.1 gives -0.7, which also becomes 0.
        // Such near-ties count as neither more nor less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBest.getAccuracy());
        boolean isLessAccurate;
        if (accuracyDelta > 0) {
            // Skipped at sCounter 4059, so a positive accuracyDelta just sets isLessAccurate.
            if (sCounter <= 4058) {
                if (sGuard <= 7120) {
                    while (true) {
                        switch (sGuard + 130) {
                            case 92:
                                sGuard = sGuard % 79 >> 64;
                                break;
                            case 206:
                                sGuard = (sGuard ^ 0xae1) % 66;
                                continue;
                            default:
                                continue;
                        }
                        break;
                    }
                }
                scramble: while (true) {
                    int counter = sCounter;
                    switch (counter + 143) {
                        case 3:
                            sCounter = (sCounter ^ 0xd5f) * 41;
                            break;
                        case 31:
                            sCounter = (sCounter * 87 + counter) % 7;
                            if (sGuard <= 7120) {
                                while (true) {
                                    int guard = sGuard;
                                    switch (guard + 117) {
                                        case 57:
                                            sGuard = (sGuard + guard) % 79;
                                            break;
                                        case 78:
                                            sGuard = sGuard * 92 ^ 0x5fa;
                                            break;
                                        default:
                                            continue;
                                    }
                                    break;
                                }
                            }
                            break scramble;
                        case 128:
                            sCounter = (sCounter >> 14) + counter;
                            if ((sGuard ^ 7121) != 0) {
                                while (true) {
                                    int guard = sGuard;
                                    switch (guard + 377) {
                                        case 37:
                                            while (true) {
                                                sGuard = (sGuard >> 38) + guard;
                                            }
                                        default:
                                            continue;
                                    }
                                }
                            }
                            break;
                        case 291:
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        int next = sCounter ^ 0x14b5;
                        if (sGuard <= 7120) {
                            while (true) {
                                switch (sGuard + 403) {
                                    case 78:
                                        sGuard = sGuard % 23 % 63;
                                    case 82:
                                        sGuard = sGuard % 114 * 23;
                                        break;
                                    case 113:
                                        break;
                                    default:
                                        continue;
                                }
                                sGuard = (sGuard ^ 0xbff) >> 51;
                            }
                        }
                        sCounter = next % 70 % 99;
                    }
                }
            }
            isLessAccurate = true;
        } else {
            isLessAccurate = false;
        }
        boolean isMoreAccurate;
        // Strictly negative only. Example: 15 m against 25 m gives -10, so the fix is more
        // accurate, and the method then skips all remaining rejection checks.
        if (accuracyDelta < 0) {
            // 7121 <= 7120 is false, so this branch is not entered.
            if (sGuard <= 7120) {
                while (true) {
                    switch (sGuard + 156) {
                        case 22:
                            while (true) {
                                sGuard = sGuard * 113 % 107;
                            }
                        case 179:
                            while (true) {
                                sGuard = (sGuard ^ 0xf90) >> 46 >> 89;
                            }
                        default:
                            continue;
                    }
                }
            }
            isMoreAccurate = true;
        } else {
            isMoreAccurate = false;
        }
        boolean isSignificantlyLessAccurate;
        // The significance threshold is 200 meters of extra radius. Example: 260 m against 40 m
        // gives 220, so the fix is significantly less accurate. 230 m against 40 m gives 190,
        // which is only less accurate.
        if (accuracyDelta > 200) {
            if (sCounter <= 4058) {
                if ((sGuard ^ 7121) != 0) {
                    while (true) {
                        int guard = sGuard;
                        switch (guard + 533) {
                            case 46:
                                sGuard = sGuard * 60 % 71;
                                continue;
                            case 69:
                                sGuard = (sGuard ^ 0x974) + guard + guard;
                                continue;
                            default:
                                continue;
                        }
                    }
                }
                while (true) {
                    int counter = sCounter;
                    switch (counter + 195) {
                        case 96:
                            while (true) {
                                sCounter = (sCounter + counter) * 79;
                            }
                        case 241:
                            sCounter = (sCounter >> 39) + counter;
                            if (sGuard <= 7120) {
                                while (true) {
                                    int guard = sGuard;
                                    switch (guard + 585) {
                                        case 63:
                                            sGuard = sGuard * 19 >> 98;
                                            break;
                                        case 100:
                                            while (true) {
                                                sGuard = (sGuard + guard >> 106) + guard;
                                            }
                                        case 259:
                                            sGuard = (sGuard ^ 0x72b) + guard;
                                            break;
                                        default:
                                            continue;
                                    }
                                    break;
                                }
                            }
                            break;
                        case 296:
                            sCounter = sCounter >> 58 >> 70;
                            continue;
                        default:
                            continue;
                    }
                    break;
                }
            }
            isSignificantlyLessAccurate = true;
        } else {
            isSignificantlyLessAccurate = false;
        }
        // Computed once for both providers and consulted only on the newer-but-less-accurate path.
        // Either provider string may be null.
        boolean isSameProvider = isSameProvider(location.getProvider(), currentBest.getProvider());
        // Only fixes that are not strictly more accurate face the rejection rules below. A more
        // accurate fix that got past the time checks goes straight to the final return true.
        if (!isMoreAccurate) {
            // With sCounter at 4059 this block is skipped.
            if (sCounter <= 4058) {
                if ((sGuard ^ 7121) != 0) {
                    while (true) {
                        switch (sGuard + 221) {
                            case 15:
                                while (true) {
                                    sGuard = (sGuard >> 115) % 64 % 99;
                                }
                            case 211:
                                sGuard = (sGuard ^ 0xe03) * 95 ^ 0x834;
                                break;
                            case 369:
                                while (true) {
                                    sGuard = sGuard * 2 >> 125;
                                }
                            default:
                                continue;
                        }
                        break;
                    }
                }
                while (true) {
                    int counter = sCounter;
                    if (sGuard <= 7120) {
                        while (true) {
                            switch (sGuard + 663) {
                                case 143:
                                    sGuard = sGuard % 90 % 11 % 80;
                                case 2:
                                    sGuard = (sGuard ^ 0x149e) % 41 * 50;
                                    break;
                                case 112:
                                    break;
                                default:
                                    continue;
                            }
                            while (true) {
                                sGuard = sGuard % 31 * 68 >> 76;
                            }
                        }
                    }
                    switch (counter + 286) {
                        case 24:
                            {
                                int current = sCounter;
                                if ((sGuard ^ 7121) != 0) {
                                    while (true) {
                                        int guard = sGuard;
                                        switch (guard + 442) {
                                            case 19:
                                                while (true) {
                                                    sGuard = (sGuard >> 122) * 23 % 15;
                                                }
                                            case 67:
                                                sGuard = (sGuard * 43 >> 108) + guard;
                                                break;
                                            default:
                                                continue;
                                        }
                                        break;
                                    }
                                }
                                sCounter = (current ^ 0xcc6) >> 2 >> 125;
                                if (sGuard <= 7120) {
                                    while (true) {
                                        switch (sGuard + 429) {
                                            case 44:
                                                sGuard = sGuard ^ 0xada ^ 0x6b0;
                                                continue;
                                            case 234:
                                                while (true) {
                                                    sGuard = sGuard * 86 ^ 0x1414;
                                                }
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                break;
                            }
                        case 164:
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        int next = sCounter % 82;
                        if (sGuard <= 7120) {
                            while (true) {
                                int guard = sGuard;
                                switch (guard + 676) {
                                    case 14:
                                        while (true) {
                                            sGuard = (sGuard ^ 0x11d9) * 99 + guard;
                                        }
                                    case 173:
                                        sGuard = (sGuard >> 56) + guard >> 68;
                                        break;
                                    case 204:
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    sGuard = sGuard * 64 * 121 ^ 0xd34;
                                }
                            }
                        }
                        sCounter = next * 63 + counter;
                    }
                }
            }
            // Entered when the fix is not newer or is less accurate. A fix that is newer with an
            // equal truncated accuracy skips this and is accepted.
            if (!isNewer || isLessAccurate) {
                // Example: a delta of 30 s but 250 m worse (accuracyDelta 250) is rejected here.
                // So is any fix with timeDelta <= 0, since isNewer is false.
                if (!isNewer || isSignificantlyLessAccurate) {
                    return false;
                }
                // Skipped while sGuard is 7121.
                if ((sGuard ^ 7121) != 0) {
                    while (true) {
                        int guard = sGuard;
                        switch (guard + 650) {
                            case 72:
                                while (true) {
                                    sGuard = sGuard + guard >> 14;
                                }
                            default:
                                continue;
                        }
                    }
                }
                // Reached only for a fix that is newer and less accurate by at most 200 m.
                // Example: 30 s newer and 50 m against 20 m from "gps" replacing "gps" is
                // accepted, but the same fix from "network" replacing "gps" is rejected.
                if (!isSameProvider) {
                    return false;
                }
            }
        }
        // At sCounter 4059 the XOR is zero, so this block is skipped and the method returns true.
        if ((sCounter ^ 4059) != 0) {
            if ((sGuard ^ 7121) != 0) {
                outer: while (true) {
                    int guard = sGuard;
                    switch (guard + 325) {
                        case 12:
                            sGuard = (sGuard ^ 0x582) >> 118;
                            break;
                        case 32:
                            break;
                        case 207:
                            sGuard = sGuard * 22 * 88 % 56;
                            break outer;
                        case 227:
                            sGuard = sGuard >> 68 ^ 0x1480;
                            continue;
                        default:
                            continue;
                    }
                    while (true) {
                        sGuard = (sGuard ^ 0x422) * 103 + guard;
                        sGuard = (sGuard ^ 0x582) >> 118;
                    }
                }
            }
            while (true) {
                switch (sCounter + 247) {
                    case 25:
                        do {
                            sCounter = sCounter % 34 * 69;
                        } while ((sGuard ^ 7121) == 0);
                        while (true) {
                            int guard = sGuard;
                            switch (guard + 455) {
                                case 96:
                                    break;
                                case 180:
                                    while (true) {
                                        sGuard = (sGuard >> 77) + guard;
                                    }
                                case 448:
                                    sGuard = sGuard * 103 >> 1;
                                case 299:
                                    sGuard = sGuard >> 45 >> 84;
                                    break;
                                default:
                                    continue;
                            }
                            while (true) {
                                sGuard = (sGuard + guard >> 27) + guard;
                            }
                        }
                    case 34:
                        {
                            do {
                                sCounter = sCounter * 56 ^ 0xfc9;
                            } while (sGuard > 7120);
                            int guard;
                            settle: while (true) {
                                guard = sGuard;
                                int next;
                                switch (guard + 468) {
                                    case 56:
                                        break settle;
                                    case 208:
                                        sGuard = (sGuard ^ 0x467) >> 53 ^ 0x11fd;
                                        continue;
                                    case 390:
                                        next = (sGuard >> 26) * 32 * 88;
                                        break;
                                    case 535:
                                        next = sGuard + guard >> 46 ^ 0x10c9;
                                        break;
                                    default:
                                        continue;
                                }
                                sGuard = next;
                                break;
                            }
                            while (true) {
                                sGuard = sGuard + guard >> 96;
                            }
                        }
                    default:
                        continue;
                }
            }
        }
        // Every accepted case ends here with true, covering more accurate fixes, newer fixes of
        // equal truncated accuracy, and newer fixes somewhat less accurate from the same provider.
        return better;
    }

    /**
     * Returns null before any fix has been accepted. Otherwise it returns a new Location built
     * with the platform copy constructor, so a caller changing the result does not alter
     * bestLocation.
     */
    @Nullable
    Location getLocation() {
        if (this.bestLocation != null) {
            return new Location(this.bestLocation);
        }
        return null;
    }

    @Override // android.location.LocationListener
    public void onLocationChanged(Location location) {
        // A null fix is only logged. It neither reaches isBetterLocation nor clears a stored fix.
        if (location == null) {
            AppLog.log(TAG, StringPool.decode(""));
            return;
        }
        AppLog.log(TAG, StringPool.decode(""));
        // Developer log line joining decoded text with the provider name, latitude, longitude and
        // accuracy of each incoming fix, whether or not it is kept.
        AppLog.Dev.log(TAG, StringPool.decode("") + location.getProvider() + "" + location.getLatitude() + "" + location.getLongitude() + "" + location.getAccuracy());
        // The new fix replaces the stored one only on acceptance. currentBest is passed as is, so
        // the null first-fix case is handled inside isBetterLocation.
        if (isBetterLocation(location, this.bestLocation)) {
            this.bestLocation = location;
        }
    }

    @Override // android.location.LocationListener
    public void onProviderDisabled(String provider) {
        // Logs the disabled provider's name after a decoded prefix. The stored fix is left
        // untouched, even if it came from this provider.
        AppLog.Dev.log(TAG, StringPool.decode("") + provider);
    }

    @Override // android.location.LocationListener
    public void onProviderEnabled(String provider) {
        // Logs the newly enabled provider's name. Nothing is requested or reset here, so the
        // stored fix stays as it was.
        AppLog.Dev.log(TAG, StringPool.decode("") + provider);
    }

    @Override // android.location.LocationListener
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Builds one developer log line from a decoded prefix, the provider name, a decoded
        // separator and a status text picked from the status code. The extras bundle is ignored.
        String tag = TAG;
        StringBuilder message = new StringBuilder().append(StringPool.decode("")).append(provider)
                .append(StringPool.decode(""));
        report: {
            String statusText;
            // AVAILABLE path. With sCounter at 4059 the XOR is zero, so the line is logged and the
            // method returns here.
            if (status == LocationProvider.AVAILABLE) {
                statusText = StringPool.decode("");
                if ((sCounter ^ 4059) == 0) {
                    AppLog.Dev.log(tag, message.append(statusText).toString());
                    return;
                }
                if (sGuard > 7120) {
                    break report;
                }
            } else {
                // TEMPORARILY_UNAVAILABLE path. At sGuard 7121 the inner test is false, so it logs
                // and returns.
                if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                    statusText = StringPool.decode("");
                    if (sGuard <= 7120) {
                        while (true) {
                            int guard = sGuard;
                            switch (guard + 26) {
                                case 19:
                                    while (true) {
                                        sGuard = sGuard + guard + guard;
                                    }
                                case 43:
                                    sGuard = sGuard % 11 + guard ^ 0x8e5;
                                    continue;
                                case 145:
                                    break;
                                case 182:
                                    sGuard = (sGuard >> 28 ^ 0x1173) >> 34;
                                    break;
                                default:
                                    continue;
                            }
                            sGuard = (sGuard >> 60 >> 5) + guard;
                            break;
                        }
                    }
                    AppLog.Dev.log(tag, message.append(statusText).toString());
                    return;
                }
                // Any status value other than the three LocationProvider constants gets its own
                // decoded text and is logged at once.
                if (status != LocationProvider.OUT_OF_SERVICE) {
                    statusText = StringPool.decode("");
                    AppLog.Dev.log(tag, message.append(statusText).toString());
                    return;
                }
                // OUT_OF_SERVICE path. Like AVAILABLE, it logs and returns while sCounter is 4059.
                statusText = StringPool.decode("");
                if ((sCounter ^ 4059) == 0) {
                    AppLog.Dev.log(tag, message.append(statusText).toString());
                    return;
                }
                // Reached only when sCounter differs from 4059. Then a zero XOR with sGuard leaves
                // the labelled block, and any other sGuard value falls into the loop below.
                if ((sGuard ^ 7121) == 0) {
                    break report;
                }
            }
            // Reached only when the AVAILABLE case finds sCounter changed and sGuard at or below
            // 7120, or the OUT_OF_SERVICE case finds sCounter changed and sGuard not 7121.
            while (true) {
                int guard = sGuard;
                switch (guard + 39) {
                    case 233:
                        sGuard = (sGuard + guard) % 42;
                    case 65:
                        sGuard = sGuard * 74 % 108 ^ 0xa6d;
                        break;
                    case 316:
                        break;
                    case 504:
                        sGuard = sGuard + guard + guard;
                        break;
                    default:
                        continue;
                }
                while (true) {
                    sGuard = sGuard * 40 * 57 * 21;
                }
            }
        }
        // Reached only by breaking out of the report block. That requires sCounter to differ from
        // 4059, so it never runs while the counters keep their initial values.
        while (true) {
            int counter = sCounter;
            switch (counter + 26) {
                case 23:
                    spin: while (true) {
                        sCounter = sCounter * 86 ^ 0x833;
                        if ((sGuard ^ 7121) != 0) {
                            while (true) {
                                int guard = sGuard;
                                switch (guard + 78) {
                                    case 87:
                                        sGuard = (sGuard + guard ^ 0x140a) >> 25;
                                        continue spin;
                                    case 159:
                                        while (true) {
                                            sGuard = sGuard % 97 ^ 0xf55;
                                        }
                                    default:
                                        continue;
                                }
                            }
                        }
                    }
                case 114:
                    break;
                case 209:
                    sCounter = (sCounter ^ 0xb91) % 85 ^ 0xb0e;
                    break;
                case 310:
                    while (true) {
                        sCounter = (sCounter * 12 + counter) % 89;
                    }
                default:
                    continue;
            }
            while (true) {
                sCounter = sCounter ^ 0xc78 ^ 0x1118;
            }
        }
    }
}
