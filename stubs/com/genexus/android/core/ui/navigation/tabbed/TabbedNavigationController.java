// Stands in for the GeneXus runtime's tabbed navigation controller.
package com.genexus.android.core.ui.navigation.tabbed;

public class TabbedNavigationController {
}
