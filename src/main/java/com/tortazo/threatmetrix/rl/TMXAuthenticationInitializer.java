/*
 * Supplies an authentication module to the TMXModuleInitializerInterface contract. The static
 * block sets seed and state values on Strings and on this class, then calls initStrings.
 * initStrings decodes the module name, version, loader class and method names and the native
 * library name into static fields. initialize looks up the loader class by name and calls its
 * static no-argument method by reflection. It passes the Boolean result to
 * AuthActionHelper.dbAction, then returns moduleName paired with the result of a new
 * StrongAuthBridge's collectMethodsByReturnType. Any failure is rethrown unchanged and without
 * wrapping.
 */
package com.tortazo.threatmetrix.rl;

import app.location.AuthActionHelper;
import app.location.StrongAuthBridge;
import app.location.Strings;

import android.util.Pair;

public class TMXAuthenticationInitializer implements TMXModuleInitializerInterface {
    static String moduleVersion;
    static String moduleName;
    static String loaderClassName;
    static String loaderMethodName;
    static String nativeLibName;
    /**
     * 7108 equals 0x1bc4, so every (opaqueSeed ^ 0x1bc4) != 0 test is false and every opaqueSeed
     * <= 7107 test fails while the seed keeps this value.
     */
    public static int opaqueSeed;
    /**
     * 3682 equals 0xe62, so the (opaqueKey ^ 0xe62) != 0 test in initStrings is false while the
     * key keeps this value.
     */
    public static int opaqueKey;

    static {
        opaqueSeed = 7108;
        Strings.controlSeed = 7514;
        opaqueKey = 3682;
        // obfuscated guard state update
        if ((0x1bc4 ^ opaqueSeed) != 0) {
            // opaqueSeed was set to 7108 a few lines earlier, and 7108 ^ 0x1bc4 is 0, so this loop
            // is skipped here.
            seedLoop:
            while (true) {
                switch (opaqueSeed + 13) {
                    case 34:
                        opaqueSeed = (opaqueSeed >> 101) * 86;
                        break;
                    case 211:
                        opaqueSeed = (opaqueSeed ^ 0x128e) % 24;
                        break seedLoop;
                    case 293:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    opaqueSeed = (opaqueSeed ^ 0xbb4) % 33;
                }
            }
        }
        Strings.controlState = 7576;
        // Strings.controlSeed and controlState are both assigned before this call, so every decode
        // in initStrings runs after they are set.
        initStrings(false);
    }

