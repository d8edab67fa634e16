// Stands in for the GeneXus runtime's main activity: an activity with a navigation controller.
package com.genexus.android.core.activities;

import android.app.Activity;

import com.genexus.android.core.ui.navigation.INavigationActivity;

public class GenexusActivity extends Activity implements INavigationActivity {
    private Object navigationController;

    @Override
    public Object getNavigationController() {
        return navigationController;
    }

    /** Set by the runtime once it has built the activity's navigation. */
    public void setNavigationController(Object controller) {
        navigationController = controller;
    }
}
