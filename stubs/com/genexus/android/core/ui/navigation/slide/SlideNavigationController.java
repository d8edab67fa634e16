// Stands in for the GeneXus runtime's slide navigation controller.
package com.genexus.android.core.ui.navigation.slide;

public class SlideNavigationController {
}
