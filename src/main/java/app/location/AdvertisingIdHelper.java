/*
 * Looks up Google Play Services classes and methods at runtime through ReflectionHelper, so the
 * app can check service availability and read the device's advertising ID without linking that
 * library. Class initialization first assigns counters and seeds shared with StringDecoder,
 * LogHelper and ErrorReporter. It then tries once to build a ReflectedDeclarations; on failure the
 * field stays null, and isPlayServicesAvailable and isReflectionWorking then report false.
 * getAdvertisingId calls isPlayServicesAvailable only while no ID is cached. It then resolves the
 * advertising classes, gets the info object through a static Context call, reads the ID from it
 * and caches the first non-null string for later calls.
 */
package app.location;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class provides methods for obtaining
 * Google Play Services Advertising Id (AAID) from an Android device.<br>
 * {@link AdvertisingIdHelper#getAdvertisingId(Context)} uses reflection while accessing
 * the Google Play Services classes so the code will work even if no google play services
 * libraries were included to the application's apk.
 * */

class AdvertisingIdHelper {
    // Control-flow state counters; with their initial values the guarded loops below are never entered
    public static int flowState;
    /**
     * Set to 3781 in the static block; 3781 is 0xec5, so flowCounter ^ 0xec5 is zero and
     * flowCounter <= 3780 is false while the counter keeps that value.
     */
    public static int flowCounter;
    private static String lookupName1;
    private static String lookupName2;
    private static String lookupName3;
    private static String lookupName4;
    private static String lookupName5;
    private static String lookupName6;
    private static String lookupName7;
    private static String lookupName8;
    private static String lookupName9;
    private static String lookupName10;
    private static String lookupName11;
    private static String lookupName12;
    private static String lookupName13;
    private static String logTag;

    /**
     * Holds the first non-null advertising ID string read by getAdvertisingId. While it is null,
     * every call repeats the availability check and the reflective lookup; once set, it is
     * returned without further reflection.
     */
    @Nullable
    private static String cachedAdvertisingId = null;

    /**
     * Static nullable instance of ReflectedDeclarations
     */
    @Nullable
    final static ReflectedDeclarations reflectedDeclarations;

    static {
        // The StringDecoder seeds and the flow counters of this class, LogHelper, LogHelper.Dev
        // and ErrorReporter are all assigned here, ahead of the first decodeString call in this
        // block.
        StringDecoder.seedA = 8268;
        LogHelper.flowState = 3963;
        LogHelper.Dev.flowState = 2277;
        // 4888 equals 0x1318, so flowState ^ 0x1318 is zero and flowState <= 4887 is false while
        // flowState keeps this value; every flowState guard in the methods below uses one of these
        // two tests.
        flowState = 4888;
        ErrorReporter.flowState = 9274;
        ErrorReporter.flowCounter = 2156;
        StringDecoder.seedB = 4146;
        LogHelper.flowCounter = 3616;
        flowCounter = 3781;
        lookupName1 = StringDecoder.decodeString("");
        lookupName2 = StringDecoder.decodeString("");
        lookupName3 = StringDecoder.decodeString("");
        lookupName4 = StringDecoder.decodeString("");
        lookupName5 = StringDecoder.decodeString("");
        lookupName6 = StringDecoder.decodeString("");
        lookupName7 = StringDecoder.decodeString("");
        lookupName8 = StringDecoder.decodeString("");
        lookupName9 = StringDecoder.decodeString("");
        lookupName10 = StringDecoder.decodeString("");
        lookupName11 = StringDecoder.decodeString("");
        lookupName12 = StringDecoder.decodeString("");
        lookupName13 = StringDecoder.decodeString("");
        // The tag comes from LogHelper.getTag for this class and is shared by the warning below
        // and the debug log in isPlayServicesAvailable.
        logTag = LogHelper.getTag(AdvertisingIdHelper.class);
        // A local is used because the static final field may be assigned only once, so the catch
        // branch can leave the value null before the single assignment at the end.
        ReflectedDeclarations tmpDeclarations = null;
        try {
            // Creating the first instance runs ReflectedDeclarations' own static initializer
            // first, which fills the method-name fields this constructor looks up.
            tmpDeclarations = new ReflectedDeclarations();
        } catch (ReflectedDeclarations.ReflectedDeclarationsException reflectedDeclarationsException) {
            // A missing class or method is not fatal here: the failure is logged as a developer
            // warning and passed to ErrorReporter. reflectedDeclarations then becomes null, so
            // both isPlayServicesAvailable and isReflectionWorking return false.
            LogHelper.Dev.logWarning(
                    logTag,
                    StringDecoder.decodeString(""));
            ErrorReporter.getInstance().reportException(reflectedDeclarationsException);
        }
        reflectedDeclarations = tmpDeclarations;
    }

    /**
     * Private constructor
     */
    private AdvertisingIdHelper(){}

    /**
     * Checks if current device has Google Play Services available.
     * Uses reflection so it won't fail even without including google play
     * services library.
     * @param context android context
     * @return true if google play services are available on that android device
     */
    static boolean isPlayServicesAvailable(Context context) {
        // Starts false and is set true only by the static-call branch further down; the instance
        // branch returns true directly instead.
        boolean available = false;
        // Status code 0 counts as success. The comparison runs as result.equals(successCode), so a
        // returned Integer 0 matches while, for example, a Long 0 would not.
        Integer successCode = 0;
        // Returns false if context is null
        if (context == null) {
            // The context check comes before any use of the reflected declarations, and this guard
            // is false while flowState is 4888.
            if ((flowState ^ 0x1318) != 0) {
                while (true) {
                    int state = flowState;
                    int next;
                    switch (state + 26) {
                        case 254:
                            flowState = flowState % 104 ^ 0xede;
                            // fall through to the next state
                        case 85:
                            next = (flowState ^ 0x6a3) * 111;
                            break;
                        case 373:
                            next = flowState * 104 + state ^ 0x9d1;
                            break;
                        default:
                            continue;
                    }
                    flowState = next;
                    break;
                }
            }
            // A null context is logged at debug level and reported as unavailable without touching
            // reflection.
            LogHelper.logDebug(logTag, StringDecoder.decodeString(""));
            return false;
        }
        //Checks if class is reflectable
        if (reflectedDeclarations == null) {
            // Without the reflected declarations neither availability method can be called, so the
            // check reports unavailable rather than failing.
            return false;
        }
        //Obtains the instance of the availability class
        Object apiAvailability = ReflectionHelper.invokeMethod(null, reflectedDeclarations.getInstance);
        if (flowState <= 4887) {
            while (true) {
                int state = flowState;
                switch (state + 52) {
                    case 40:
                        flowState = flowState * 14 + state ^ 0xca0;
                        continue;
                    default:
                        continue;
                }
            }
        }
        // Instance path: the availability method is called on the returned object, and only a
        // result equal to successCode returns true at once; any other outcome falls through to the
        // static attempt.
        if (apiAvailability != null) {
            //Runs the availability check on that instance
            Object isGooglePlayServicesAvailable = ReflectionHelper.invokeMethod(apiAvailability, reflectedDeclarations.isGooglePlayServicesAvailable, context);
            if (isGooglePlayServicesAvailable != null) {
                if (flowState <= 4887) {
                    while (true) {
                        int state = flowState;
                        switch (state + 234) {
                            case 32:
                                while (true) {
                                    flowState = (flowState + state) % 27;
                                }
                            case 108:
                                flowState = flowState ^ 0x854 ^ 0x608;
                                break;
                            case 233:
                                flowState = (flowState % 89 >> 61) + state;
                                continue;
                            case 327:
                                break;
                            default:
                                continue;
                        }
                        while (true) {
                            flowState = (flowState % 119 + state) * 54;
                            flowState = flowState ^ 0x854 ^ 0x608;
                        }
                    }
                }
                if (isGooglePlayServicesAvailable.equals(successCode)) {
                    return true;
                }
            }
        }
        //Runs the availability check as a static call
        Object isGooglePlayServicesAvailable = ReflectionHelper.invokeMethod(null, reflectedDeclarations.isGooglePlayServicesAvailable, context);
        // 3781 is 0xec5, so with flowCounter unchanged this guard is false and control goes on to
        // the null check below.
        if ((flowCounter ^ 0xec5) != 0) {
            if (flowState <= 4887) {
                while (true) {
                    switch (flowState + 78) {
                        case 96:
                            while (true) {
                                flowState = flowState >> 42 >> 22;
                            }
                        default:
                            continue;
                    }
                }
            }
            while (true) {
                int counter = flowCounter;
                switch (counter + 91) {
                    case 95:
                        while (true) {
                            flowCounter = (flowCounter ^ 0x13b3) + counter;
                        }
                    case 222:
                        while (true) {
                            int shifted = flowCounter >> 112;
                            if (flowState <= 4887) {
                                innerLoop:
                                while (true) {
                                    int state = flowState;
                                    switch (state + 156) {
                                        case 24:
                                            flowState = (flowState >> 65 ^ 0xf03) >> 123;
                                            break innerLoop;
                                        case 52:
                                            break;
                                        case 168:
                                            flowState = (flowState >> 55) + state;
                                            // fall through to the next state
                                        case 77:
                                            flowState = (flowState ^ 0x9cf) >> 46;
                                            break;
                                        default:
                                            continue;
                                    }
                                    while (true) {
                                        flowState = (flowState ^ 0x140e) % 68;
                                    }
                                }
                            }
                            flowCounter = (shifted ^ 0x689) * 42;
                            if (flowState <= 4887) {
                                while (true) {
                                    int state = flowState;
                                    switch (state + 143) {
                                        case 72:
                                            flowState = flowState % 17 >> 46;
                                            break;
                                        case 252:
                                            break;
                                        default:
                                            continue;
                                    }
                                    flowState = (flowState + state >> 101) % 110;
                                    break;
                                }
                            }
                        }
                    default:
                        continue;
                }
            }
        }
        // A null result from the static call leaves available false.
        if (isGooglePlayServicesAvailable != null) {
            if (flowState <= 4887) {
                int state;
                stateLoop:
                while (true) {
                    state = flowState;
                    int next;
                    switch (state + 117) {
                        case 21:
                            next = flowState * 123 >> 31 >> 88;
                            break;
                        case 26:
                            next = flowState % 54 % 68 ^ 0xd8c;
                            break;
                        case 138:
                            next = (flowState >> 22 >> 33) % 117;
                            break;
                        case 182:
                            break stateLoop;
                        default:
                            continue;
                    }
                    flowState = next;
                    break;
                }
                flowState = (flowState ^ 0xfa8) + state ^ 0x9b2;
            }
            // The same equals rule as above applies: only a value equal to the Integer 0 in
            // successCode sets available to true.
            if (isGooglePlayServicesAvailable.equals(successCode)) {
                if (flowCounter <= 3780) {
                    if (flowState <= 4887) {
                        while (true) {
                            switch (flowState + 169) {
                                case 16:
                                    flowState = (flowState >> 116 ^ 0xf2c) * 36;
                                    break;
                                default:
                                    continue;
                            }
                            break;
                        }
                    }
                    while (true) {
                        switch (flowCounter + 65) {
                            case 27:
                                while (true) {
                                    flowCounter = flowCounter * 21 * 122;
                                }
                            default:
                                continue;
                        }
                    }
                }
                available = true;
            }
        }
        // False unless the static call returned the success code, because the instance path has
        // already returned on its own success.
        return available;
    }

    /**
     * Checks if reflection is working as intended if not,
     * then obtaining Advertising ID won't work.
     * @return true if obtaining Advertising ID using reflection will work, otherwise returns false.
     *         Not guarantees that {@link AdvertisingIdHelper#getAdvertisingId(Context)} will return a nonnull value.
     */
    static boolean isReflectionWorking() {
        //Returns true if reflectionDeclaration didn't throw a reflection exception and
        //hence it's not null
        boolean working;
        // Amounts to reflectedDeclarations != null. The field is fixed once during class
        // initialization, so this answer never changes for the life of the class.
        if (reflectedDeclarations != null) {
            if (flowState <= 4887) {
                while (true) {
                    switch (flowState + 26) {
                        case 57:
                            flowState = (flowState ^ 0xeb7) >> 58;
                            continue;
                        default:
                            continue;
                    }
                }
            }
            working = true;
        } else {
            working = false;
        }
        return working;
    }

    /**
     * Obtains Device's Advertising ID if google play services is available.
     * First time when this method is called, result will be cached for further
     * calls and order calls will return fast (eg. no need to use reflection again).
     * @param context android context
     * @return device's Advertising ID (AAID) if google play services is available
     */
    @Nullable
    static String getAdvertisingId(Context context) {
        // The cache test comes first, so once an ID is stored, short-circuit evaluation skips
        // isPlayServicesAvailable and all reflection. While nothing is cached and the services are
        // unavailable, the method returns the cached null.
        if ((cachedAdvertisingId == null) && isPlayServicesAvailable(context)) {
            if ((flowState ^ 0x1318) != 0) {
                while (true) {
                    switch (flowState + 91) {
                        case 12:
                            while (true) {
                                flowState = flowState * 86 % 124 ^ 0x12ee;
                            }
                        case 51:
                            flowState = flowState % 84 * 97 * 42;
                            continue;
                        default:
                            continue;
                    }
                }
            }
            //Obtains used classes using reflection
            Class<?> advertisingIdClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_ADVERTISING_ID);
            // Both classes come from ReflectionHelper's ValidClass set; a null result for either
            // is handled by the combined null check below.
            Class<?> advertisingInfoClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_ADVERTISING_INFO);
            if (flowState <= 4887) {
                while (true) {
                    switch (flowState + 26) {
                        case 15:
                            while (true) {
                                flowState = (flowState >> 58) % 91 * 91;
                            }
                        default:
                            continue;
                    }
                }
            }
            //Obtains used methods using reflection
            Method idGetter = ReflectionHelper.findMethod(advertisingInfoClass, StringDecoder.decodeString(""));
            if ((flowState ^ 0x1318) != 0) {
                while (true) {
                    switch (flowState + 52) {
                        case 45:
                            flowState = (flowState % 6 >> 67) * 96;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            // infoGetter is looked up on the advertising-ID class with a single Context parameter
            // and is invoked below with a null receiver, so it is used as a static method.
            Method infoGetter = ReflectionHelper.findMethod(advertisingIdClass, StringDecoder.decodeString(""), Context.class);
            //If any of these classes or methods is null, then they don't exist and
            //Advertising ID feature is not in use, returns null then
            if ((advertisingIdClass == null) || (advertisingInfoClass == null) ||
                    (idGetter == null) || (infoGetter == null)) {
                // Nothing is cached on this path, so a later call repeats the whole lookup.
                return null;
            }

            // Order matters: the static Context call produces the info object, and only that
            // object can answer idGetter. A null info or a null ID leaves the cache empty and the
            // method returns null.
            Object advertisingIdInfo = ReflectionHelper.invokeMethod(null, infoGetter, context);
            if (advertisingIdInfo != null) {
                Object advertisingIdObject = ReflectionHelper.invokeMethod(advertisingIdInfo, idGetter);
                if (advertisingIdObject != null) {
                    // String.valueOf turns whatever object the getter returned into its string
                    // form. This is the only write to the cache, so a stored ID is never replaced.
                    cachedAdvertisingId = String.valueOf(advertisingIdObject);
                }
            }
        }
        return cachedAdvertisingId;
    }

    /**
     * Gathers every Play Services class and method this helper needs, resolved once by the
     * constructor. The static method-name strings passed to findMethod are filled by
     * initLookupNames from the static initializer, which the language runs before any instance is
     * built.
     */
    static class ReflectedDeclarations {
        // Control-flow state counters; with their initial values the guarded loops below are never entered
        public static int cycleState = 7060;
        /**
         * cycleStep is set to 4278 in the static block, one above the 4277 bound tested in
         * initLookupNames. cycleState starts at 7060, which equals 0x1b94 and exceeds the 7059
         * bound.
         */
        public static int cycleStep;

        static {
            // The seeds are given the same values as in the outer static block before
            // initLookupNames decodes the name strings.
            StringDecoder.seedA = 8268;
            cycleStep = 4278;
            StringDecoder.seedB = 4146;
            // Passing false runs each assignment once; true would first recurse with false and
            // then assign every name a second time.
            ReflectedDeclarations.initLookupNames(false);
        }

        /**
         * May be null, but the constructor only succeeds when at least one of this field and
         * googleApiAvailabilityClass is non-null.
         */
        @Nullable
        final Class<?> playServicesUtilsClass;

        @Nullable
        final Class<?> googleApiAvailabilityClass;

        @Nonnull
        final Class<?> apiBuilderClass;

        @Nonnull
        final Class<?> connectionCallbacksClass;

        @Nonnull
        final Class<?> onConnectionFailedListenerClass;

        @Nonnull
        final Class<?> apiClass;

        @Nonnull
        final Class<?> apiClientClass;

        @Nonnull
        final Class<?> pendingClass;

        @Nonnull
        final Class<?> statusClass;

        @Nonnull
        final Class<?> resultCallbackClass;

        @Nonnull
        final Method build;

        @Nonnull
        final Method connect;

        @Nonnull
        final Method getStatusCode;

        @Nonnull
        final Method disconnect;

        @Nonnull
        final Method addApi;

        @Nonnull
        final Method registerHandler;

        @Nonnull
        final Method addConnectionCallbacks;

        @Nonnull
        final Method addOnConnectionFailedListener;

        @Nonnull
        final Method setResultCallback;

        /**
         * Comes from the availability class when getInstance exists; otherwise it comes from the
         * utility class, where the constructor requires it to be found.
         */
        @Nullable
        final Method isGooglePlayServicesAvailable;

        /**
         * Null means the utility-class variant is in use, and isPlayServicesAvailable then depends
         * on its static call.
         */
        @Nullable
        final Method getInstance;

        /**
         * Any of the three throws aborts construction, so a caller gets either a fully populated
         * instance or the exception. The outer static block turns the exception into a null
         * reflectedDeclarations.
         */
        ReflectedDeclarations() throws ReflectedDeclarationsException {
            // Each ValidClass constant selects one Play Services type, and the null results are
            // judged together below.
            Class<?> playServicesUtilsClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_PLAY_UTILS);
            Class<?> googleApiAvailabilityClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_AVAILABILITY);
            Class<?> apiBuilderClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_API_BUILDER);
            Class<?> connectionCallbackClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_CONNECTION_CALL_BACK);
            Class<?> onConnectionFailedListenerClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_FAILED_CALL_BACK);
            Class<?> apiClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_API);
            Class<?> apiClientClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_API_CLIENT);
            Class<?> pendingClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_PENDING_RESULT);
            Class<?> statusClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_STATUS);
            Class<?> resultCallbackClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.GOOGLE_RESULT_CALL_BACK);

            //Throws exception if one of these classes was not found
            if (((playServicesUtilsClass == null) && (googleApiAvailabilityClass == null)) ||
                    (apiBuilderClass == null) || (connectionCallbackClass == null) ||
                    (onConnectionFailedListenerClass == null) || (apiClass == null) ||
                    (apiClientClass == null) || (pendingClass == null) || (statusClass == null)
                    || (resultCallbackClass == null)) {
                // Only one of the two availability classes is needed, so that pair is tested with
                // &&. Every builder, API, client, pending-result, status and callback class is
                // mandatory.
                throw new ReflectedDeclarationsException();
            }
            //Assigns finals
            this.playServicesUtilsClass = playServicesUtilsClass;
            this.googleApiAvailabilityClass = googleApiAvailabilityClass;
            this.apiBuilderClass = apiBuilderClass;
            this.connectionCallbacksClass = connectionCallbackClass;
            this.onConnectionFailedListenerClass = onConnectionFailedListenerClass;
            this.apiClass = apiClass;
            this.apiClientClass = apiClientClass;
            this.pendingClass = pendingClass;
            this.statusClass = statusClass;
            this.resultCallbackClass = resultCallbackClass;

            //Tries to obtain required methods for connecting to services and getting connection status
            Method build = ReflectionHelper.findMethod(apiBuilderClass, buildClientName);
            Method addApi = ReflectionHelper.findMethod(apiBuilderClass, addApiName, apiClass);
            Method addConnectionCallbacks = ReflectionHelper.findMethod(apiBuilderClass, addConnectionCallbacksName, connectionCallbackClass);
            Method addOnConnectionFailedListener = ReflectionHelper.findMethod(apiBuilderClass, addFailedListenerName, onConnectionFailedListenerClass);
            Method registerHandler = ReflectionHelper.findMethod(apiBuilderClass, registerHandlerName, Handler.class);
            // connect and disconnect are looked up on the API client class, getStatusCode on the
            // status class, and setResultCallback on the pending-result class with the result
            // callback type.
            Method connect = ReflectionHelper.findMethod(apiClientClass, connectName);
            Method disconnect = ReflectionHelper.findMethod(apiClientClass, disconnectName);
            Method getStatusCode = ReflectionHelper.findMethod(statusClass, statusMethodName);
            Method setResultCallback = ReflectionHelper.findMethod(pendingClass, setResultCallbackName, resultCallbackClass);

            //Throws exception if one of these methods was not found
            if ((build == null) || (connect == null) || (getStatusCode == null) ||
                    (disconnect == null) || (addApi == null) || (addConnectionCallbacks == null) ||
                    (addOnConnectionFailedListener == null) || (setResultCallback == null) ||
                    (registerHandler == null)) {
                // Unlike the class check, every method here is mandatory, with no alternative for
                // any of them.
                throw new ReflectedDeclarationsException();
            }

            //Tries to obtain method that's responsible for getting the check if google play services are available
            Method isGooglePlayServicesAvailable = ReflectionHelper.findMethod(googleApiAvailabilityClass, availabilityCheckName, Context.class);
            // getInstance takes no arguments, and whether it is found decides which class supplies
            // the availability check.
            Method getInstance = ReflectionHelper.findMethod(googleApiAvailabilityClass, getInstanceName);

            //If getInstance is null, then GooglePlayServiceUtils is used, otherwise GoogleApiAvailability
            if (getInstance == null) {
                // The utility-class lookup replaces whatever the availability class returned, so
                // in this branch the field points at the utility method or construction fails.
                isGooglePlayServicesAvailable = ReflectionHelper.findMethod(playServicesUtilsClass, availabilityCheckName, Context.class);
                //Throws exception if isGooglePlayServicesAvailable returned null, which means that it was not found
                if (isGooglePlayServicesAvailable == null) {
                    throw new ReflectedDeclarationsException();
                }
            }

            //Assigns finals
            this.build = build;
            this.connect = connect;
            this.getStatusCode = getStatusCode;
            this.disconnect = disconnect;
            this.addApi = addApi;
            this.registerHandler = registerHandler;
            this.addConnectionCallbacks = addConnectionCallbacks;
            this.addOnConnectionFailedListener = addOnConnectionFailedListener;
            this.setResultCallback = setResultCallback;
            this.isGooglePlayServicesAvailable = isGooglePlayServicesAvailable;
            this.getInstance = getInstance;
        }

        /**
         * The name fields are static and shared by every instance. The static initializer sets
         * them through initLookupNames, and the language runs it before the constructor reads
         * them.
         */
        static String disconnectName;
        static String addFailedListenerName;
        static String setResultCallbackName;
        static String buildClientName;
        static String statusMethodName;
        static String getInstanceName;
        static String registerHandlerName;
        static String availabilityCheckName;
        static String addConnectionCallbacksName;
        static String connectName;
        static String addApiName;

        /**
         * Declared as an inner class, so each throw site in the constructor creates it through the
         * instance under construction. It carries no message; the outer static block only logs and
         * reports it.
         */
        class ReflectedDeclarationsException extends Exception {
        }

        /**
         * Decodes each method-name string into its static field in a fixed order. The guarded
         * state machines between the assignments change only cycleState and cycleStep, never a
         * name field.
         */
        public static void initLookupNames(boolean dummy) {
            if (dummy) initLookupNames(false);
            addFailedListenerName = StringDecoder.decodeString("");
            // 7060 is 0x1b94, so this XOR test is zero while cycleState keeps its initial value.
            if ((cycleState ^ 0x1b94) != 0) {
                while (true) {
                    int state = cycleState;
                    switch (state + 130) {
                        case 17:
                            while (true) {
                                cycleState = cycleState % 73 ^ 0x10b9;
                            }
                        case 371:
                            cycleState = cycleState % 58 + state;
                            // fall through to the next state
                        case 161:
                            cycleState = cycleState % 122 % 109 % 19;
                            break;
                        case 267:
                            break;
                        default:
                            continue;
                    }
                    cycleState = (cycleState + state) * 14;
                }
            }
            getInstanceName = StringDecoder.decodeString("");
            addApiName = StringDecoder.decodeString("");
            connectName = StringDecoder.decodeString("");
            // 7060 exceeds 7059, so this block is skipped while cycleState is unchanged.
            if (cycleState <= 7059) {
                while (true) {
                    int state = cycleState;
                    switch (state + 26) {
                        case 3:
                            while (true) {
                                cycleState = (cycleState ^ 0x7b0) >> 54 >> 57;
                            }
                        case 33:
                            while (true) {
                                cycleState = cycleState * 87 + state;
                            }
                        case 185:
                            cycleState = (cycleState + state) * 24 * 65;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            statusMethodName = StringDecoder.decodeString("");
            // cycleStep is 4278 after the static block, one above this bound, so control moves
            // straight on to the remaining names.
            if (cycleStep <= 4277) {
                if ((cycleState ^ 0x1b94) != 0) {
                    while (true) {
                        int state = cycleState;
                        switch (state + 52) {
                            case 57:
                                cycleState = (cycleState ^ 0x559) + state >> 46;
                                continue;
                            case 178:
                                while (true) {
                                    cycleState = (cycleState ^ 0x4db) * 70;
                                }
                            case 283:
                                cycleState = (cycleState >> 62) * 34 % 124;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                }
                while (true) {
                    switch (cycleStep + 26) {
                        case 17: {
                            int step = cycleStep;
                            if (cycleState <= 7059) {
                                while (true) {
                                    int state = cycleState;
                                    switch (state + 91) {
                                        case 55:
                                            while (true) {
                                                cycleState = (cycleState + state ^ 0xf1f) >> 126;
                                            }
                                        case 192:
                                            while (true) {
                                                cycleState = cycleState * 44 % 45;
                                            }
                                        default:
                                            continue;
                                    }
                                }
                            }
                            int newCycleStep = (step ^ 0xea4) * 51;
                            if ((cycleState ^ 0x1b94) != 0) {
                                while (true) {
                                    int state = cycleState;
                                    switch (state + 169) {
                                        case 20:
                                            while (true) {
                                                cycleState = (cycleState ^ 0xa99) >> 69 >> 38;
                                            }
                                        case 53:
                                            cycleState = (cycleState ^ 0x475) * 84 + state;
                                            break;
                                        case 171:
                                            break;
                                        default:
                                            continue;
                                    }
                                    while (true) {
                                        cycleState = (cycleState % 74 + state) % 95;
                                        cycleState = (cycleState ^ 0x475) * 84 + state;
                                    }
                                }
                            }
                            // Java masks int shift distances to five bits, so >> 72 acts as >> 8;
                            // for example, a newCycleStep of -191607 becomes -749.
                            cycleStep = newCycleStep >> 72;
                            continue;
                        }
                        case 48:
                            stepLoop:
                            while (true) {
                                cycleStep = (cycleStep ^ 0x5a9) % 86 >> 84;
                                if (cycleState <= 7059) {
                                    while (true) {
                                        switch (cycleState + 78) {
                                            case 77:
                                                while (true) {
                                                    cycleState = cycleState * 103 * 42 % 47;
                                                }
                                            case 253:
                                                cycleState = cycleState * 72 >> 108;
                                                continue stepLoop;
                                            default:
                                                continue;
                                        }
                                    }
                                }
                            }
                        default:
                            continue;
                    }
                }
            }
            // The last six names are assigned after the state machines, so every name field used
            // by the constructor is set by the time initLookupNames returns.
            setResultCallbackName = StringDecoder.decodeString("");
            buildClientName = StringDecoder.decodeString("");
            registerHandlerName = StringDecoder.decodeString("");
            if ((cycleState ^ 0x1b94) != 0) {
                while (true) {
                    int state = cycleState;
                    switch (state + 39) {
                        case 99:
                            cycleState = cycleState % 110 + state;
                            break;
                        case 180:
                            while (true) {
                                cycleState = (cycleState + state ^ 0x5ae) * 81;
                            }
                        default:
                            continue;
                    }
                    break;
                }
            }
            disconnectName = StringDecoder.decodeString("");
            addConnectionCallbacksName = StringDecoder.decodeString("");
            availabilityCheckName = StringDecoder.decodeString("");
        }
    }
}
