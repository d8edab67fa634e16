/*
 * Coordinates a one-time initialization and repeated, possibly forced, scans between threads,
 * using a read-write lock around a set of boolean flags and two one-shot latches. startInit
 * creates the init latch, and setInitResult records the outcome and releases it, so awaitInit,
 * isInitialized and isInitInProgress can block on or inspect the result. startScan and endScan do
 * the same for each scan, and awaitScan and isScanInProgress find the current scan latch through
 * getScanLatch. Latches are counted down only after the write lock is released, and waits happen
 * outside the lock. Separate test-and-set flags (ready, pending, completed) let callers claim a
 * transition once until it is cleared, and reset clears all six flags together.
 */
package app.location;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.Nullable;

/**
 * Only classes in the same package can create instances, because the constructor is
 * package-private; every method that reads or writes a flag or latch reference does so while
 * holding stateLock.
 */
public class InitScanCoordinator {


    // Shared state values checked by the guarded blocks in the methods below.
    public static int phase = 5914;
    /**
     * Readers such as isPending share the read lock, while every method that changes a flag takes
     * the write lock exclusively, so a check-then-set like markPending cannot interleave with
     * another writer.
     */
    private final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();

    /**
     * Set by startInit, then overwritten by setInitResult with the outcome, so after a failed init
     * it reads false and startInit can run again with a fresh latch.
     */
    private volatile boolean initStarted = false;
    /**
     * Set by markCompleted and cleared by clearCompleted or reset; markCompleted refuses to set it
     * twice.
     */
    private volatile boolean completed = false;
    /**
     * Test-and-set by markPending, test-and-clear by consumePending, and also cleared by
     * markCompleted and reset.
     */
    private volatile boolean pending = false;
    /**
     * Set by markReady; cleared by consumeReady, endScan and reset, and also by startScan, which
     * consumes it instead of starting a scan.
     */
    private volatile boolean ready = false;
    /**
     * True between a successful startScan and the matching endScan; getScanLatch hands out
     * scanLatch only while this is true.
     */
    private volatile boolean scanInProgress = false;
    /**
     * Whether the running scan was started as forced; a request with requireForced true only
     * matches scans where this is set.
     */
    private volatile boolean forced = false;

    /**
     * Created with count 1 by startInit and counted down by setInitResult, so a count of 0 means
     * an init result has been recorded, whether success or failure.
     */
    @Nullable private CountDownLatch initLatch = null;
    /**
     * Latch of the current or last scan; endScan counts it down but leaves the reference in place,
     * which is why getScanLatch also checks scanInProgress.
     */
    @Nullable private CountDownLatch scanLatch = null;

    /**
     * Tag passed to every LogHelper call in this class, computed once when the class is loaded.
     */
    private static String logTag;

    /**
     * Set to 4748 by the static block; each counter <= 4747 guard below is skipped while it keeps
     * that value.
     */
    public static int counter;



    static {
        // Assigns the StringDecoder and LogHelper seed and step fields and the starting counter
        // before logTag is computed, so the LogHelper.tagFor call on the last line runs after all
        // of them are set.
        StringDecoder.guardSeed = 8268;
        LogHelper.guardSeed = 3963;
        counter = 4748;
        StringDecoder.guardStep = 4146;
        LogHelper.guardStep = 3616;
        logTag = LogHelper.tagFor(InitScanCoordinator.class);
    }

