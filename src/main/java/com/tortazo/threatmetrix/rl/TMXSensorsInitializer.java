/*
 * Module initializer for sensors, which TMXProfiling creates by class name. Its export is the map
 * that SensorHub.getMethodsByReturnType builds, and the core hands that map to setSensorsModule.
 * The name and version strings are produced by StringDecoder once, when the class is initialized.
 */
package com.tortazo.threatmetrix.rl;

import app.location.SensorHub;
import app.location.StringDecoder;

import android.util.Pair;

/** Loads the sensors module: its name with SensorHub's exported methods. It has no native part. */
public final class TMXSensorsInitializer implements TMXModuleInitializerInterface {
    static String moduleName;
    static String moduleVersion;

    static {
        // StringDecoder's static seed and state are written here, before the first decode call,
        // and they stay shared statics of that class.
        StringDecoder.controlSeed = 8969;
        StringDecoder.controlState = 4146;
        initStrings(false);
    }

    /**
     * With callInit true, both the recursive call and the direct lines below assign the two
     * fields, so the second pass overwrites the first.
     */
    public static void initStrings(boolean callInit) {
        if (callInit) {
            initStrings(false);
        }
        moduleName = StringDecoder.decode("");
        moduleVersion = StringDecoder.decode("");
    }

    @Override
    public String getModuleVersion() {
        return moduleVersion;
    }

    @Override
    public String getNativeLibName() {
        return null;
    }

    @Override
    public Pair<String, Object> initialize() {
        // Each call builds a fresh SensorHub, so repeated calls never share one.
        return new Pair<>(moduleName, new SensorHub().getMethodsByReturnType());
    }
}
