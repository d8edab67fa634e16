/*
 * Contract through which TMXProfiling.init creates each optional module by class name and hands
 * the object it exports to the core.
 */
package com.tortazo.threatmetrix.rl;

import android.util.Pair;

/** A module of the SDK: the core loads it through this interface. */
public interface TMXModuleInitializerInterface {

    /**
     * Passed along with the export when the core registers the strong-auth module.
     */
    String getModuleVersion();

    /** The module's native library name, or null when it has none. */
    String getNativeLibName();

    /** Prepares the module and gives its name with the map of its exported methods. */
    Pair<String, Object> initialize();
}
