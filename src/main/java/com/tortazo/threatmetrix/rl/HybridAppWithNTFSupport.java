/*
 * Mirrors the behaviour API's keyboard-target calls. It uses string ids in place of field names
 * and adds a caller name. Text changes carry a content id instead of old and new text.
 */
package com.tortazo.threatmetrix.rl;

import android.app.Activity;

/** The keyboard targets a hybrid app (fields the SDK does not see as views) reports to the behaviour module. */
public interface HybridAppWithNTFSupport {
    void setCurrentKeyboardTarget(String id, String callerName, Activity activity);

    void clearCurrentKeyboardTarget(String id, String callerName, Activity activity);

    void registerKeyboardTarget(String id, boolean isActive, Activity activity);

    void keyboardTargetTextChanged(String id, String callerName, String contentId, Activity activity);
}
