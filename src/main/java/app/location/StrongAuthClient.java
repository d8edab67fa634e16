/*
 * Calls the strong-auth module through the method map that its initializer exports: register,
 * deregister, step-up, the user-context check, the native-library check and strong-ID attestation.
 * The constructor reads six more entries than ReflectiveBridge does, under keys that initKeys sets
 * during class initialization, and isValid requires all of them together with the shared ones.
 * Each call method builds an empty list or map, passes it as the last argument and reads the
 * module's answer out of it afterwards. A missing method, a failed call and an empty answer
 * therefore all come back as null, false or an EventParams with nothing filled in. Blocks guarded
 * by dispatchState and dispatchCounter run only when those fields differ from the values the
 * static block gives them.
 */
package app.location;

import android.content.Context;

import com.tortazo.threatmetrix.rl.TMXStrongAuth;

import java.lang.reflect.Method;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * ProfilingManager.setStrongAuthBridge keeps only instances whose isValid returns true, so every
 * method entry is non-null when a kept bridge is called.
 */
final class StrongAuthClient extends ReflectiveBridge {
    /**
     * The module must export Method objects here. isValid checks only for null, and each call
     * method casts its entry before invokeSafely can catch anything.
     */
    private Object registerMethod;
    private Object deregisterMethod;
    private Object stepUpMethod;
    private Object attestStrongIdMethod;
    private Object nativeLibAvailableMethod;
    private Object isUserContextRegisteredMethod;

