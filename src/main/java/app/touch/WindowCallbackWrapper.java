/*
 * Puts itself in place of an Activity window's Window.Callback so that touch events can be
 * observed without changing how the window handles them. attachWindow saves the window's current
 * callback and installs this wrapper. detachWindow puts the saved callback back and clears both
 * references. While a callback is saved, every override forwards to it and returns its result.
 * With no saved callback, each override returns false or null, or does nothing. Touch events, and
 * focus changes, are also passed to the TouchEventListener before the saved callback sees them.
 * The two attach/detach methods synchronize on the instance because they update the saved window
 * and callback fields together.
 */
package app.touch;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Window callback will override the {@link android.view.Window.Callback#dispatchTouchEvent(MotionEvent)} to
 * forward the touch events to the {@link TouchEventListener} in addition to pass them
 * to the original callback.
 * 
 * @see TouchEventListener
 * 
 */
class WindowCallbackWrapper implements Window.Callback {
    /**
     * The callback that was on the window before attachWindow replaced it. It is null whenever no
     * window is attached, and every override checks it before forwarding.
     */
    Window.Callback originalCallback;
    /**
     * Receives touch events and focus changes in addition to the saved callback. It is set once in
     * the constructor and never replaced.
     */
    TouchEventListener touchListener;
    /**
     * The window whose callback this wrapper currently replaces. attachWindow compares against it
     * to skip re-attaching, and detachWindow uses it to know where to restore the saved callback.
     */
    Window attachedWindow;
    // State counters for the guarded loops below; while they keep their initial
    // values (6804 == 0x1a94, 4730 == 0x127a) none of those loops is entered.
    public static int stateA = 6804;
    /**
     * Both counters are static, so a value written through any one wrapper is seen by every other
     * instance and by every method that tests them.
     */
    public static int stateB = 4730;


    /**
     * No null check is made on the listener, yet dispatchTouchEvent and onWindowFocusChanged call
     * it directly. It must therefore be non-null before either kind of event can reach this
     * wrapper.
     */
    WindowCallbackWrapper(TouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Detach the callback from window.
     */
    synchronized void detachWindow() {
        // Restoring only happens while a window is attached. Calling detach with nothing attached
        // simply leaves both fields null, so repeated or early calls are harmless.
        if (this.attachedWindow != null) {
            // Both references are read into locals here, inside the synchronized method, so the
            // restore below uses the pair that was captured by the matching attach.
            Window window = this.attachedWindow;
            Window.Callback callback = this.originalCallback;
            // stateB starts at 4730, and 4730 ^ 0x127a is 0, so this condition is false and
            // control goes straight to setCallback.
            if ((stateB ^ 0x127a) != 0) {
                if ((stateA ^ 0x1a94) != 0) {
                    while (true) {
                        int saved = stateA;
                        switch (saved + 39) {
                            case 26:
                                while (true) {
                                    stateA = (stateA + saved) * 77 >> 77;
                                }
                            default:
                                continue;
                        }
                    }
                }
                outer:
                while (true) {
                    switch (stateB + 26) {
                        case 34:
                            stateB = (stateB >> 101) * 86;
                            break;
                        case 211:
                            stateB = (stateB ^ 0x128e) % 24;
                            if (stateA <= 6803) {
                                while (true) {
                                    int saved = stateA;
                                    switch (saved + 26) {
                                        case 58:
                                            break;
                                        case 243:
                                            stateA = (stateA ^ 0x14bb) >> 63;
                                            break;
                                        default:
                                            continue;
                                    }
                                    stateA = (stateA + saved >> 28) + saved;
                                    break;
                                }
                            }
                            break outer;
                        case 293:
                            break;
                        default:
                            continue;
                    }
                    inner:
                    while (true) {
                        stateB = (stateB ^ 0xbb4) % 33;
                        if ((stateA ^ 0x1a94) != 0) {
                            while (true) {
                                switch (stateA + 91) {
                                    case 64:
                                        stateA = stateA % 27 ^ 0xd33;
                                        continue inner;
                                    default:
                                        continue;
                                }
                            }
                        }
                    }
                }
            }
            // Puts the saved callback back on the window as it is, without checking what the
            // window currently holds. The window then stops routing events through this wrapper.
            window.setCallback(callback);
        }
        // This is cleared even when no window was attached. After this line every forwarding
        // override falls through to its false, null or no-op branch.
        this.originalCallback = null;
        // With stateA at its starting value 6804, the test 6804 <= 6803 fails, so execution moves
        // on to clearing the window reference.
        if (stateA <= 6803) {
            while (true) {
                int saved = stateA;
                switch (saved + 52) {
                    case 18:
                        break;
                    case 182:
                        stateA = (stateA % 70 >> 62) * 86;
                        break;
                    case 491:
                        stateA = (stateA >> 92 >> 73) * 36;
                    case 379:
                        while (true) {
                            stateA = stateA % 100 * 110 * 30;
                        }
                    default:
                        continue;
                }
                stateA = (stateA + saved) % 94;
            }
        }
        // attachedWindow is cleared last. attachWindow relies on this so that its own field
        // assignment after detach is not overwritten.
        this.attachedWindow = null;
    }

    /**
     * Attach the callback to the given window. If a callback is already attached
     * to a older window then the callback will be detached first.
     */
    synchronized void attachWindow(Activity activity) {
        // This reads the window the Activity currently has. A later attach for a different
        // Activity, or for a replaced window, yields a different object and triggers a swap.
        Window window = activity.getWindow();
        // Attaching to the window already held is a no-op. Without this check the callback would
        // be needlessly restored and replaced again on every call.
        if (this.attachedWindow == window) return;
        // The old window's callback must be restored before the field is reassigned. detachWindow
        // acts on attachedWindow, so running it after the next line would hand the old saved
        // callback to the new window.
        this.detachWindow();
        this.attachedWindow = window;
        // stateA ^ 0x1a94 is 6804 ^ 6804, which is 0 at the start, so the block is skipped and the
        // callback swap follows.
        if ((stateA ^ 0x1a94) != 0) {
            while (true) {
                switch (stateA + 26) {
                    case 11:
                        stateA = (stateA >> 107 ^ 0xafd) * 4;
                        continue;
                    default:
                        continue;
                }
            }
        }
        // The existing callback is read before this wrapper is installed. If the two lines were
        // swapped, getCallback would return this wrapper itself, and every forwarded call would
        // recurse into the same method.
        this.originalCallback = window.getCallback();
        // From here on the window delivers all callbacks to this object. The object relays them
        // through originalCallback until detachWindow undoes this.
        window.setCallback(this);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        if (this.originalCallback != null) {
            // stateB starts at 4730, above 4729, so this block is not entered and the event is
            // forwarded directly.
            if (stateB <= 4729) {
                while (true) {
                    int saved = stateB;
                    switch (saved + 26) {
                        case 24:
                            do {
                                stateB = stateB * 123 + saved;
                            } while (stateA > 6803);
                            while (true) {
                                int savedA = stateA;
                                switch (savedA + 52) {
                                    case 4:
                                        break;
                                    case 86:
                                        stateA = (stateA >> 64) % 67 * 35;
                                        break;
                                    case 165:
                                        stateA = (stateA >> 92) % 89;
                                        continue;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    stateA = (stateA + savedA) % 107 * 80;
                                }
                            }
                        case 200:
                            while (true) {
                                stateB = ((stateB ^ 0xb3a) >> 98) * 84;
                            }
                        case 326:
                            stateB = (stateB >> 9) + saved;
                            if (stateA <= 6803) {
                                while (true) {
                                    int savedA = stateA;
                                    switch (savedA + 39) {
                                        case 12:
                                            while (true) {
                                                stateA = (stateA >> 79) + savedA;
                                            }
                                        default:
                                            continue;
                                    }
                                }
                            }
                            continue;
                        default:
                            continue;
                    }
                }
            }
            // The saved callback's answer about whether the event was consumed is returned
            // unchanged. The wrapper adds no handling of its own for generic motion events.
            return this.originalCallback.dispatchGenericMotionEvent(motionEvent);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Key events are only relayed and are not reported to the touch listener.
        if (this.originalCallback != null) {
            return this.originalCallback.dispatchKeyEvent(keyEvent);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        if (this.originalCallback != null) {
            // As with the other less-than-or-equal guards, 6804 <= 6803 is false initially, so
            // shortcuts pass straight to the saved callback.
            if (stateA <= 6803) {
                while (true) {
                    int saved = stateA;
                    int next;
                    switch (saved + 26) {
                        case 26:
                            while (true) {
                                stateA = (stateA ^ 0xeba) + saved;
                            }
                        case 126:
                            next = stateA + saved >> 10;
                            break;
                        case 173:
                            next = stateA * 6 ^ 0x124c ^ 0x1171;
                            break;
                        default:
                            continue;
                    }
                    stateA = next;
                }
            }
            // Returning false when nothing is saved tells the window that the shortcut was not
            // handled.
            return this.originalCallback.dispatchKeyShortcutEvent(keyEvent);
        }
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        if (this.originalCallback != null) {
            // This guard fails for the starting stateA, so accessibility population is forwarded
            // without delay.
            if (stateA <= 6803) {
                while (true) {
                    int saved = stateA;
                    switch (saved + 26) {
                        case 317:
                            stateA = stateA * 102 * 114;
                        case 246:
                            stateA = stateA % 108 + saved;
                        case 96:
                            stateA = (stateA >> 73) * 70;
                            break;
                        case 433:
                            break;
                        default:
                            continue;
                    }
                    stateA = (stateA ^ 0xfa8) >> 9;
                }
            }
            // Forwarding keeps the window's accessibility text identical to what it would produce
            // without the wrapper.
            return this.originalCallback.dispatchPopulateAccessibilityEvent(accessibilityEvent);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Touches are only reported while a callback is saved. Before attach and after detach, the
        // listener sees nothing and the event is reported as unhandled.
        if (this.originalCallback != null) {
            // The listener sees each touch before normal dispatch, so it records the event even
            // when the saved callback consumes it. The listener's own return value is ignored.
            this.touchListener.dispatchTouchEvent(motionEvent);
            // The consumed flag comes only from the saved callback, so observing touches never
            // changes what views receive or how the window reacts.
            return this.originalCallback.dispatchTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        // Trackball events are relayed only. The touch listener is not involved.
        if (this.originalCallback != null) {
            return this.originalCallback.dispatchTrackballEvent(motionEvent);
        }
        return false;
    }

    @Override
    public void onActionModeFinished(ActionMode actionMode) {
        if (this.originalCallback != null) {
            // With stateA at 6804 the xor is 0, so the end of the action mode is forwarded at
            // once.
            if ((stateA ^ 0x1a94) != 0) {
                while (true) {
                    switch (stateA + 26) {
                        case 48:
                            while (true) {
                                stateA = stateA * 67 % 108 % 113;
                            }
                        case 124:
                            while (true) {
                                stateA = stateA * 56 ^ 0x1492;
                            }
                        default:
                            continue;
                    }
                }
            }
            this.originalCallback.onActionModeFinished(actionMode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode actionMode) {
        if (this.originalCallback != null) {
            // stateB ^ 0x127a is 0 while stateB holds 4730, so control goes straight to the
            // forwarding call.
            if ((stateB ^ 0x127a) != 0) {
                while (true) {
                    int saved = stateB;
                    switch (saved + 26) {
                        case 56:
                            stateB = stateB % 24 + saved;
                            continue;
                        default:
                            continue;
                    }
                }
            }
            this.originalCallback.onActionModeStarted(actionMode);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Window attachment notices go only to the saved callback. A wrapper installed after the
        // window was attached will not have seen the earlier notice.
        if (this.originalCallback != null) {
            this.originalCallback.onAttachedToWindow();
        }
    }

    @Override
    public void onContentChanged() {
        // Content changes are passed through so the Activity still reacts to a new content view.
        if (this.originalCallback != null) {
            this.originalCallback.onContentChanged();
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (this.originalCallback != null) {
            // Skipped while stateA is 6804, since the guard requires 6803 or less.
            if (stateA <= 6803) {
                while (true) {
                    int saved = stateA;
                    switch (saved + 26) {
                        case 86:
                            stateA = (stateA ^ 0xeb6) * 98 * 36;
                            break;
                        case 234:
                            while (true) {
                                stateA = stateA * 6 ^ 0x666;
                            }
                        case 366:
                            break;
                        default:
                            continue;
                    }
                    stateA = stateA + saved + saved;
                }
            }
            // The menu is created only if the saved callback says so. With nothing saved, false
            // means no panel menu is shown.
            return this.originalCallback.onCreatePanelMenu(featureId, menu);
        }
        return false;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        if (this.originalCallback != null) {
            // The xor with 0x1a94 is zero at the start, so panel view creation goes straight to
            // the saved callback.
            if ((stateA ^ 0x1a94) != 0) {
                while (true) {
                    int saved = stateA;
                    switch (saved + 26) {
                        case 61:
                            stateA = stateA + saved + saved;
                            break;
                        case 197:
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        stateA = (stateA ^ 0xf30) % 66 >> 29;
                    }
                }
            }
            return this.originalCallback.onCreatePanelView(featureId);
        }
        // A null view lets the window fall back to its default panel, because there is no callback
        // to supply one.
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        // Detachment notices are forwarded only while a callback is saved. After detachWindow has
        // run, this wrapper is no longer on the window anyway.
        if (this.originalCallback != null) {
            this.originalCallback.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        if (this.originalCallback != null) {
            // stateB at 4730 makes this condition false, so item selection is forwarded
            // immediately.
            if ((stateB ^ 0x127a) != 0) {
                while (true) {
                    int saved = stateB;
                    switch (saved + 26) {
                        case 27:
                            break;
                        case 201:
                            stateB = stateB + saved >> 26;
                            break;
                        case 286:
                            do {
                                stateB = stateB * 19 + saved >> 116;
                            } while (stateA > 6803);
                            while (true) {
                                int savedA = stateA;
                                switch (savedA + 78) {
                                    case 90:
                                        break;
                                    case 234:
                                        while (true) {
                                            stateA = (stateA + savedA ^ 0xd32) + savedA;
                                        }
                                    case 289:
                                        stateA = stateA * 93 + savedA ^ 0x681;
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    stateA = stateA * 118 * 106 * 22;
                                }
                            }
                        default:
                            continue;
                    }
                    settle:
                    while (true) {
                        stateB = stateB % 91 ^ 0x542;
                        if ((stateA ^ 0x1a94) != 0) {
                            while (true) {
                                int savedA = stateA;
                                switch (savedA + 52) {
                                    case 40:
                                        stateA = stateA % 28 + savedA + savedA;
                                        continue settle;
                                    case 148:
                                        while (true) {
                                            stateA = stateA + savedA ^ 0x848;
                                        }
                                    default:
                                        continue;
                                }
                            }
                        }
                    }
                }
            }
            // The saved callback decides whether the menu item was handled, exactly as if this
            // wrapper were absent.
            return this.originalCallback.onMenuItemSelected(featureId, menuItem);
        }
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (this.originalCallback != null) {
            return this.originalCallback.onMenuOpened(featureId, menu);
        }
        return false;
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (this.originalCallback != null) {
            // 6804 <= 6803 is false, so closing the panel is forwarded directly.
            if (stateA <= 6803) {
                while (true) {
                    switch (stateA + 26) {
                        case 54:
                            stateA = stateA % 92 ^ 0x5ab;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            this.originalCallback.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (this.originalCallback != null) {
            // A false return from here cancels showing the panel, so with no saved callback no
            // panel is prepared.
            return this.originalCallback.onPreparePanel(featureId, view, menu);
        }
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        // Both search overloads forward separately, because the window may call either one
        // depending on platform level.
        if (this.originalCallback != null) {
            return this.originalCallback.onSearchRequested();
        }
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        if (this.originalCallback != null) {
            // For the starting stateA the xor gives 0, so the search request is forwarded without
            // entering the block.
            if ((stateA ^ 0x1a94) != 0) {
                scan:
                while (true) {
                    int saved = stateA;
                    switch (saved + 26) {
                        case 69:
                            stateA = (stateA ^ 0xa4b) + saved + saved;
                            break scan;
                        case 310:
                            stateA = (stateA >> 58) + saved ^ 0x14d4;
                        case 225:
                            stateA = stateA * 49 * 94;
                            break;
                        case 486:
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        stateA = stateA % 10 ^ 0x5b2;
                    }
                }
            }
            // The saved callback's result says whether the search was started. False here means
            // none was.
            return this.originalCallback.onSearchRequested(searchEvent);
        }
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        if (this.originalCallback != null) {
            // This guard fails at stateA 6804, so attribute changes go straight through.
            if (stateA <= 6803) {
                while (true) {
                    int saved = stateA;
                    switch (saved + 26) {
                        case 11:
                            stateA = stateA + saved + saved;
                            break;
                        case 60:
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        stateA = stateA % 92 >> 25;
                        stateA = stateA + saved + saved;
                    }
                }
            }
            // Layout attribute changes are relayed unchanged. The wrapper keeps no copy of the
            // parameters.
            this.originalCallback.onWindowAttributesChanged(layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Unlike touches, focus changes reach the listener even when no callback is saved. The
        // listener is told first, before the saved callback reacts.
        this.touchListener.onWindowFocusChanged(hasFocus);
        if (this.originalCallback != null) {
            this.originalCallback.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // Returning null when nothing is saved lets the window start the action mode in its usual
        // way.
        if (this.originalCallback != null) {
            return this.originalCallback.onWindowStartingActionMode(callback);
        }
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        if (this.originalCallback != null) {
            // At stateA 6804 this guard is false, so control moves on to the stateB check.
            if (stateA <= 6803) {
                while (true) {
                    switch (stateA + 26) {
                        case 20:
                            stateA = (stateA >> 62 ^ 0x12e2) >> 121;
                            continue;
                        case 42:
                            break;
                        case 142:
                            stateA = stateA >> 31 >> 91;
                            break;
                        default:
                            continue;
                    }
                    stateA = stateA * 51 >> 115;
                    break;
                }
            }
            // stateB ^ 0x127a is 0 at the start, so this block is skipped as well and the typed
            // action mode request is forwarded.
            if ((stateB ^ 0x127a) != 0) {
                if ((stateA ^ 0x1a94) != 0) {
                    while (true) {
                        switch (stateA + 39) {
                            case 77:
                                while (true) {
                                    stateA = (stateA >> 51) % 42;
                                }
                            default:
                                continue;
                        }
                    }
                }
                while (true) {
                    int saved = stateB;
                    switch (saved + 26) {
                        case 52:
                            stateB = (stateB >> 49) + saved;
                            if (stateA <= 6803) {
                                while (true) {
                                    int savedA = stateA;
                                    switch (savedA + 65) {
                                        case 4:
                                            stateA = stateA % 72 + savedA;
                                            break;
                                        case 81:
                                            while (true) {
                                                stateA = (stateA >> 122) % 50 + savedA;
                                            }
                                        default:
                                            continue;
                                    }
                                    break;
                                }
                            }
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            // The type argument is passed through so the saved callback can tell primary action
            // modes from floating ones.
            return this.originalCallback.onWindowStartingActionMode(callback, type);
        }
        return null;
    }

}
