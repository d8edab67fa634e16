package com.genexus.android.core.common

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import androidx.appcompat.app.ActionBar
import androidx.core.view.WindowCompat
import com.genexus.android.R
import com.genexus.android.core.activities.FiltersActivity
import com.genexus.android.core.activities.GenexusActivity
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.ui.navigation.INavigationActivity
import com.genexus.android.core.ui.navigation.controllers.StandardNavigationController
import com.genexus.android.core.ui.navigation.slide.SlideNavigationController
import com.genexus.android.core.ui.navigation.tabbed.TabbedNavigationController
import kotlin.jvm.JvmStatic

/**
 * Helper class for dealing with Window API changes on Android API level 35 and above.
 */
object WindowApi35Helper {

    /**
     * Sets whether the decor view fits the system windows. When false, the content is displayed
     * under the system bars, so padding should be applied to the content to avoid it being hidden.
     */
    @JvmStatic
    fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
    }

    @JvmStatic
    private fun getStatusBarFromContext(context: Context): View? {
        var statusBarView: View? = null
        // Non-Activity contexts return null without logging the warning below.
        if (context !is Activity) {
            return null
        }
        // Only these activity types provide a "status_bar" view
        if (context is GenexusActivity || context is FiltersActivity) {
            statusBarView = context.findViewById(R.id.status_bar)
        }

        // Also logs for activity types that have no "status_bar" view. Callers then silently skip
        // the change.
        if (statusBarView == null) {
            Services.Log.warning("UI", "Cannot set status bar color: Status bar not found for current Activity type.")
        }
        return statusBarView
    }

    /**
     * For Android API level 35 and above, sets the status bar color for the given window's activity.
     * It relies on a custom view with the ID "status_bar".
     * For lower API levels, it sets the status bar color directly.
     */
    @JvmStatic
    fun setStatusBarColor(window: Window, color: Int) {
        // On API 35 and above the window draws behind the status bar, so the color goes onto the
        // "status_bar" placeholder view instead of the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getStatusBarFromContext(window.context)?.apply {
                setBackgroundColor(color)
            }
        } else {
            @Suppress("DEPRECATION")
            window.statusBarColor = color
        }
    }

    /**
     * Calculates the height adjustment needed for the content view
     * based on the navigation type of the given activity.
     */
    @JvmStatic
    fun getContentViewHeightAdjustment(activity: Activity, statusBarHeight: Int, navigationBarHeight: Int): Int {
        var adjustment = 0
        // The activity must implement INavigationActivity, otherwise this cast throws. Controllers
        // not matched below give an adjustment of 0.
        when ((activity as INavigationActivity).navigationController) {
            is StandardNavigationController, is TabbedNavigationController -> {
                // Example: with a status bar of 63 and a navigation bar of 126, the adjustment is
                // 189. A SlideNavigationController gets only 126.
                adjustment += statusBarHeight
                adjustment += navigationBarHeight
            }

            is SlideNavigationController -> {
                adjustment += navigationBarHeight
            }
        }
        return adjustment
    }

    /**
     * Sets the height of the status bar view, which
     * needs to be added on the layout xml file and must have "status_bar" as ID.
     * The height is set to the given `statusBarHeight`.
     */
    @JvmStatic
    fun setStatusBar(activity: Activity, statusBarHeight: Int) {
        getStatusBarFromContext(activity)?.apply {
            // Reassigning layoutParams makes the view request a new layout. Changing the height in
            // place would not be applied by itself.
            val statusBarPlaceholderLayoutParams = layoutParams
            statusBarPlaceholderLayoutParams.height = statusBarHeight
            layoutParams = statusBarPlaceholderLayoutParams
        }
    }

    /**
     * Sets the elevation of the status bar view
     * to match the elevation of the given `ActionBar`.
     * It relies on a custom view with the ID "status_bar".
     */
    @JvmStatic
    fun setStatusBarElevation(activity: Activity, actionBar: ActionBar) {
        activity.findViewById<View>(R.id.status_bar)?.apply {
            elevation = actionBar.elevation
        }
    }

    /**
     * Gets the heights of the status bar and
     * navigation bar from window insets, returning an array where
     * the first element is status bar height, and the second is navigation bar height.
     * If the insets are not available, it returns an array with zeros.
     */
    @JvmStatic
    fun getBarsHeight(window: Window): Array<Int> {
        val rootView = window.decorView
        val statusBarHeight: Int
        val navigationBarHeight: Int
        // This is null while the decor view is not attached, for example before the window is
        // shown.
        val insets = rootView.rootWindowInsets
        if (insets != null) {
            // Only the top status inset and the bottom navigation inset are read. A navigation bar
            // on a side edge gives 0 here.
            statusBarHeight = insets.getInsets(WindowInsets.Type.statusBars()).top
            navigationBarHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom
        } else {
            statusBarHeight = 0
            navigationBarHeight = 0
            Services.Log.error("UI Layout", "Could not determine the root view insets for status and navigation bar height adjustment. Content height will be incorrect.")
        }
        // Index 0 is the status bar height and index 1 is the navigation bar height. Callers rely
        // on this order.
        return arrayOf(statusBarHeight, navigationBarHeight)
    }

    /**
    * Applies top (status bar) and bottom (navigation bar) padding to the content view (root view).
    */
    @JvmStatic
    fun applyPaddingToRootView(rootView: View, statusBarHeight: Int, navigationBarHeight: Int) {
        // Left and right padding are reset to 0, replacing any horizontal padding the view had.
        rootView.setPadding(0, statusBarHeight, 0, navigationBarHeight)
    }
}