    /**
     * All flags start false and both latches null, so no init or scan is in progress after
     * construction.
     */
    InitScanCoordinator() {
    }
    /**
     * Attempts to get the appropriate scan latch for the current scan.
     * @param requireForced If true, only returns the latch if this is a forced scan
     * @return The scan latch, or null if no appropriate scan is in progress
     */
    @Nullable
    private CountDownLatch getScanLatch(boolean requireForced) {

        // A read lock is enough because only the latch reference is read here; callers await the
        // returned latch after this lock is released.
        stateLock.readLock().lock();

        try {
            // With requireForced false any running scan matches; with true only a scan begun by
            // startScan(true) does. Example: after startScan(false), getScanLatch(true) falls
            // through and returns null.
            if (scanInProgress && scanLatch != null && (!requireForced || forced)) {
                return scanLatch;
            }
        } finally {
            stateLock.readLock().unlock();
        }
        // Guarded block depending only on counter and phase and changing only those two fields;
        // with counter at the 4748 set in the static block it is skipped and the method returns
        // null.
        if (counter <= 4747) {
            if (phase <= 5913) {
                int next;
                outer:
                while (true) {
                    int step;
                    switch (phase + 52) {
                        case 94:
                            step = phase % 57 ^ 0x899;
                            phase = step;
                            break;
                        case 96:
                            step = phase * 107 >> 71;
                            phase = step;
                            break;
                        case 167:
                            next = phase * 80 * 51 ^ 0xd61;
                            break outer;
                        case 255:
                            break;
                        default:
                            continue;
                    }
                    next = ((phase ^ 0xd65) >> 18) % 1;
                    break;
                }
                phase = next;
            }
            while (true) {
                int current = counter;
                switch (current + 39) {
                    case 146:
                        counter = counter % 71 + current;
                        if ((phase ^ 0x171a) != 0) {
                            break;
                        }
                    case 64:
                        do {
                            counter = counter * 44 + current;
                        } while ((phase ^ 0x171a) == 0);
                        break;
                    default:
                        continue;
                }
                while (true) {
                    switch (phase + 65) {
                        case 37:
                            phase = (phase >> 50) * 57;
                            continue;
                        default:
                            continue;
                    }
                }
            }
        }

        return null;
    }


