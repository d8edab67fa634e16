/*
 * Callback contract with two hooks: one per touch event and one per focus change of the window.
 */
package app.touch;

import android.view.MotionEvent;

/** Hears the touches and focus changes of a window, through WindowCallbackWrapper. */
interface TouchEventListener {
    void dispatchTouchEvent(MotionEvent event);

    void onWindowFocusChanged(boolean hasFocus);
}
