// Stands in for the GeneXus runtime's standard navigation controller.
package com.genexus.android.core.ui.navigation.controllers;

public class StandardNavigationController {
}
