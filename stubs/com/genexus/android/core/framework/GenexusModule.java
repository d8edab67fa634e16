// Stand-in for the GeneXus runtime: a module the host initializes at start.
package com.genexus.android.core.framework;

import android.content.Context;

public interface GenexusModule {
    void initialize(Context context);
}
