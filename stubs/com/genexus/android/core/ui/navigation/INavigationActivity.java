// Stands in for the GeneXus runtime: an activity that has a navigation controller.
package com.genexus.android.core.ui.navigation;

public interface INavigationActivity {
    Object getNavigationController();
}