    /**
     * With true, the method first runs itself once with false and then runs its own body, so every
     * field is decoded twice; with false, each field is decoded once.
     */
    public static void initStrings(boolean  callInit) {
        if (callInit) {
            initStrings(false);
        }
        loaderMethodName = Strings.decode("");
        // the guard checks below only run once the guard values have been changed
        if ((opaqueSeed ^ 0x1bc4) != 0) {
            while (true) {
                int seed = opaqueSeed;
                switch (seed + 26) {
                    case 10:
                        while (true) {
                            opaqueSeed = (opaqueSeed * 13 ^ 0xa35) + seed;
                        }
                    default:
                        continue;
                }
            }
        }
        moduleName = Strings.decode("");
        // While opaqueKey is 3682, its XOR with 0xe62 is 0 and this whole block is skipped.
        if ((TMXAuthenticationInitializer.opaqueKey ^ 0xe62) != 0) {
            while (true) {
                int key = TMXAuthenticationInitializer.opaqueKey;
                if (opaqueSeed <= 7107) {
                    while (true) {
                        int seed = opaqueSeed;
                        switch (seed + 130) {
                            case 45:
                                break;
                            case 91:
                                while (true) {
                                    opaqueSeed = opaqueSeed * 122 + seed >> 28;
                                }
                            case 194:
                                opaqueSeed = opaqueSeed % 115 * 92;
                                break;
                            default:
                                continue;
                        }
                        opaqueSeed = (opaqueSeed ^ 0xe41) * 111;
                        break;
                    }
                }
                keySwitch:
                switch (key + 26) {
                    case 40:
                        {
                            int keyCopy = TMXAuthenticationInitializer.opaqueKey;
                            if ((opaqueSeed ^ 0x1bc4) != 0) {
                                while (true) {
                                    int seed = opaqueSeed;
                                    switch (seed + 91) {
                                        case 24:
                                            while (true) {
                                                opaqueSeed = (opaqueSeed % 94 >> 3) * 74;
                                            }
                                        case 203:
                                            opaqueSeed = (opaqueSeed + seed ^ 0xd48) * 53;
                                            continue;
                                        default:
                                            continue;
                                    }
                                }
                            }
                            TMXAuthenticationInitializer.opaqueKey = keyCopy % 32 * 30 * 69;
                            if (opaqueSeed <= 7107) {
                                while (true) {
                                    int seed = opaqueSeed;
                                    switch (seed + 65) {
                                        case 39:
                                            opaqueSeed = (opaqueSeed >> 62 >> 17) % 6;
                                            break;
                                        case 99:
                                            opaqueSeed = opaqueSeed * 98 * 93 * 86;
                                            break keySwitch;
                                        case 120:
                                            break;
                                        default:
                                            continue;
                                    }
                                    opaqueSeed = (opaqueSeed + seed) * 21;
                                    break;
                                }
                            }
                            break;
                        }
                    case 118:
                        break;
                    case 160:
                        keyLoop:
                        while (true) {
                            TMXAuthenticationInitializer.opaqueKey = TMXAuthenticationInitializer.opaqueKey * 124 + key ^ 0x6cb;
                            if ((opaqueSeed ^ 0x1bc4) != 0) {
                                while (true) {
                                    int seed = opaqueSeed;
                                    switch (seed + 78) {
                                        case 5:
                                            opaqueSeed = (opaqueSeed ^ 0x1476) * 19 + seed;
                                            continue keyLoop;
                                        case 69:
                                            break;
                                        case 452:
                                            opaqueSeed = opaqueSeed * 112 + seed;
                                        case 260:
                                            opaqueSeed = (opaqueSeed ^ 0xfc0) % 95;
                                            break;
                                        default:
                                            continue;
                                    }
                                    while (true) {
                                        opaqueSeed = opaqueSeed % 117 + seed + seed;
                                    }
                                }
                            }
                        }
                    default:
                        continue;
                }
                TMXAuthenticationInitializer.opaqueKey = TMXAuthenticationInitializer.opaqueKey ^ 0x4ce ^ 0x405;
                break;
            }
        }
        loaderClassName = Strings.decode("");
        // The version is held in a local while the next guard block runs, and it is stored in
        // moduleVersion only afterwards.
        String authenticationVersion = Strings.decode("");
        if ((opaqueSeed ^ 0x1bc4) != 0) {
            seedLoop:
            while (true) {
                int seed = opaqueSeed;
                int next;
                switch (seed + 117) {
                    case 22:
                        next = (opaqueSeed + seed + seed) * 8;
                        break;
                    case 209:
                        next = (opaqueSeed + seed) % 33;
                        break;
                    case 343:
                        break seedLoop;
                    case 443:
                        opaqueSeed = (opaqueSeed >> 71 >> 21) % 17;
                        continue;
                    default:
                        continue;
                }
                opaqueSeed = next;
                break;
            }
            while (true) {
                opaqueSeed = (opaqueSeed ^ 0x88f) % 104 % 5;
            }
        }
        moduleVersion = authenticationVersion;
        nativeLibName = Strings.decode("");
    }

    @Override // com.tortazo.threatmetrix.rl.TMXModuleInitializerInterface
    public String getModuleVersion() {
        return moduleVersion;
    }

    @Override // com.tortazo.threatmetrix.rl.TMXModuleInitializerInterface
    public String getNativeLibName() {
        return nativeLibName;
    }

    @Override // com.tortazo.threatmetrix.rl.TMXModuleInitializerInterface
    public Pair<String, Object> initialize() {
        try {
            // getMethod with no parameter types and invoke with a null target need a public static
            // no-argument method. A non-Boolean result causes a ClassCastException, and a null
            // result causes a NullPointerException on unboxing; both reach the catch below.
            AuthActionHelper.dbAction(((Boolean) Class.forName(loaderClassName).getMethod(loaderMethodName, new Class[0]).invoke(null, new Object[0])).booleanValue());
            // A new StrongAuthBridge is created on every call, so no bridge state is kept between
            // initializations.
            return new Pair<>(moduleName, new StrongAuthBridge().collectMethodsByReturnType());
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally. The throw keyword only lets the method end here
            // without a return value.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The type parameter is inferred as an unchecked type at the call site, so checked
        // exceptions such as ClassNotFoundException leave initialize unwrapped and undeclared.
        throw (T) thrown;
    }
}
