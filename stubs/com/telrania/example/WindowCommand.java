// Part of the example host (a stand-in for the GeneXus app): the command
// `Window <colour> <navigation> <status bar height> <navigation bar height>`.
// It does the GeneXus runtime's part (a GenexusActivity with a status_bar view and a navigation controller) and
// calls WindowApi35Helper as a GeneXus activity would.
package com.telrania.example;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.genexus.android.R;
import com.genexus.android.core.activities.GenexusActivity;
import com.genexus.android.core.common.WindowApi35Helper;
import com.genexus.android.core.ui.navigation.controllers.StandardNavigationController;
import com.genexus.android.core.ui.navigation.slide.SlideNavigationController;
import com.genexus.android.core.ui.navigation.tabbed.TabbedNavigationController;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class WindowCommand {
    /** Returns what the helper's calls left: the bars' heights, the status_bar view, the adjustment, the padding. */
    public static String run(List<String> args) {
        int color = Color.parseColor(args.get(0));
        int statusBarHeight = Integer.parseInt(args.get(2));
        int navigationBarHeight = Integer.parseInt(args.get(3));

        GenexusActivity activity = Robolectric.buildActivity(GenexusActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        View statusBar = new View(activity);
        statusBar.setId(R.id.status_bar);
        root.addView(statusBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        activity.setContentView(root);
        activity.setNavigationController(navigationController(args.get(1)));

        Window window = activity.getWindow();
        WindowApi35Helper.setDecorFitsSystemWindows(window, false);
        Integer[] bars = WindowApi35Helper.getBarsHeight(window);
        WindowApi35Helper.setStatusBar(activity, statusBarHeight);
        WindowApi35Helper.setStatusBarColor(window, color);
        int adjustment = WindowApi35Helper.getContentViewHeightAdjustment(activity, statusBarHeight, navigationBarHeight);
        WindowApi35Helper.applyPaddingToRootView(root, statusBarHeight, navigationBarHeight);

        ColorDrawable background = (ColorDrawable) statusBar.getBackground();
        return "getBarsHeight: " + Arrays.toString(bars) + "\n"
                + "status_bar: height=" + statusBar.getLayoutParams().height + " colour="
                + (background == null ? "none" : String.format("#%08X", background.getColor())) + "\n"
                + "content height adjustment: " + adjustment + "\n"
                + "root padding: left=" + root.getPaddingLeft() + " top=" + root.getPaddingTop()
                + " right=" + root.getPaddingRight() + " bottom=" + root.getPaddingBottom() + "\n";
    }

    private static Object navigationController(String name) {
        // As the runtime builds it; another name leaves the activity without a controller.
        return name.equals("Standard") ? new StandardNavigationController()
                : name.equals("Tabbed") ? new TabbedNavigationController()
                : name.equals("Slide") ? new SlideNavigationController() : null;
    }
}
