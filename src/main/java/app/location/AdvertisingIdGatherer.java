/*
 * Reads an identifier from a bound Android service by talking to its binder directly.
 * bindToGooglePlayService starts an asynchronous bind through an explicit intent. The
 * AdvertisingServiceConnection callback stores the binder and opens a one-shot latch shared with
 * the outer class. getAdvertisingId waits on that latch up to a timeout, then sends a raw binder
 * transaction that writes an interface token and reads back a string. Binding must come first:
 * without it, every call to getAdvertisingId waits the full timeout and returns null.
 */
package app.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AdvertisingIdGatherer implements GoogleInfoGatherers.GoogleInfoGathererInterface {
    /**
     * Logging tag derived in the static block; the nested connection class also uses it when a
     * transaction fails.
     */
    private static String TAG;

    /**
     * Static counters assigned in the static block, then read and rewritten only on the
     * interrupted path of getAdvertisingId.
     */
    public static int phaseA;
    public static int phaseB;
    static {
        // The key and seed fields are assigned before TAG is derived on the block's last line, so
        // tagOf runs after they are set.
        SdkLogger.guardKey = 3963;
        phaseA = 3813;
        TextHelper.guardKey = 8268;TextHelper.guardSeed = 4146;
        SdkLogger.guardSeed = 3616;
        phaseB = 2322;
        TAG = SdkLogger.tagOf(AdvertisingIdGatherer.class);
    }

    /**
     * Starts at count one and is never reset. Once the first connection opens it, every later
     * await returns at once, whether or not a binder is still held.
     */
    @Nonnull
    private final CountDownLatch connectedLatch = new CountDownLatch(1);
    /**
     * The same instance is handed to bindService, so the framework's callbacks land here and share
     * the latch above.
     */
    @Nonnull
    private final AdvertisingServiceConnection serviceConnection = new AdvertisingServiceConnection(connectedLatch);

    @Override
    public boolean bindToGooglePlayService(@Nonnull StorageContext context) {
        // Both the wrapper and its inner Context are checked despite the annotation. Either one
        // being null logs a warning and reports failure without attempting a bind.
        if (context == null || context.context == null) {
            SdkLogger.warn(TAG, TextHelper.decode(""));
            return false;
        }
        // Both the action and the package are decoded at runtime. Setting the package makes the
        // intent explicit, which bindService requires on Android 5.0 and later; implicit intents
        // are rejected there.
        Intent intent = new Intent(TextHelper.decode(""));
        intent.setPackage(TextHelper.decode(""));
        // True only means the bind request was accepted. The binder arrives later in
        // onServiceConnected, and BIND_AUTO_CREATE starts the service if it is not running.
        return context.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public String getAdvertisingId(int timeoutMs) {
        try {
            // Blocks the calling thread for up to timeoutMs; a zero or negative value returns the
            // current latch state without waiting. Android delivers onServiceConnected on the main
            // thread, so waiting on the main thread cannot see the latch open within the wait.
            boolean serviceConnected = this.connectedLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
            // A timeout leaves the bind pending, so a later call can still succeed once the
            // connection arrives.
            if (!serviceConnected) {
                SdkLogger.Dev.debug(TAG, TextHelper.decode(""));
                return null;
            }

            // Can still return null even though the latch is open, for example when the service
            // disconnected after the first connect.
            return serviceConnection.currentId();
        } catch (InterruptedException e) {
            SdkLogger.Dev.debug(TAG, TextHelper.decode(""), e.toString());
            CrashReporter.getInstance().report(e);
            // Restores the interrupt flag that await cleared, so code further up the call stack
            // can still see the interruption.
            Thread.currentThread().interrupt();
            // Updates the static guard state.
            if ((phaseB ^ 0x912) != 0) {
                if ((phaseA ^ 0xee5) != 0) {
                    while (true) {
                        int current = phaseA;
                        switch (current + 39) {
                            case 17:
                                while (true) {
                                    phaseA = (phaseA + current) % 24;
                                }
                            case 58:
                                phaseA = phaseA % 111 + current;
                                continue;
                            case 182:
                                phaseA = (phaseA ^ 0x4c1) * 21 * 85;
                                continue;
                            default:
                                continue;
                        }
                    }
                }
                while (true) {
                    int previous = phaseB;
                    switch (previous + 26) {
                        case 62:
                            phaseB = phaseB % 14 % 55 >> 1;
                            break;
                        case 199:
                            phaseB = phaseB * 112 + previous;
                            if ((phaseA ^ 0xee5) != 0) {
                                while (true) {
                                    int current = phaseA;
                                    switch (current + 78) {
                                        case 89:
                                            while (true) {
                                                phaseA = phaseA + current ^ 0xea7;
                                            }
                                        default:
                                            continue;
                                    }
                                }
                            }
                            break;
                        case 334:
                            break;
                        default:
                            continue;
                    }
                    phaseB = (phaseB + previous) % 11;
                    if (phaseA <= 3812) {
                        while (true) {
                            int current = phaseA;
                            switch (current + 26) {
                                case 99:
                                    phaseA = ((phaseA ^ 0xef2) + current) % 50;
                                    return null;
                                case 183:
                                    while (true) {
                                        phaseA = (phaseA * 60 >> 116) + current;
                                    }
                                default:
                                    continue;
                            }
                        }
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            SdkLogger.error(TAG, e.toString());
            CrashReporter.getInstance().report(e);
        }
        return null;
    }

    /**
     * Static nested class, so it holds no reference to the outer gatherer. Its state is the latch
     * it was given and the latest binder.
     */
    private static class AdvertisingServiceConnection implements ServiceConnection {
        private final CountDownLatch latch;
        /**
         * Written by the connection callbacks and read by the waiting thread. Volatile makes each
         * write visible without locking; null means not yet connected or disconnected.
         */
        @Nullable
        private volatile IBinder binder;

        /**
         * Decoded once by initStrings from the static block. fetchIdFromBinder uses it as the
         * parcel's interface token, and the next field as its log message.
         */
        static String interfaceDescriptor;
        static String errorTag;

        public static int stateA = 7583;
        public static int stateB;
        static {
            TextHelper.guardKey = 8268;TextHelper.guardSeed = 4146;
            stateB = 8871;
            initStrings(false);
        }

        /**
         * With repeat true it recurses once with false and then decodes again, so both fields end
         * up with the same values either way.
         */
        public static void initStrings(boolean repeat) {
            if (repeat) {
                initStrings(false);
            }
            interfaceDescriptor = TextHelper.decode("");
            errorTag = TextHelper.decode("");
        }

        /**
         * Only the latch is kept from the caller. The binder starts null until the first
         * successful connection.
         */
        AdvertisingServiceConnection(CountDownLatch latch) {
            // Updates the static guard state.
            if ((stateA ^ 0x1d9f) != 0) {
                while (true) {
                    int current = stateA;
                    switch (current + 13) {
                        case 62:
                            break;
                        case 226:
                            stateA = (stateA ^ 0x54f) * 93;
                            break;
                        default:
                            continue;
                    }
                    stateA = stateA + current ^ 0xac7;
                    break;
                }
            }
            this.binder = null;
            this.latch = latch;
        }

        @Nullable
        String currentId() {
            // Reads the volatile field once, so the null check and the transaction use the same
            // binder even if onServiceDisconnected clears the field in between.
            IBinder aBinder = this.binder;
            if (aBinder != null) {
                return fetchIdFromBinder(aBinder);
            }
            return null;
        }

        // Calls transaction 1 on the bound service and reads the id string from the reply.
        @Nullable
        private static String fetchIdFromBinder(@Nonnull IBinder binder) {
            // Remains null if any step below throws or the reply carries no string.
            String advertisingId = null;
            // Both parcels come from the framework's pool and are recycled in the finally block on
            // every outcome, success or failure.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token goes first, ahead of any arguments, because the remote stub reads the
                // descriptor before handling the call.
                data.writeInterfaceToken(interfaceDescriptor);
                // Flags 0 make this a synchronous call that blocks until the reply is filled. A
                // dead service surfaces here as a RemoteException, which the catch below handles.
                binder.transact(1, data, reply, 0);
                // Must precede readString: the reply starts with an exception header, and this
                // rethrows any error the remote side wrote there.
                reply.readException();
                advertisingId = reply.readString();
            } catch (Exception e) {
                SdkLogger.Dev.debug(TAG, errorTag, e.toString());
                CrashReporter.getInstance().report(e);
            } finally {
                reply.recycle();
                data.recycle();
            }
            if ((stateB ^ 0x22a7) == 0) {
                return advertisingId;
            }
            while (true) {
                int current = stateB;
                switch (current + 13) {
                    case 185:
                        stateB = (stateB >> 25) * 109;
                        if ((stateA ^ 0x1d9f) != 0) {
                            while (true) {
                                switch (stateA + 39) {
                                    case 53:
                                        stateA = (stateA >> 116) * 54;
                                    case 190:
                                        stateA = stateA >> 8 ^ 0x84a;
                                        break;
                                    case 321:
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    stateA = stateA ^ 0x5e7 ^ 0x13d1;
                                }
                            }
                        }
                    case 84:
                        stateB = (stateB * 30 + current) % 84;
                        if ((stateA ^ 0x1d9f) != 0) {
                            break;
                        }
                    case 239:
                        do {
                            stateB = stateB * 21 + current;
                        } while (stateA > 7582);
                        break;
                    case 298:
                        stateB = ((stateB ^ 0x5fd) >> 106) % 89;
                        return advertisingId;
                    default:
                        continue;
                }
                while (true) {
                    switch (stateA + 65) {
                        case 13:
                            break;
                        case 74:
                            stateA = stateA % 43 ^ 0x6bb;
                            break;
                        default:
                            continue;
                    }
                    stateA = stateA % 112 >> 35 ^ 0xe46;
                }
            }
        }


        @Override
        public void onServiceConnected(ComponentName name, @Nullable IBinder binder) {
            // A null binder is ignored entirely, so the latch stays closed and waiting callers
            // time out.
            if (binder != null) {
                // Updates the static guard state.
                if ((stateA ^ 0x1d9f) != 0) {
                    while (true) {
                        switch (stateA + 26) {
                            case 66:
                                while (true) {
                                    stateA = stateA % 106 ^ 0x840;
                                }
                            case 176:
                                while (true) {
                                    stateA = (stateA >> 28) % 28;
                                }
                            default:
                                continue;
                        }
                    }
                }
                if ((stateB ^ 0x22a7) != 0) {
                    if (stateA <= 7582) {
                        while (true) {
                            int current = stateA;
                            switch (current + 39) {
                                case 30:
                                    stateA = stateA * 13 + current;
                                    continue;
                                case 122:
                                    stateA = (stateA ^ 0x619) % 28;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }
                    while (true) {
                        switch (stateB + 26) {
                            case 22:
                                while (true) {
                                    int previous = stateB;
                                    if ((stateA ^ 0x1d9f) != 0) {
                                        while (true) {
                                            int current = stateA;
                                            switch (current + 65) {
                                                case 10:
                                                    while (true) {
                                                        stateA = (stateA + current ^ 0xad1) % 93;
                                                    }
                                                default:
                                                    continue;
                                            }
                                        }
                                    }
                                    int reduced = previous % 88 % 126;
                                    if (stateA <= 7582) {
                                        while (true) {
                                            int current = stateA;
                                            switch (current + 91) {
                                                case 58:
                                                    break;
                                                case 242:
                                                    while (true) {
                                                        stateA = (stateA >> 60 >> 67) % 95;
                                                    }
                                                case 281:
                                                    while (true) {
                                                        stateA = stateA * 48 ^ 0x116d;
                                                    }
                                                case 379:
                                                    stateA = stateA * 124 % 105;
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            stateA = stateA + current >> 80 >> 50;
                                            break;
                                        }
                                    }
                                    stateB = reduced % 35;
                                }
                            default:
                                continue;
                        }
                    }
                }
                // The binder is stored before the latch opens, so the thread released by countDown
                // sees it when it calls currentId.
                this.binder = binder;
                // On reconnects the latch is already at zero, so only the binder field changes.
                this.latch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The latch is not reset, so after a disconnect getAdvertisingId returns null at once
            // instead of waiting. A later onServiceConnected can restore the binder.
            this.binder = null;

        }

    }
}