    StrongAuthClient(Object methodMap, String sdkVersion) {
        // The superclass reads the target and the shared methods first. The entries below come
        // from the same map only when it is a Map; otherwise they stay null and isValid returns
        // false.
        super(methodMap, sdkVersion);

        if (methodMap instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) methodMap;
            this.registerMethod = map.get(registerMethodKey);
            this.deregisterMethod = map.get(deregisterMethodKey);
            // With the static block's dispatchCounter of 5764, the test 5764 <= 5763 is false, so
            // the whole block is skipped and the constructor goes straight to stepUpMethod.
            if (dispatchCounter <= 5763) {
                // Nothing inside this loop breaks out of it, so stepUpMethod and the later entries
                // are read only when the guard above is false.
                while (true) {
                    int counter = dispatchCounter;
                    if ((dispatchState ^ 6134) != 0) {
                        while (true) {
                            int state = dispatchState;
                            switch (state + 117) {
                                case 57:
                                    break;
                                case 234:
                                    while (true) {
                                        dispatchState = dispatchState % 13 >> 40;
                                    }
                                case 284:
                                    dispatchState = (dispatchState ^ 1565) % 106;
                                    continue;
                                case 443:
                                    dispatchState = dispatchState % 2 + state >> 39;
                                    break;
                                default:
                                    continue;
                            }
                            while (true) {
                                dispatchState = dispatchState * 60 % 105 >> 49;
                            }
                        }
                    }
                    // counter is dispatchCounter plus 26, so case 6 needs a dispatchCounter of -20
                    // and case 178 needs 152. Every other value continues the loop.
                    counter += 26;
                    switch (counter) {
                        case 6:
                            scramble:
                            while (true) {
                                int current = dispatchCounter;
                                if ((dispatchState ^ 6134) != 0) {
                                    while (true) {
                                        int state = dispatchState;
                                        switch (state + 91) {
                                            case 40:
                                                dispatchState = (dispatchState ^ 3395) + state;
                                                break;
                                            case 179:
                                                dispatchState = dispatchState >> 28 ^ 3446;
                                                break;
                                            case 220:
                                                break;
                                            default:
                                                continue;
                                        }
                                        dispatchState = dispatchState % 58 >> 84;
                                        break;
                                    }
                                }
                                int mixed = current % 73 ^ 5465;
                                if ((dispatchState ^ 6134) != 0) {
                                    while (true) {
                                        int state = dispatchState;
                                        switch (state + 130) {
                                            case 54:
                                                while (true) {
                                                    dispatchState = (dispatchState >> 43) + state;
                                                }
                                            case 130:
                                                break;
                                            case 272:
                                                dispatchState = (dispatchState ^ 4348) + state;
                                                break;
                                            default:
                                                continue;
                                        }
                                        dispatchState = (dispatchState ^ 2519) % 84 + state;
                                        break;
                                    }
                                }
                                // (current % 73 ^ 5465) % 50 always lies between -49 and 49,
                                // whatever dispatchCounter held before.
                                dispatchCounter = mixed % 50;
                                if (dispatchState <= 6133) {
                                    while (true) {
                                        switch (dispatchState + 65) {
                                            case 22:
                                                dispatchState = dispatchState >> 10 >> 29 >> 52;
                                                continue;
                                            case 140:
                                                dispatchState = (dispatchState >> 104) * 35;
                                                continue scramble;
                                            default:
                                                continue;
                                        }
                                    }
                                }
                            }
                        case 178:
                            do {
                                dispatchCounter = dispatchCounter * 97 ^ 4722;
                            } while (dispatchState > 6133);
                            while (true) {
                                int state = dispatchState;
                                switch (state + 78) {
                                    case 21:
                                        dispatchState = (dispatchState ^ 5053) + state;
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                        default:
                            continue;
                    }
                }
            }
            // Reached only when the guard above is false, that is, with dispatchCounter above
            // 5763.
            this.stepUpMethod = map.get(stepUpMethodKey);
            // 6134 <= 6133 fails with the static value, so the block is skipped. If it is entered,
            // it breaks out only through case 7, which needs dispatchState to be -97.
            if (dispatchState <= 6133) {
                while (true) {
                    int state = dispatchState;
                    switch (state + 104) {
                        case 7:
                            dispatchState = dispatchState % 113 ^ 1496;
                            break;
                        case 33:
                            dispatchState = (dispatchState >> 56) + state;
                            continue;
                        default:
                            continue;
                    }
                    break;
                }
            }
            this.attestStrongIdMethod = map.get(attestStrongIdMethodKey);
            // (6134 ^ 6134) is 0, so the block is skipped. Inside, every case continues, so the
            // loop has no exit.
            if ((dispatchState ^ 6134) != 0) {
                while (true) {
                    switch (dispatchState + 52) {
                        case 56:
                            dispatchState = (dispatchState ^ 1907) % 62 * 39;
                            continue;
                        default:
                            continue;
                    }
                }
            }
            // Read only after every guarded block above was skipped or left.
            this.nativeLibAvailableMethod = map.get(nativeLibAvailableMethodKey);
            this.isUserContextRegisteredMethod = map.get(isUserContextRegisteredMethodKey);
        }
    }

    /**
     * These keys and the expected native-library answer are assigned by initKeys during class
     * initialization and never by the constructor.
     */
    static String nativeLibAvailableValue;
    static String publicKeyKey;
    static String statusKey;
    static String attestStrongIdMethodKey;
    static String registerMethodKey;
    static String isUserContextRegisteredMethodKey;
    static String keyFingerprintHashKey;
    static String stepUpMethodKey;
    static String deregisterMethodKey;
    static String saltHashKey;
    static String signatureKey;
    static String nativeLibAvailableMethodKey;
    /**
     * Must hold 5764 for the counter guards in the constructor and in isValid to stay false. The
     * static block sets it, and only the guarded blocks write to it.
     */
    public static int dispatchCounter;
    static String keyCreationTimeHashKey;

    @Override
    boolean isValid() {
        // The shared entries come first: the target and the type, reset and init methods from
        // ReflectiveBridge. A null in any of them ends in false.
        if (this.target != null && this.getTypeMethod != null && this.resetMethod != null && this.initMethod != null) {
            // Skipped with dispatchState at 6134. Inside, no case breaks out of the loop.
            if (dispatchState <= 6133) {
                while (true) {
                    int state = dispatchState;
                    switch (state + 104) {
                        case 47:
                            while (true) {
                                dispatchState = (dispatchState >> 36 >> 109) % 24;
                            }
                        case 124:
                            while (true) {
                                dispatchState = (dispatchState * 73 ^ 1028) + state;
                            }
                        case 237:
                            dispatchState = (dispatchState ^ 3875) >> 15;
                            continue;
                        default:
                            continue;
                    }
                }
            }
            // Both are needed here: deniedPermissionsMethod from the shared entries and
            // registerMethod from this class's own.
            if (this.deniedPermissionsMethod != null && this.registerMethod != null) {
                // With dispatchCounter at 5764, 5764 ^ 5764 is 0, so everything in this block is
                // skipped and the check moves on to deregister and stepUp. Once entered, every
                // path ends in the loop at the end of the block, which never exits, so isValid
                // would not return.
                if ((dispatchCounter ^ 5764) != 0) {
                    check:
                    {
                        if (dispatchState <= 6133) {
                            while (true) {
                                int state = dispatchState;
                                switch (state + 39) {
                                    case 88:
                                        dispatchState = dispatchState * 105 * 68 * 62;
                                        continue;
                                    case 252:
                                        dispatchState = dispatchState + state + state;
                                        break;
                                    case 363:
                                        break check;
                                    case 455:
                                        dispatchState = (dispatchState + state) % 3 * 125;
                                        continue;
                                    default:
                                        continue;
                                }
                                break;
                            }
                        }
                        counterLoop:
                        while (true) {
                            int counter = dispatchCounter;
                            if ((dispatchState ^ 6134) != 0) {
                                stateLoop:
                                while (true) {
                                    int state = dispatchState;
                                    int next;
                                    switch (state + 130) {
                                        case 7:
                                            dispatchState = (dispatchState % 84 ^ 1592) * 61;
                                            break stateLoop;
                                        case 34:
                                            next = (dispatchState + state) * 65;
                                            break;
                                        case 137:
                                            break stateLoop;
                                        case 292:
                                            next = (dispatchState * 68 >> 113) + state;
                                            break;
                                        default:
                                            continue;
                                    }
                                    dispatchState = next;
                                }
                                while (true) {
                                    dispatchState = dispatchState >> 14 ^ 3638;
                                }
                            }
                            counter += 39;
                            switch (counter) {
                                case 45: {
                                    int current = dispatchCounter;
                                    if ((dispatchState ^ 6134) != 0) {
                                        innerLoop:
                                        while (true) {
                                            int state = dispatchState;
                                            int next;
                                            switch (state + 78) {
                                                case 76:
                                                    next = dispatchState * 42 % 27 % 123;
                                                    break;
                                                case 228:
                                                    break innerLoop;
                                                case 244:
                                                    next = (dispatchState >> 110) * 36;
                                                    break;
                                                case 279:
                                                    while (true) {
                                                        dispatchState = (dispatchState + state ^ 3015) % 9;
                                                    }
                                                default:
                                                    continue;
                                            }
                                            dispatchState = next;
                                            break;
                                        }
                                        dispatchState = dispatchState % 3 >> 78;
                                    }
                                    dispatchCounter = (current >> 87 ^ 3975) >> 62;
                                    if (dispatchState <= 6133) {
                                        while (true) {
                                            int state = dispatchState;
                                            switch (state + 39) {
                                                case 88:
                                                    dispatchState = dispatchState * 105 * 68 * 62;
                                                    continue;
                                                case 252:
                                                    dispatchState = dispatchState + state + state;
                                                    continue counterLoop;
                                                case 363:
                                                    break counterLoop;
                                                case 455:
                                                    dispatchState = (dispatchState + state) % 3 * 125;
                                                    continue;
                                                default:
                                                    continue;
                                            }
                                        }
                                    }
                                    continue;
                                }
                                default:
                                    continue;
                            }
                        }
                    }
                    // Reached after the labelled block above finishes or breaks; it only rewrites
                    // dispatchState and never leaves.
                    while (true) {
                        dispatchState = dispatchState % 114 * 123;
                    }
                }

                // Next come the deregister and step-up methods. The guard after them is skipped
                // with dispatchState at 6134, and its loop has no exit.
                if (this.deregisterMethod != null && this.stepUpMethod != null) {
                    if (dispatchState <= 6133) {
                        while (true) {
                            switch (dispatchState + 117) {
                                case 32:
                                    dispatchState = dispatchState * 60 * 47;
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }

                    // The last four are attestation, the native-library check, module metadata and
                    // the user-context check. With all twelve entries non-null the method returns
                    // true.
                    if (this.attestStrongIdMethod != null && this.nativeLibAvailableMethod != null && this.moduleMetadataMethod != null && this.isUserContextRegisteredMethod != null) {
                        // Skipped with the static dispatchState. Inside, case 58 starts a loop
                        // with no exit, and every other value continues.
                        if ((dispatchState ^ 6134) != 0) {
                            while (true) {
                                int state = dispatchState;
                                switch (state + 91) {
                                    case 58:
                                        while (true) {
                                            dispatchState = (dispatchState ^ 2587) * 114 + state;
                                        }
                                    default:
                                        continue;
                                }
                            }
                        }
                        return true;
                    }
                }
            }
        }

        // Any null entry at any level ends here; a map lacking only moduleMetadataMethod, for
        // example, gives false.
        return false;
    }

    TMXStrongAuth.AuthParamResult isUserContextRegistered(@Nonnull String authParam) {
        List<TMXStrongAuth.AuthParamResult> resultList = new ArrayList<>();
        // The module answers by adding to resultList, and only the first element is used. An empty
        // list gives null, whether it comes from a missing method, an exception caught by
        // invokeSafely or a module that added nothing.
        this.invokeSafely((Method) this.isUserContextRegisteredMethod, false, new Object[] {authParam, resultList});
        return resultList.isEmpty() ? null : resultList.get(0);
    }

    TMXStrongAuth.AuthParamResult stepUp(@Nonnull Context context, @Nonnull TMXStrongAuth.AuthMethod authMethod, @Nonnull String eventName, @Nonnull String email, @Nonnull String accountId, @Nonnull byte[] data, @Nullable TMXStrongAuth.StrongAuthCallback callback, boolean debugAsyncRun, PrivateKey privateKey, long authParamValidTime) {
        List<TMXStrongAuth.AuthParamResult> resultList = new ArrayList<>();
        // The argument order must match the module's method, with resultList last. debugAsyncRun
        // and authParamValidTime travel boxed and reflection unboxes them. A mismatch raises
        // IllegalArgumentException, which invokeSafely catches, so the result is null.
        this.invokeSafely((Method) this.stepUpMethod, false, new Object[] {context, authMethod, eventName, email, accountId, data, callback, debugAsyncRun, privateKey, authParamValidTime, resultList});
        return resultList.isEmpty() ? null : resultList.get(0);
    }

    TMXStrongAuth.AuthParamResult register(@Nonnull Context context, @Nonnull String emailAlias, @Nonnull String accountHint, @Nonnull String sessionId, @Nonnull byte[] challenge, @Nullable TMXStrongAuth.StrongAuthCallback callback) {
        List<TMXStrongAuth.AuthParamResult> resultList = new ArrayList<>();
        // Same pattern as isUserContextRegistered: the module reads the arguments up to the
        // callback and fills resultList, which comes last.
        this.invokeSafely((Method) this.registerMethod, false, new Object[] {context, emailAlias, accountHint, sessionId, challenge, callback, resultList});
        return resultList.isEmpty() ? null : resultList.get(0);
    }

    boolean isNativeLibAvailable() {
        List<String> resultList = new ArrayList<>();
        boolean verified = false;
        // The module reports by adding one string. An empty list, from a missing method or a
        // caught failure, means false.
        this.invokeSafely((Method) this.nativeLibAvailableMethod, false, new Object[] {resultList});
        if (resultList.isEmpty()) {
            return false;
        }
        // compareTo returning 0 means the strings are equal, so only an exact match with
        // nativeLibAvailableValue counts. The guarded block is skipped with dispatchState at 6134,
        // and both of its cases loop without exit.
        if (resultList.get(0).compareTo(nativeLibAvailableValue) == 0) {
            if (dispatchState <= 6133) {
                while (true) {
                    switch (dispatchState + 39) {
                        case 52:
                            while (true) {
                                dispatchState = dispatchState % 93 >> 73;
                            }
                        case 138:
                            while (true) {
                                dispatchState = dispatchState * 18 >> 95;
                            }
                        default:
                            continue;
                    }
                }
            }
            verified = true;
        }
        return verified;
    }

    EventParams attestStrongId(String sdkVersion, String name, Context context) {
        // EventParams keeps its own defaults, and each field below is overwritten only when the
        // module put the matching key. A failed call therefore returns an EventParams with no
        // field set here.
        EventParams result = new EventParams();
        Map<String, String> resultMap = new HashMap<>();
        this.invokeSafely((Method) this.attestStrongIdMethod, false, new Object[] {sdkVersion, name, context, resultMap});
        // The test is containsKey, not a null check, so a key the module put with a null value
        // still overwrites the field with null.
        if (resultMap.containsKey(signatureKey)) {
            result.signature = resultMap.get(signatureKey);
        }

        if (resultMap.containsKey(saltHashKey)) {
            result.saltHash = resultMap.get(saltHashKey);
        }

        if (resultMap.containsKey(keyFingerprintHashKey)) {
            result.keyFingerprintHash = resultMap.get(keyFingerprintHashKey);
        }

        if (resultMap.containsKey(keyCreationTimeHashKey)) {
            result.keyCreationTimeHash = resultMap.get(keyCreationTimeHashKey);
        }

        if (resultMap.containsKey(publicKeyKey)) {
            result.publicKey = resultMap.get(publicKeyKey);
        }

        if (resultMap.containsKey(keyResetKey)) {
            result.keyReset = resultMap.get(keyResetKey);
        }

        if (resultMap.containsKey(statusKey)) {
            result.status = resultMap.get(statusKey);
        }

        return result;
    }

    TMXStrongAuth.AuthParamResult deregister(@Nonnull String eventName) {
        List<TMXStrongAuth.AuthParamResult> resultList = new ArrayList<>();
        // The module adds its answer for the event to resultList; an empty list gives null.
        this.invokeSafely((Method) this.deregisterMethod, false, new Object[] {eventName, resultList});
        return resultList.isEmpty() ? null : resultList.get(0);
    }

    /**
     * Declared after the methods but still assigned in initKeys, which runs from the static block
     * below.
     */
    static String keyResetKey;

    /**
     * Must hold 6134 for every dispatchState guard in this class to stay false. The static block
     * sets it before initKeys runs.
     */
    public static int dispatchState;

    static {
        // These starting values keep the scrambling branches inactive.
        StringDecoder.firstGuard = 8268;
        // Set before initKeys(false) because initKeys' own guards read it. With the default 0, (0
        // ^ 6134) is non-zero, so the mixing loop switches on 0 + 26 = 26, matches no case and
        // continues forever.
        dispatchState = 6134;
        // Keeps the counter guards false: 5764 <= 5763 fails and 5764 ^ 5764 is 0.
        dispatchCounter = 5764;
        StringDecoder.secondGuard = 4146;
        // Runs once during class initialization, so every key is set before any constructor reads
        // them.
        initKeys(false);
    }

    public static void initKeys(boolean reinitialize) {
        // With reinitialize true, the inner call assigns every key and then this call assigns them
        // all again. The decode calls return the same values, so the result matches a single pass.
        if (reinitialize) {
            initKeys(false);
        }

        // Each key goes through StringDecoder.decode, which returns its argument unchanged.
        attestStrongIdMethodKey = StringDecoder.decode("");
        isUserContextRegisteredMethodKey = StringDecoder.decode("");
        keyFingerprintHashKey = StringDecoder.decode("");
        statusKey = StringDecoder.decode("");
        keyResetKey = StringDecoder.decode("");
        signatureKey = StringDecoder.decode("");
        // Skipped with dispatchState at 6134. If entered, it leaves only through case 56, which
        // needs dispatchState to be 30 at the top of an iteration.
        if ((dispatchState ^ 6134) != 0) {
            mixing:
            while (true) {
                int state = dispatchState;
                switch (state + 26) {
                    case 56:
                        dispatchState = (dispatchState ^ 4875) * 4 + state;
                        break mixing;
                    case 192:
                        break;
                    case 263:
                        dispatchState = dispatchState % 55 + state ^ 4103;
                        break;
                    default:
                        continue;
                }
                dispatchState = dispatchState * 46 + state >> 30;
            }
        }
        keyCreationTimeHashKey = StringDecoder.decode("");
        registerMethodKey = StringDecoder.decode("");
        // Skipped because 6134 <= 6133 is false. Inside, every case continues, so the loop has no
        // exit.
        if (dispatchState <= 6133) {
            while (true) {
                int state = dispatchState;
                switch (state + 52) {
                    case 61:
                        dispatchState = dispatchState + state >> 58;
                        continue;
                    default:
                        continue;
                }
            }
        }
        nativeLibAvailableValue = StringDecoder.decode("");
        stepUpMethodKey = StringDecoder.decode("");
        // Skipped because 6134 ^ 6134 is 0. The loop inside only continues and has no exit.
        if ((dispatchState ^ 6134) != 0) {
            while (true) {
                switch (dispatchState + 39) {
                    case 41:
                        dispatchState = (dispatchState ^ 1102) * 118;
                        continue;
                    default:
                        continue;
                }
            }
        }
        saltHashKey = StringDecoder.decode("");
        publicKeyKey = StringDecoder.decode("");
        // Skipped likewise. Inside, case 69 falls through into case 72, and every path that leaves
        // the switch enters a final loop with no exit.
        if (dispatchState <= 6133) {
            while (true) {
                int state = dispatchState;
                switch (state + 65) {
                    case 69:
                        dispatchState = (dispatchState + state ^ 5356) % 64;
                    case 72:
                        dispatchState = (dispatchState % 112 ^ 3232) + state;
                        break;
                    case 131:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    dispatchState = dispatchState >> 32 ^ 4820;
                }
            }
        }
        deregisterMethodKey = StringDecoder.decode("");
        // The last key assigned. The constructor reads this key and the other method keys only
        // after class initialization has finished.
        nativeLibAvailableMethodKey = StringDecoder.decode("");
    }
}
