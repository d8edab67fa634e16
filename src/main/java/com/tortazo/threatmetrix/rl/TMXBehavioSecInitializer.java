/*
 * Supplies a second module to TMXModuleInitializerInterface, with its names decoded through
 * LocalStrings. The static block sets LocalStrings' seed and state before initStrings fills the
 * four name fields. initialize calls the named static loader method by reflection, passes its
 * Boolean result to ModuleActionHelper.dbAction, and returns moduleName paired with the result of
 * a new LocalStrings' getModuleData. This module reports no native library name.
 */
package com.tortazo.threatmetrix.rl;

import app.location.ModuleActionHelper;
import app.location.LocalStrings;

import android.util.Pair;

public final class TMXBehavioSecInitializer implements TMXModuleInitializerInterface {
    static String loaderClassName;
    static String loaderMethodName;
    static String moduleName;
    static String moduleVersion;
    public static int opaqueKey = 5408;

    static {
        // Both LocalStrings values are assigned before initStrings runs, so the decodes see them.
        LocalStrings.controlSeed = 2015;
        LocalStrings.controlState = 2583;
        initStrings(false);
    }

    /**
     * true decodes every field twice, once in the nested call and once here; false decodes each
     * field once.
     */
    public static void initStrings(boolean callInit) {
        if (callInit) {
            initStrings(false);
        }
        moduleName = LocalStrings.decode("");
        loaderClassName = LocalStrings.decode("");
        moduleVersion = LocalStrings.decode("");
        loaderMethodName = LocalStrings.decode("");
    }

    @Override // com.tortazo.threatmetrix.rl.TMXModuleInitializerInterface
    public String getModuleVersion() {
        return moduleVersion;
    }

    @Override // com.tortazo.threatmetrix.rl.TMXModuleInitializerInterface
    public String getNativeLibName() {
        // Unlike the authentication initializer, this module has no decoded library name to
        // report.
        return null;
    }

    @Override // com.tortazo.threatmetrix.rl.TMXModuleInitializerInterface
    public Pair<String, Object> initialize() {
        try {
            // A missing class or method, a non-Boolean result or a null result makes this throw,
            // and the catch rethrows it unchanged.
            ModuleActionHelper.dbAction(((Boolean) Class.forName(loaderClassName).getMethod(loaderMethodName, new Class[0]).invoke(null, new Object[0])).booleanValue());
            return new Pair<>(moduleName, new LocalStrings().getModuleData());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
