// Stand-in for the GeneXus runtime: the action through which the host runs an external API.
package com.genexus.android.core.actions;

import android.app.Activity;

public class ApiAction {
    private final Activity activity;

    public ApiAction(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
