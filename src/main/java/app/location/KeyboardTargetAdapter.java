/*
 * Adapts the keyboard-target calls of HybridAppWithNTFSupport to the inherited profilingManager.
 * Each of the four methods checks that the SDK module is running and that profilingManager is set.
 * If either check fails, the method logs a warning and returns; otherwise it forwards its
 * arguments unchanged. No state is kept here apart from the log tag and the static fields, and the
 * load-time keyboardState makes every guarded loop in the class skip.
 */
package app.location;

import android.app.Activity;

import com.tortazo.threatmetrix.rl.HybridAppWithNTFSupport;

import javax.annotation.Nonnull;

public class KeyboardTargetAdapter extends KeyboardTargetBase implements HybridAppWithNTFSupport {
    private static String logTag;
    // Obfuscation state read by the guarded scrambling loops below.
    public static int keyboardState;
    public static int keyboardSeed;

    static {
        LogUtil.seedA = 3963;
        StringHelper.seedA = 8268;
        KeyboardTargetAdapter.keyboardState = 1649;
        StringHelper.seedB = 4146;
        KeyboardTargetAdapter.keyboardSeed = 5314;
        // 0x671 equals 1649, the value just given to keyboardState, so the XOR is zero and this
        // loop is skipped.
        if ((0x671 ^ KeyboardTargetAdapter.keyboardState) != 0) {
            while (true) {
                int state = KeyboardTargetAdapter.keyboardState;
                switch (state + 13) {
                    case 36:
                        while (true) {
                            KeyboardTargetAdapter.keyboardState =
                                    KeyboardTargetAdapter.keyboardState + state + state ^ 0x1114;
                        }
                    default:
                        continue;
                }
            }
        }
        LogUtil.seedB = 3616;
        // logTag is computed after every seed field of LogUtil and StringHelper has been assigned.
        KeyboardTargetAdapter.logTag = LogUtil.tagOf(KeyboardTargetAdapter.class);
    }

    KeyboardTargetAdapter(ProfilingManager profClient) {
        super(profClient);
    }

    @Override
    public void setCurrentKeyboardTarget(@Nonnull String id, String callerName, @Nonnull Activity activity) {
        // The call is dropped, not queued, when the module is stopped or no manager is set. The
        // warning is its only trace.
        if (!SdkState.isModuleRunning() || this.profilingManager == null) {
            LogUtil.warn(KeyboardTargetAdapter.logTag,
                    StringHelper.literal(""));
            return;
        }
        this.profilingManager.setCurrentKeyboardTarget(id, callerName, activity);
    }

    @Override
    public void clearCurrentKeyboardTarget(@Nonnull String id, String callerName, @Nonnull Activity activity) {
        if (!SdkState.isModuleRunning() || this.profilingManager == null) {
            LogUtil.warn(KeyboardTargetAdapter.logTag,
                    StringHelper.literal(""));
            return;
        }
        // Passes the same id, caller name and activity that setCurrentKeyboardTarget passes, but
        // to the clearing call.
        this.profilingManager.clearCurrentKeyboardTarget(id, callerName, activity);
    }

    @Override
    public void registerKeyboardTarget(@Nonnull String id, boolean isActive, @Nonnull Activity activity) {
        if (!SdkState.isModuleRunning() || this.profilingManager == null) {
            LogUtil.warn(KeyboardTargetAdapter.logTag,
                    StringHelper.literal(""));
            return;
        }
        // isActive is handed over exactly as received, with no check of its own.
        this.profilingManager.registerKeyboardTarget(id, isActive, activity);
    }

    @Override
    public void keyboardTargetTextChanged(@Nonnull String id, String callerName, String contentId, @Nonnull Activity activity) {
        // Unlike the other three methods, this one runs the module check and the null check
        // separately, each with its own warning.
        if (!SdkState.isModuleRunning()) {
            LogUtil.warn(KeyboardTargetAdapter.logTag,
                    StringHelper.literal(""));
            return;
        }
        // keyboardState starts at 1649, so this <= 1648 guard and the one below are false at that
        // value.
        if (KeyboardTargetAdapter.keyboardState <= 1648) {
            while (true) {
                int state = KeyboardTargetAdapter.keyboardState;
                switch (state + 26) {
                    case 59:
                        while (true) {
                            KeyboardTargetAdapter.keyboardState =
                                    (KeyboardTargetAdapter.keyboardState + state ^ 0xc21) + state;
                        }
                    case 251:
                        while (true) {
                            KeyboardTargetAdapter.keyboardState =
                                    ((KeyboardTargetAdapter.keyboardState ^ 0x1161) >> 110) * 47;
                        }
                    default:
                        continue;
                }
            }
        }
        if (this.profilingManager == null) {
            LogUtil.warn(KeyboardTargetAdapter.logTag,
                    StringHelper.literal(""));
            return;
        }
        if (KeyboardTargetAdapter.keyboardState <= 1648) {
            while (true) {
                int state = KeyboardTargetAdapter.keyboardState;
                switch (state + 52) {
                    case 70:
                        KeyboardTargetAdapter.keyboardState = (KeyboardTargetAdapter.keyboardState + state) * 24;
                        break;
                    case 211:
                        break;
                    default:
                        continue;
                }
                while (true) {
                    KeyboardTargetAdapter.keyboardState = (KeyboardTargetAdapter.keyboardState >> 37) * 14;
                    KeyboardTargetAdapter.keyboardState = (KeyboardTargetAdapter.keyboardState + state) * 24;
                }
            }
        }
        // contentId is forwarded along with the id and caller name, with no check of its own.
        this.profilingManager.keyboardTargetTextChanged(id, callerName, contentId, activity);
    }
}
