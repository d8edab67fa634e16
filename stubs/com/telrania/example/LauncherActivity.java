// Part of the example host (stands in for a GeneXus app): the launch activity the host app declares.
package com.telrania.example;

import android.app.Activity;

public class LauncherActivity extends Activity {
}