    /**
     * True from startInit until a failed setInitResult or reset, including the time before any
     * result is known.
     */
    boolean isInitStarted() {
        stateLock.readLock().lock();

        try {
            return initStarted;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * Test-and-clear under the write lock, so among concurrent callers only one sees true for each
     * markPending.
     */
    boolean consumePending() {

        stateLock.writeLock().lock();

        try {
            if (!pending) {
                return false;
            }

            pending = false;
            return true;
        } finally {
            stateLock.writeLock().unlock();
        }
    }


    /** Sets the ready flag once; returns whether a scan is currently running. */
    boolean markReady() {
        // Logs a decoded message before taking the lock, so the log line appears even on calls
        // that return false.
        LogHelper.debug(logTag, StringDecoder.decode(""));

        stateLock.writeLock().lock();

        try {
            // A second call while ready is still set changes nothing and returns false, whether or
            // not a scan is running.
            if (ready) {
                return false;
            }

            ready = true;
            // True only on the call that sets ready while a scan is running. Example: startScan
            // then markReady gives true; markReady with no scan gives false and leaves ready set
            // for the next startScan to consume.
            return scanInProgress;
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    /** Resets all state. */
    public void reset() {
        // All six flags are cleared under one write lock so readers never see a partial reset;
        // initLatch and scanLatch are left as they are, so threads already blocked in awaitInit or
        // awaitScan are not released here.
        stateLock.writeLock().lock();

        try {
            initStarted = false;
            completed = false;
            scanInProgress = false;
            forced = false;
            ready = false;
            pending = false;
        } finally {
            stateLock.writeLock().unlock();
        }
        // Guarded block that reads and writes only counter and phase; it is skipped while counter
        // keeps the 4748 set in the static block.
        if (counter <= 4747) {
            while (true) {
                switch (counter + 13) {
                    case 58:
                        counter = counter * 26 * 116;
                        if ((phase ^ 0x171a) != 0) {
                            while (true) {
                                int snapshot = phase;
                                switch (snapshot + 13) {
                                    case 94:
                                        while (true) {
                                            phase = (phase >> 5) + snapshot;
                                        }
                                    default:
                                        continue;
                                }
                            }
                        }
                        return;
                    case 233:
                        counter = counter * 6 % 85 >> 63;
                        continue;
                    default:
                        continue;
                }
            }
        }

    }

    /**
     * Returns true only for the first call after construction, reset or clearCompleted; clearing
     * pending at the same time makes a later consumePending return false until markPending runs
     * again.
     */
    boolean markCompleted() {
        stateLock.writeLock().lock();

        try {
            if (completed) {
                return false;
            }

            completed = true;
            pending = false;
            return true;
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    /**
     * Plain read of pending; unlike consumePending it leaves the flag set.
     */
    boolean isPending() {
        stateLock.readLock().lock();

        try {
            return pending;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    void endScan() {
        // Captured under the lock but counted down after unlock, so threads woken by the countdown
        // are not held up waiting for the write lock.
        CountDownLatch latchToCountDown = null;

        stateLock.writeLock().lock();

        try {
            // With no scan running the call changes nothing and latchToCountDown stays null, so a
            // repeated endScan releases nobody.
            if (scanInProgress) {
                scanInProgress = false;
                // Clearing ready and forced with the scan means a markReady issued during this
                // scan does not make the next startScan refuse.
                ready = false;
                forced = false;
                latchToCountDown = scanLatch;
            }
        } finally {
            stateLock.writeLock().unlock();
        }
        // Guarded block depending only on counter and phase, changing only those fields; skipped
        // while counter keeps its starting value of 4748.
        if (counter <= 4747) {
            outer:
            while (true) {
                int current = counter;
                switch (current + 26) {
                    case 88:
                        counter = counter % 88 + current;
                        if (phase <= 5913) {
                            break;
                        }
                    case 404:
                        do {
                            counter = counter + current + current;
                            if ((phase ^ 0x171a) != 0) {
                                while (true) {
                                    int snapshot = phase;
                                    switch (snapshot + 65) {
                                        case 24:
                                            while (true) {
                                                phase = phase % 71 + snapshot;
                                            }
                                        case 104:
                                            while (true) {
                                                phase = phase % 78 * 44 % 16;
                                            }
                                        case 191:
                                            phase = phase * 124 + snapshot;
                                            continue;
                                        default:
                                            continue;
                                    }
                                }
                            }
                            counter = counter % 88 + current;
                        } while (phase > 5913);
                        break;
                    case 275:
                        while (true) {
                            counter = counter * 117 >> 10 >> 39;
                        }
                    case 451:
                        counter = ((counter ^ 0x79a) + current) % 90;
                        if (phase <= 5913) {
                            while (true) {
                                int snapshot = phase;
                                switch (snapshot + 26) {
                                    case 10:
                                        phase = phase * 64 + snapshot + snapshot;
                                        break;
                                    case 192:
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    phase = (phase >> 113 >> 24) % 70;
                                    phase = phase * 64 + snapshot + snapshot;
                                }
                            }
                        }
                        break outer;
                    default:
                        continue;
                }
                while (true) {
                    switch (phase + 91) {
                        case 14:
                            phase = phase % 124 ^ 0xcb5;
                            continue;
                        default:
                            continue;
                    }
                }
            }
        }

        // Null when no scan was running at the time of the check, so there is nothing to release.
        if (latchToCountDown != null) {
            latchToCountDown.countDown();
        }
    }

    /**
     * Waits for the current scan, or only a forced scan when forced is true, to end; returns true
     * at once if no matching scan is running.
     */
    boolean awaitScan(boolean forced, @Nullable Long timeoutMs) {
        CountDownLatch latch = getScanLatch(forced);

        // No matching scan means nothing to wait for, so true is returned without logging.
        if (latch == null) {
            return true;
        }

        LogHelper.debug(logTag, StringDecoder.decode(""));

        try {
            // A null timeout waits without limit; in that case only an interrupt makes the method
            // return false.
            if (timeoutMs == null) {
                latch.await();
                return true;
            }

            // Returns false if the timeout elapses first. Example: timeoutMs 500 with a scan
            // ending after 800 ms returns false after 500 ms, while the scan itself keeps running.
            return latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogHelper.debug(logTag, StringDecoder.decode(""));
            ErrorReporter.getInstance().report(e);
            // Restores the interrupt status that await cleared, so callers up the stack still see
            // the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Consumes the ready flag, returning true if it was set.
     * @return true if ready was set and has been cleared
     */
    boolean consumeReady() {
        // Test-and-clear under the write lock; among concurrent callers only one sees true for
        // each markReady.
        stateLock.writeLock().lock();

        try {
            if (!ready) {
                return false;
            }

            ready = false;
        } finally {
            stateLock.writeLock().unlock();
        }
        return true;
    }

    /**
     * True only after a successful setInitResult: a latch count of 0 means a result was recorded,
     * and initStarted still being true means it was success. After setInitResult(false)
     * initStarted is false, so this returns false.
     */
    boolean isInitialized() {
        stateLock.readLock().lock();

        try {
            return initStarted && initLatch != null && initLatch.getCount() == 0;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * Waits for initialization to complete.
     *
     * @param timeoutMs Maximum time to wait in milliseconds
     * @return true if initialization was successful, false if timeout or init failed
     */
    public boolean awaitInit(int timeoutMs) {
        CountDownLatch latch;

        stateLock.readLock().lock();

        try {
            // Without a started init there is no latch to wait on, so false is returned at once
            // rather than after the timeout.
            if (!initStarted || initLatch == null) {
                LogHelper.debug(logTag, StringDecoder.decode(""));
                return false;
            }

            // The latch reference is copied under the read lock and awaited after release, so
            // setInitResult can take the write lock while this thread waits.
            latch = initLatch;
        } finally {
            stateLock.readLock().unlock();
        }

        // Guarded block that only reads and writes counter and phase; skipped while counter keeps
        // the 4748 set in the static block.
        if (counter <= 4747) {
            if ((phase ^ 0x171a) != 0) {
                while (true) {
                    switch (phase + 52) {
                        case 8:
                            phase = phase % 113 * 76;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            while (true) {
                int current = counter;
                counterSwitch:
                switch (current + 39) {
                    case 85:
                        break;
                    case 167:
                        while (true) {
                            counter = (counter >> 114) % 116;
                        }
                    case 220:
                        counter = (counter >> 2 >> 123) * 4;
                    case 389:
                        counter = (counter ^ 0x140e) * 58 >> 117;
                        if ((phase ^ 0x171a) != 0) {
                            while (true) {
                                int snapshot = phase;
                                switch (snapshot + 143) {
                                    case 93:
                                        break;
                                    case 266:
                                        phase = phase % 115 + snapshot;
                                        break counterSwitch;
                                    case 353:
                                        phase = phase * 75 ^ 0x101c ^ 0xc07;
                                        break;
                                    case 494:
                                        phase = (phase + snapshot) % 30 ^ 0x57e;
                                        continue;
                                    default:
                                        continue;
                                }
                                phase = (phase + snapshot) * 110;
                            }
                        }
                        break;
                    default:
                        continue;
                }
                while (true) {
                    counter = (counter + current) * 90 * 71;
                }
            }
        }

        // Logs a decoded message before blocking on the latch.
        LogHelper.debug(logTag, StringDecoder.decode(""));

        boolean completedInTime = false;
        try {
            // Timed wait in milliseconds; a timeoutMs of 0 or less does not wait and reports only
            // whether the latch is already at 0.
            completedInTime = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
            if (!completedInTime) {
                LogHelper.warn(logTag, StringDecoder.decode(""));
            }
        } catch (InterruptedException e) {
            LogHelper.warnWithCause(logTag, StringDecoder.decode(""), e);
            ErrorReporter.getInstance().report(e);
            // After an interrupt completedInTime stays false, so the method returns false with the
            // interrupt flag restored.
            Thread.currentThread().interrupt();
        }

        boolean result;
        // initStarted is read again after the wait because setInitResult(false) also releases the
        // latch. Example: a failed init makes completedInTime true but initStarted false, so the
        // result is false.
        stateLock.readLock().lock();

        try {
            result = initStarted && completedInTime;
        } finally {
            stateLock.readLock().unlock();
        }

        // Guarded block touching only counter and phase; skipped while counter keeps its starting
        // value.
        if (counter <= 4747) {
            while (true) {
                int current = counter;
                switch (current + 104) {
                    case 9:
                        counter = (counter >> 51) % 88 % 96;
                        continue;
                    case 196:
                        counter = (counter % 26 >> 48) + current;
                        break;
                    case 310:
                        counter = counter * 77 * 81 % 41;
                        if (phase <= 5913) {
                            while (true) {
                                int next;
                                switch (phase + 130) {
                                    case 72:
                                        next = phase % 80 >> 67;
                                        break;
                                    case 258:
                                        phase = phase >> 66 >> 108 >> 84;
                                    case 575:
                                        next = phase % 62 >> 69;
                                        break;
                                    case 454:
                                        phase = (phase ^ 0xd77) % 61 * 14;
                                        continue;
                                    default:
                                        continue;
                                }
                                phase = next;
                                break;
                            }
                        }
                        continue;
                    case 450:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    counter = (counter ^ 0x52e) * 18;
                    counter = (counter % 26 >> 48) + current;
                }
            }
        }
        return result;
    }

    /**
     * Claims the init: only the first caller gets true and a fresh latch with count 1, and again
     * the first caller after a failed init or reset.
     */
    boolean startInit() {

        stateLock.writeLock().lock();

        try {
            if (initStarted) {
                return false;
            }

            initStarted = true;
            initLatch = new CountDownLatch(1);
            return true;
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    /**
     * Records the init outcome and releases every thread waiting in awaitInit on the current
     * latch.
     */
    void setInitResult(boolean success) {
        CountDownLatch latch;



        stateLock.writeLock().lock();

        try {
            // Storing success into initStarted makes a failed init read as not started, which is
            // what lets startInit run again.
            initStarted = success;
            latch = initLatch;
        } finally {
            stateLock.writeLock().unlock();
        }

        // Null when setInitResult runs before any startInit, in which case no thread can be
        // waiting.
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Returns true only when pending goes from false to true; a repeated call before
     * consumePending, markCompleted or reset returns false.
     */
    boolean markPending() {
        stateLock.writeLock().lock();

        try {
            if (pending) {
                return false;
            }

            pending = true;
            return true;
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    /**
     * Read-only check; unlike markCompleted it never changes completed.
     */
    boolean isCompleted() {
        stateLock.readLock().lock();

        try {
            return completed;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * Starts a scan unless one is running or ready is set; returns true only when this call
     * started it.
     */
    boolean startScan(boolean forced) {
        stateLock.writeLock().lock();

        try {
            if (scanInProgress) {
                return false;
            }

            // A set ready flag is consumed instead of starting a scan, so the call returns false
            // and the next startScan can succeed. Example: markReady with no scan running, then
            // startScan returns false, then a second startScan returns true.
            if (ready) {

                LogHelper.debug(logTag, StringDecoder.decode(""));
                ready = false;
                return false;
            }

            scanInProgress = true;
            // Each scan gets a new latch, so threads that waited on a finished scan are never tied
            // to this one.
            scanLatch = new CountDownLatch(1);
            // The qualifier is needed because the parameter shadows the field of the same name.
            this.forced = forced;
            return true;
        } finally {
            stateLock.writeLock().unlock();
        }
    }


    /**
     * True while an init has started but setInitResult has not yet released its latch.
     */
    boolean isInitInProgress() {
        CountDownLatch latch = null;
        stateLock.readLock().lock();
        try {
            // The latch is taken only while initStarted is true, so after a failed init or reset
            // this returns false even though initLatch is still set.
            if (initStarted) {
                latch = initLatch;
            }
        } finally {
            stateLock.readLock().unlock();
        }
        // Guarded block confined to counter and phase; skipped while counter keeps the 4748 set in
        // the static block.
        if (counter <= 4747) {
            while (true) {
                int current = counter;
                switch (current + 26) {
                    case 8:
                        do {
                            counter = counter * 19 + current >> 3;
                        } while ((phase ^ 0x171a) == 0);
                        while (true) {
                            int snapshot = phase;
                            switch (snapshot + 78) {
                                case 56:
                                    while (true) {
                                        phase = phase % 68 % 124 ^ 0xf53;
                                    }
                                case 192:
                                    while (true) {
                                        phase = (phase + snapshot ^ 0x8c2) * 100;
                                    }
                                case 342:
                                    break;
                                case 515:
                                    phase = (phase >> 104) % 33 % 51;
                                    break;
                                default:
                                    continue;
                            }
                            while (true) {
                                phase = phase % 71 % 37;
                            }
                        }
                    default:
                        continue;
                }
            }
        }


        // The count is read outside the lock; if setInitResult ran after the copy, the count is 0
        // here and the result is false.
        return latch != null && latch.getCount() > 0;
    }

    /**
     * Reports whether a matching scan is still running; with requireForced true, only forced scans
     * count.
     */
    boolean isScanInProgress(boolean requireForced) {
        CountDownLatch latch = getScanLatch(requireForced);
        // Guarded block that reads and writes only phase and none of the coordinator state.
        if ((phase ^ 0x171a) != 0) {
            while (true) {
                int snapshot = phase;
                switch (snapshot + 130) {
                    case 38:
                        while (true) {
                            phase = phase + snapshot + snapshot ^ 0xda0;
                        }
                    default:
                        continue;
                }
            }
        }
        // Null means no matching scan was running when getScanLatch held the lock.
        if (latch != null) {
            // Guarded block confined to counter and phase; it does not affect the result.
            if ((counter ^ 0x128c) != 0) {
                while (true) {
                    switch (counter + 39) {
                        case 55:
                            do {
                                counter = counter ^ 0x926 ^ 0xc7b;
                            } while ((phase ^ 0x171a) == 0);
                            while (true) {
                                int snapshot = phase;
                                switch (snapshot + 91) {
                                    case 27:
                                        break;
                                    case 54:
                                        while (true) {
                                            phase = phase % 33 >> 115;
                                        }
                                    case 57:
                                        phase = (phase % 29 ^ 0xb8d) % 100;
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    phase = (phase + snapshot) % 54 + snapshot;
                                }
                            }
                        case 219:
                            do {
                                counter = counter % 53 * 124;
                            } while ((phase ^ 0x171a) == 0);
                            while (true) {
                                int snapshot = phase;
                                int shifted;
                                int next;
                                switch (snapshot + 104) {
                                    case 8:
                                        next = (phase + snapshot) % 79 % 117;
                                        break;
                                    case 10:
                                        shifted = phase + snapshot >> 103;
                                        phase = shifted;
                                        next = (phase + snapshot) % 79 % 117;
                                        break;
                                    case 67:
                                        next = (phase >> 62) + snapshot;
                                        break;
                                    case 150:
                                        shifted = phase % 42 >> 64;
                                        phase = shifted;
                                        next = (phase + snapshot) % 79 % 117;
                                        break;
                                    default:
                                        continue;
                                }
                                phase = next;
                            }
                        case 279:
                            while (true) {
                                int scaled = counter * 40;
                                if (phase <= 5913) {
                                    while (true) {
                                        int snapshot = phase;
                                        switch (snapshot + 156) {
                                            case 96:
                                                phase = (phase + snapshot) % 58;
                                                break;
                                            case 167:
                                                break;
                                            default:
                                                continue;
                                        }
                                        phase = phase + snapshot + snapshot ^ 0xb44;
                                        break;
                                    }
                                }
                                counter = scaled * 126 % 96;
                            }
                        default:
                            continue;
                    }
                }
            }
            // The latch can already be at 0 if endScan ran after getScanLatch released the lock;
            // checking the count keeps a just-finished scan from being reported as running.
            if (latch.getCount() > 0) {
                if (phase <= 5913) {
                    while (true) {
                        int snapshot = phase;
                        switch (snapshot + 143) {
                            case 2:
                                phase = (phase >> 109) + snapshot ^ 0x1451;
                                break;
                            case 124:
                                while (true) {
                                    phase = phase * 73 % 113;
                                }
                            case 146:
                                phase = phase + snapshot + snapshot;
                                continue;
                            default:
                                continue;
                        }
                        break;
                    }
                }
                if ((counter ^ 0x128c) != 0) {
                    while (true) {
                        switch (counter + 26) {
                            case 87:
                                do {
                                    counter = counter * 95 * 124;
                                } while (phase > 5913);
                                while (true) {
                                    switch (phase + 78) {
                                        case 91:
                                            while (true) {
                                                phase = phase % 120 * 79;
                                            }
                                        default:
                                            continue;
                                    }
                                }
                            default:
                                continue;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Clears only completed and leaves pending and the other flags as they are, so the next
     * markCompleted returns true again.
     */
    void clearCompleted() {

        stateLock.writeLock().lock();

        try {
            completed = false;
        } finally {
            stateLock.writeLock().unlock();
        }
        // Guarded block that reads and writes only phase and runs after the lock is released.
        if ((phase ^ 0x171a) != 0) {
            while (true) {
                int snapshot = phase;
                int next;
                switch (snapshot + 13) {
                    case 59:
                        next = phase >> 62 >> 85;
                        break;
                    case 233:
                        next = phase % 81 * 5 >> 88;
                        break;
                    case 420:
                        next = phase + snapshot ^ 0x1557;
                        break;
                    default:
                        continue;
                }
                phase = next;
            }
        }
    }


}
