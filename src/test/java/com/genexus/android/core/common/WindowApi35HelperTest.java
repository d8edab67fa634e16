/*
 * Tests for WindowApi35Helper on a GenexusActivity: the status bar is styled by finding a view
 * with R.id.status_bar in the content, and the content-height adjustment depends on which
 * navigation controller the activity holds.
 */
package com.genexus.android.core.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.genexus.android.R;
import com.genexus.android.core.activities.GenexusActivity;
import com.genexus.android.core.ui.navigation.controllers.StandardNavigationController;
import com.genexus.android.core.ui.navigation.slide.SlideNavigationController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowApi35HelperTest {
    @Test
    public void stylesTheStatusBarView() {
        GenexusActivity activity = Robolectric.buildActivity(GenexusActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        View statusBar = new View(activity);
        // The helper finds the status bar through this id, so the view must carry it and be part
        // of the content view that is set before the helper is called.
        statusBar.setId(R.id.status_bar);
        // The height starts at 0, so the 63 checked below can only come from setStatusBar.
        root.addView(statusBar, new LinearLayout.LayoutParams(100, 0));
        activity.setContentView(root);

        // The color is given to the window, yet it ends up as a ColorDrawable background on the
        // status bar view.
        WindowApi35Helper.setStatusBarColor(activity.getWindow(), Color.RED);
        WindowApi35Helper.setStatusBar(activity, 63);

        assertEquals(Color.RED, ((ColorDrawable) statusBar.getBackground()).getColor());
        assertEquals(63, statusBar.getLayoutParams().height);
    }

    @Test
    public void adjustsTheContentHeightByNavigation() {
        GenexusActivity activity = Robolectric.buildActivity(GenexusActivity.class).setup().get();
        activity.setNavigationController(new StandardNavigationController());
        // With the standard controller both values are added, 63 + 126 = 189; with the slide
        // controller only the second, 126, is returned.
        assertEquals(189, WindowApi35Helper.getContentViewHeightAdjustment(activity, 63, 126));
        activity.setNavigationController(new SlideNavigationController());
        assertEquals(126, WindowApi35Helper.getContentViewHeightAdjustment(activity, 63, 126));
    }
}
