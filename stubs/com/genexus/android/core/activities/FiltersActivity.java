// Stands in for the GeneXus runtime's filters activity.
package com.genexus.android.core.activities;

import android.app.Activity;

public class FiltersActivity extends Activity {
}
