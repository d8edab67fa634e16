/*
 * Declares a single hook that is handed the root view of a tree to walk.
 */
package app.touch;

import android.view.View;

/** Follows the views of a view tree (e.g. of an overlay window found by ViewFinder). */
interface EventTracker {
    void scanViewTree(View root);
}
