/*
 * Holds the timing, call count and outcome of a request in one shared instance reached through
 * getInstance. markStart counts a call and stamps its start. markEnd then freezes that start as
 * beginTime, stamps the end, and stores a message and status code. All times come from
 * SystemClock.elapsedRealtime, a monotonic milliseconds-since-boot clock that wall-clock changes
 * do not affect.
 */
package app.location;

import android.os.SystemClock;

import com.tortazo.threatmetrix.rl.TMXStatusCode;

class RequestTracker {

    // State for the guarded branch blocks in this class
    public static int seedA = 1059, seedB = 8296;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static RequestTracker INSTANCE = new RequestTracker();

    private int callCount = 0;

    private long startTime = 0L;
    private TMXStatusCode status;
    private long beginTime;
    private long endTime;
    private String message;

    RequestTracker() {
        if ((seedB ^ 0x2068) != 0) {
            if (seedA <= 1058) {
                int previous;
                pick: while (true) {
                    previous = seedA;
                    int next;
                    switch (previous + 26) {
                        case 60:
                            next = ((seedA >> 70) + previous) * 19;
                            break;
                        case 132:
                            break pick;
                        case 153:
                            next = (seedA ^ 0x1347) % 37 % 114;
                            break;
                        default:
                            continue;
                    }
                    seedA = next;
                    break;
                }
                while (true) {
                    seedA = (seedA + previous) * 71 ^ 0xf7d;
                }
            }
            while (true) {
                switch (seedB + 13) {
                    case 55:
                        while (true) {
                            seedB = (seedB ^ 0x9f0) >> 16;
                        }
                    default:
                        continue;
                }
            }
        }
        beginTime = 0L;
        endTime = 0L;
        message = null;
        // Until markEnd runs, the status reads as OK, the message is null and getDuration returns
        // 0.
        status = TMXStatusCode.TMX_OK;
    }

    static RequestTracker getInstance() {
        return INSTANCE;
    }

    /**
     * 0 until markEnd has run. It uses beginTime, frozen at markEnd, so a later markStart does not
     * change the last duration.
     */
    long getDuration() {
        if (endTime == 0L) {
            return 0L;
        }
        return endTime - beginTime;
    }

    void markStart() {
        // Each start adds one to the count. setProfilesSinceInitCount can overwrite it.
        callCount++;
        startTime = SystemClock.elapsedRealtime();

    }

    String getMessage() {
        return message;
    }

    long getStartTime() {
        return startTime;
    }

    void markEnd(String message, TMXStatusCode status) {
        // Copying startTime here ties the duration to the most recent markStart before this end.
        beginTime = startTime;
        endTime = SystemClock.elapsedRealtime();
        if ((seedA ^ 0x423) != 0) {
            while (true) {
                switch (seedA + 13) {
                    case 85:
                        break;
                    case 227:
                        seedA = seedA % 76 ^ 0x8ce ^ 0x67b;
                    case 290:
                        seedA = seedA % 93 % 42;
                        break;
                    default:
                        continue;
                }
                seedA = (seedA * 40 >> 41) % 90;
            }
        }
        this.message = message;
        this.status = status;
    }

    TMXStatusCode getStatus() {
        return status;
    }

    int getCallCount() {
        return callCount;
    }

    /**
     * Uses the live startTime. Without any markStart, startTime is 0, so this returns the whole
     * time since boot.
     */
    long getElapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    void setProfilesSinceInitCount(int count) {
        callCount = count;

    }
}
