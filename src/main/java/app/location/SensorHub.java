/*
 * Routes Android sensor events into one SensorTracker per sensor type and exposes the module's
 * entry methods for lookup by their marker return types. configure must run first: it alone
 * creates the shared listener, the SensorManager reference and the trackersByType map that the
 * other entry methods and the register and unregister helpers use. startDataCollection then hands
 * the single inner SensorListener to every tracker, onSensorChanged dispatches each event by its
 * sensor type, and cancel detaches the listener again. The static flowState and phase fields steer
 * guard blocks throughout. With the values the static initializer sets, each guard test is false
 * and its block is skipped.
 */
package app.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tortazo.threatmetrix.rl.SensorTracker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * SensorHub handles the device sensor APIs. It keeps one SensorTracker per
 * sensor type and forwards each sensor event to the tracker of that type.
 */

public final class SensorHub {

    /**
     * Control-flow state read and updated by the guard blocks in this class.
     */
    public static int flowState;
    /**
     * Second guard field; the static initializer sets it to 9066 (0x236A), which makes the phase
     * <= 9065 tests false and the (phase ^ 0x236A) tests zero.
     */
    public static int phase;
    /**
     * Filled once in the static initializer from MotionSensorTracker.decode.
     */
    static  String defaultName;
    /**
     * Tag passed to every LogUtil.Dev.d call in this class; built from the class object in the
     * static initializer.
     */
    static  String logTag;
    /**
     * Set only by the first successful configure call; a later call sees true and skips setup, so
     * the trackers and the listener instance are created exactly once per SensorHub.
     */
    private boolean initialized;

    static {
        // 4384 equals 0x1120, so each (flowState ^ 0x1120) test below yields 0 and each flowState
        // <= 4383 test is false while the value is kept.
        flowState = 4384;
        // Seeds the matching guard fields of the companion classes before any of their guarded
        // code can run.
        LogUtil.flowState = 5709;
        MotionSensorTracker.flowState = 8969;
        LogUtil.phase = 6228;
        MotionSensorTracker.phase = 4146;
        // 4384 ^ 0x1120 is 0, so with the value just set this loop is not entered.
        if ((flowState ^ 0x1120) != 0) {
            while (true) {
                int current = flowState;
                switch (current + 52) {
                    case 10:
                        flowState = (flowState + current) % 116 * 81;
                        break;
                    case 25:
                        while (true) {
                            flowState = flowState * 72 ^ 0xb8c;
                        }
                    case 131:
                        while (true) {
                            flowState = flowState * 126 + current;
                        }
                    default:
                        continue;
                }
                break;
            }
        }
        // 9066 is above 9065, so the block after the decode call is skipped.
        phase = 9066;
        // Assigned before the phase test below so the field is set whether or not that block runs.
        defaultName = MotionSensorTracker.decode("");
        if (phase <= 9065) {
            if ((0x1120 ^ flowState) != 0) {
                while (true) {
                    int current = flowState;
                    switch (current + 26) {
                        case 7:
                            flowState = (flowState + current) % 121;
                            continue;
                        default:
                            continue;
                    }
                }
            }
            while (true) {
                switch (phase + 13) {
                    case 68:
                        while (true) {
                            phase = phase % 80 % 8;
                        }
                    default:
                        continue;
                }
            }
        }
        // Built last, after the guard fields are seeded, so logging from the other methods always
        // finds a tag.
        logTag = LogUtil.makeLogTag(SensorHub.class);
    }

    /**
     * Marker type for cancel; like the others it has no members and no implementation here, so
     * every entry method returns null, and the type only matters to the reflective lookup.
     */
    private interface CancelReturnType {
    }

    private interface ConfigureReturnType {
    }

    /**
     * Marker return types; each entry point is found by reflection through
     * its return type.
     */
    private interface FetchAndClearCumulativeMetricsType {
    }

    /**
     * Marker for getDeniedPermissions; getMethodsByReturnType checks it only after the
     * FetchAndClear test fails.
     */
    private interface GetDeniedPermissionsReturnType {
    }

    /**
     * Marker for getType, the first type getMethodsByReturnType tests for.
     */
    private interface GetTypeReturnType {
    }

    /**
     * Marker for getModuleMetadata.
     */
    private interface ModuleMetadataReturnType {
    }

    /**
     * Marker for startDataCollection.
     */
    private interface StartCollectionReturnType {
    }

    /**
     * Forwards sensor events to the tracker registered for the sensor's type.
     */
    class SensorListener implements SensorEventListener {

        /**
         * Guard field for onSensorChanged; 3682 equals 0xE62, so the guard there is skipped.
         */
        public static int sampleIndex = 3682;
        /**
         * Set here but not read by any of the listener's methods.
         */
        public static int eventCount = 7080;

        /**
         * Accuracy changes are ignored; only value events reach the trackers.
         */
        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

        }

        /**
         * Called by SensorManager for each sensor the listener is registered on; it reaches the
         * outer instance's map because this is a non-static inner class.
         */
        @Override
        public void onSensorChanged(final SensorEvent event) {
            // Reads the map that configure built; it is never replaced after setup, so the local
            // copy stays current.
            Map<Integer, SensorTracker> trackers = SensorHub.this.trackersByType;

            // 3682 ^ 0xE62 is 0, so the guard loop is skipped and the event goes straight to the
            // lookup.
            if ((sampleIndex ^ 0xE62) != 0) {
                while (true) {
                    int current = sampleIndex;
                    switch (current + 52) {
                        case 51:
                            break;
                        case 63:
                            sampleIndex = (sampleIndex ^ 0xC95) * 72;
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        sampleIndex = sampleIndex * 29 * 39 + current;
                    }
                }
            }
            // The map is keyed by the boxed sensor type, so the event's int type is boxed the same
            // way to match, e.g. a type of 1 finds the tracker stored under Integer 1.
            SensorTracker tracker = trackers.get(Integer.valueOf(event.sensor.getType()));
            // Events from a sensor type with no tracker, for example a sensor whose tracker was
            // left out because getSensor returned null, are silently dropped.
            if (tracker != null) {
                tracker.onSensorChanged(event);
            }
        }
    }

    /**
     * One shared instance; registering and unregistering must use this same object so that
     * SensorManager can match them.
     */
    private SensorListener sensorListener;
    /**
     * Obtained from the Context in configure and used by unregisterAllTrackers to detach the
     * listener from all sensors.
     */
    private SensorManager sensorManager;
    /**
     * Sensor type to tracker; filled once in configure, read by the listener, the register and
     * unregister helpers and the metrics fetch.
     */
    private Map<Integer, SensorTracker> trackersByType;

    /**
     * Returns a map from each entry point's key to the method that implements
     * it, found by the method's marker return type.
     */
    public Map<String, Object> getMethodsByReturnType() {
        // A new map on each call, so callers may keep or change the result without affecting later
        // calls.
        Map<String, Object> returnTypesMap = new HashMap<>();
        // The first entry maps a key to this instance itself, so the caller can use it as the
        // target when invoking the returned Method objects.
        returnTypesMap.put(MotionSensorTracker.decode(""), this);

        // Covers only methods declared on SensorHub itself, including the private helpers, whose
        // void return types match no marker.
        Method[] declaredMethods = getClass().getDeclaredMethods();
        int length = declaredMethods.length;
        int index = 0;
        while (index < length) {
            // isAssignableFrom on the return type is true only when it is the marker interface
            // itself or a supertype of it; each entry method returns a distinct marker, so at most
            // one branch below stores each method.
            Method m = declaredMethods[index];
            entry: {
                flowCheck: {
                    phaseCheck: {
                        if (m.getReturnType().isAssignableFrom(GetTypeReturnType.class)) {
                            returnTypesMap.put(MotionSensorTracker.decode(""), m);
                            // phase holds 9066 = 0x236A, so the XOR is 0 and the loop breaks out
                            // to the index increment right after storing GetType.
                            if ((phase ^ 0x236A) == 0) {
                                break entry;
                            }
                        } else if (m.getReturnType().isAssignableFrom(ConfigureReturnType.class)) {
                            returnTypesMap.put(MotionSensorTracker.decode(""), m);
                            // With phase at 9066 this is true, so after storing configure control
                            // jumps to the index increment and the flowCheck and phaseCheck blocks
                            // are skipped.
                            if (phase > 9065) {
                                break entry;
                            }
                            if (flowState <= 4383) {
                                break phaseCheck;
                            }
                        } else if (m.getReturnType().isAssignableFrom(StartCollectionReturnType.class)) {
                            returnTypesMap.put(MotionSensorTracker.decode(""), m);
                            if (phase > 9065) {
                                break entry;
                            }
                        } else {
                            // Cancel takes a different exit: flowState at 4384 fails the <= 4383
                            // test, so it also leaves through break entry.
                            if (m.getReturnType().isAssignableFrom(CancelReturnType.class)) {
                                returnTypesMap.put(MotionSensorTracker.decode(""), m);
                                if (flowState <= 4383) {
                                    break flowCheck;
                                }
                                break entry;
                            }
                            if (m.getReturnType().isAssignableFrom(ModuleMetadataReturnType.class)) {
                                returnTypesMap.put(MotionSensorTracker.decode(""), m);
                                if (phase > 9065) {
                                    break entry;
                                }
                                if (flowState <= 4383) {
                                    break phaseCheck;
                                }
                            } else {
                                // Methods matching neither GetDeniedPermissions nor FetchAndClear,
                                // such as the private void helpers, store nothing and go straight
                                // to the next index.
                                if (!m.getReturnType().isAssignableFrom(GetDeniedPermissionsReturnType.class)) {
                                    if (m.getReturnType()
                                            .isAssignableFrom(FetchAndClearCumulativeMetricsType.class)) {
                                        returnTypesMap.put(MotionSensorTracker.decode(""), m);
                                    }
                                    break entry;
                                }
                                // Reached only for the GetDeniedPermissions marker; phase above
                                // 9065 then exits to the increment.
                                returnTypesMap.put(MotionSensorTracker.decode(""), m);
                                if (phase > 9065) {
                                    break entry;
                                }
                                if (flowState <= 4383) {
                                    break phaseCheck;
                                }
                            }
                        }
                        while (true) {
                            int current = phase;
                            switch (current + 39) {
                                case 88:
                                    phase = (phase ^ 0x11D0) % 18;
                                    if ((flowState ^ 0x1120) != 0) {
                                        break flowCheck;
                                    }
                                    break entry;
                                case 239:
                                    phase = (phase + current) * 22 * 29;
                                    if (flowState <= 4383) {
                                        break;
                                    }
                                    continue;
                                case 335:
                                    do {
                                        phase = (phase ^ 0x98F) % 46;
                                    } while ((flowState ^ 0x1120) == 0);
                                    while (true) {
                                        int prior = flowState;
                                        switch (prior + 169) {
                                            case 79:
                                                flowState = (flowState ^ 0x933) + prior;
                                                break;
                                            case 116:
                                                flowState = flowState * 1 % 102 >> 68;
                                            case 287:
                                                flowState = flowState + prior >> 37 ^ 0x12D2;
                                                continue;
                                            case 118:
                                                break;
                                            default:
                                                continue;
                                        }
                                        while (true) {
                                            flowState = flowState * 16 ^ 0xF5B;
                                            flowState = (flowState ^ 0x933) + prior;
                                        }
                                    }
                                default:
                                    continue;
                            }
                            break;
                        }
                    }
                    while (true) {
                        int prior = flowState;
                        switch (prior + 52) {
                            case 14:
                                while (true) {
                                    flowState = ((flowState ^ 0x892) + prior) * 102;
                                }
                            default:
                                continue;
                        }
                    }
                }
                while (true) {
                    int prior = flowState;
                    switch (prior + 39) {
                        case 10:
                            flowState = (flowState + prior) * 103;
                            break;
                        default:
                            continue;
                    }
                    break;
                }
            }
            // Each branch above ends at this increment under the initial guard values, so the scan
            // visits every declared method exactly once.
            index++;
            // 4384 is not <= 4383, so the scan continues to the next method without entering this
            // loop.
            if (flowState <= 4383) {
                while (true) {
                    switch (flowState + 130) {
                        case 96:
                            flowState = flowState * 24 >> 51;
                            continue;
                        default:
                            continue;
                    }
                }
            }
        }
        // Holds the self entry plus one entry per marker method found; if two branches used the
        // same key, the method stored later would replace the earlier one.
        return returnTypesMap;
    }

    /**
     * Stops the data collection by unregistering all sensor listeners.
     */
    CancelReturnType cancel() {
        // Stays null; the return type exists only so the reflective scan can find this method.
        CancelReturnType returnValue = null;
        LogUtil.Dev.d(logTag, MotionSensorTracker.decode(""));
        // With flowState at 4384 the XOR is 0, so the guard is skipped and the trackers are
        // unregistered right after the log call.
        if ((flowState ^ 0x1120) != 0) {
            while (true) {
                int current = flowState;
                switch (current + 13) {
                    case 1:
                        flowState = (flowState + current ^ 0x1501) * 40;
                        break;
                    case 181:
                        flowState = (flowState ^ 0xF45) * 33;
                        continue;
                    default:
                        continue;
                }
                break;
            }
        }
        // Requires a prior configure, because trackersByType and sensorManager are assigned only
        // there and are dereferenced without a null check.
        this.unregisterAllTrackers();
        return returnValue;
    }

    /**
     * Sets up the sensor listener and the trackers on the first call and adds
     * the outcome to the given list.
     */
    ConfigureReturnType configure(@Nonnull Context context, Map<String, Object> configParameters,
                                  List<String> errors) throws ClassNotFoundException, IllegalAccessException,
                                NoSuchMethodException, InvocationTargetException {
        // Stays null, as with the other entry methods.
        ConfigureReturnType returnValue = null;
        // Calls a public static no-argument method of a class loaded by name and passes its
        // result, cast to Boolean, to CollectionGate.dbAction. A missing class or method, or a
        // non-Boolean result, throws before any setup happens, so initialized stays false and a
        // later call will try setup again.
        CollectionGate.dbAction((Boolean) Class.forName(MotionSensorTracker.decode("")).getMethod(MotionSensorTracker.decode("")).invoke(null));
        LogUtil.Dev.d(logTag, MotionSensorTracker.decode(""));
        // Setup runs only once; a second configure keeps the existing trackers and listener, so
        // listeners registered earlier can still be removed with the same object.
        if (!initialized) {
            // The listener is created before the trackers so it exists by the time
            // startDataCollection hands it to them.
            sensorListener = new SensorListener();
            // The service name comes from decode; the cast assumes the returned service is a
            // SensorManager.
            sensorManager = (SensorManager) context.getSystemService(MotionSensorTracker.decode(""));
            // A fresh empty map; all trackers built below share the one SensorManager.
            trackersByType = new HashMap<>();

            // Built first so that, if another tracker reported the same type, the later put would
            // replace it.
            SensorTracker motionTracker = new MotionSensorTracker(sensorManager);
            // A tracker whose sensor is absent on the device (getSensor returns null) is not
            // stored, so it is never registered and its events never arrive.
            if (motionTracker.getSensor() != null) {
                trackersByType.put(motionTracker.getType(), motionTracker);
            }

            SensorTracker gravityTracker = new GravitySensorTracker(sensorManager);
            if (gravityTracker.getSensor() != null) {
                trackersByType.put(gravityTracker.getType(), gravityTracker);
            }

            // Unlike the two sensor trackers, this one is stored without a sensor check, so the
            // map always holds at least one entry after setup.
            SensorTracker sensorSettingsTracker = new SettingsTracker(context, sensorManager);
            trackersByType.put(sensorSettingsTracker.getType(), sensorSettingsTracker);
            // Set only after all trackers are in the map, so a throw during construction leaves
            // the flag false.
            initialized = true;

            // Records the outcome in the caller's list; the else branch below records its own
            // entry when setup was already done.
            errors.add(MotionSensorTracker.decode(""));
            // phase at 9066 equals 0x236A, so the XOR is 0 and the guard loops are skipped.
            if ((phase ^ 0x236A) != 0) {
                if ((flowState ^ 0x1120) != 0) {
                    while (true) {
                        switch (flowState + 65) {
                            case 19:
                                while (true) {
                                    flowState = flowState >> 77 >> 98;
                                }
                            default:
                                continue;
                        }
                    }
                }
                while (true) {
                    switch (phase + 52) {
                        case 81:
                            do {
                                phase = (phase ^ 0xCEC) * 28 * 2;
                            } while ((flowState ^ 0x1120) == 0);
                            while (true) {
                                switch (flowState + 78) {
                                    case 50:
                                        while (true) {
                                            flowState = (flowState >> 110) % 91 ^ 0x7E8;
                                        }
                                    default:
                                        continue;
                                }
                            }
                        default:
                            continue;
                    }
                }
            }
        } else {
            // Added on every call after the first, with no change to the trackers.
            errors.add(MotionSensorTracker.decode(""));
        }

        return returnValue;
    }

    /**
     * Lets each tracker write its accumulated metrics into the given map.
     */
    FetchAndClearCumulativeMetricsType fetchAndClearCumulativeMetrics(
            Map<String, String> cumulativeTags) {
        // Always returned as null; the results go into the caller's map instead.
        FetchAndClearCumulativeMetricsType returnValue = null;
        LogUtil.Dev.d(logTag, MotionSensorTracker.decode(""));
        // Order of trackers follows the HashMap's iteration, so if two trackers write the same
        // key, which value wins depends on that order.
        for (SensorTracker tracker : this.trackersByType.values()) {

            // Each tracker writes into the same caller-owned map; the method itself adds no keys
            // and removes none. Requires a prior configure, since trackersByType is null before
            // it.
            tracker.collectStatistics(cumulativeTags);
            // flowState at 4384 fails this test, so each tracker is visited once and the loop
            // moves on.
            if (flowState <= 4383) {
                while (true) {
                    int current = flowState;
                    switch (current + 26) {
                        case 83:
                            flowState = (flowState + current) * 52;
                            continue;
                        case 243:
                            flowState = flowState + current >> 114;
                            continue;
                        default:
                            continue;
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Only logs the call; this module reports no denied permissions.
     */
    GetDeniedPermissionsReturnType getDeniedPermissions(Set<String> deniedPermissions) {
        // The given set is not read or changed, so the caller's set keeps whatever it already
        // held.
        GetDeniedPermissionsReturnType returnValue = null;
        LogUtil.Dev.d(logTag, MotionSensorTracker.decode(""));
        return returnValue;
    }

    /**
     * Adds the module's metadata value for the given index to the list.
     */
    ModuleMetadataReturnType getModuleMetadata(final int pageIndex,
                                               List<Long> ruleIdsToReport) {
        // Stays null; the output is the value appended to the caller's list.
        ModuleMetadataReturnType returnValue = null;
        LogUtil.Dev.d(logTag, MotionSensorTracker.decode(""));
        // False for flowState 4384, so the loop is skipped.
        if (flowState <= 4383) {
            while (true) {
                int current = flowState;
                switch (current + 104) {
                    case 60:
                        flowState = (flowState + current ^ 0x145E) % 89;
                        break;
                    default:
                        continue;
                }
                break;
            }
        }
        // phase is 9066, so the whole mixing block is skipped and phase keeps its value.
        if (phase <= 9065) {
            phaseMix: {
                int seed;
                int mixed;
                mixReady: {
                    scaledMix: {
                        plainMix: {
                            if (flowState > 4383) {
                                while (true) {
                                    seed = phase;
                                    switch (seed + 13) {
                                        case 87:
                                            phase = phase % 115 % 110;
                                            if ((flowState ^ 0x1120) != 0) {
                                                break;
                                            }
                                            continue;
                                        case 158:
                                            break phaseMix;
                                        case 181:
                                            break scaledMix;
                                        case 267:
                                            break plainMix;
                                        default:
                                            continue;
                                    }
                                    break;
                                }
                            }
                            flowLoop: while (true) {
                                int next;
                                switch (flowState + 26) {
                                    case 71:
                                        break;
                                    case 90:
                                        next = flowState * 77 % 98 >> 71;
                                        flowState = next;
                                        break;
                                    case 277:
                                        next = flowState * 105 >> 113;
                                        flowState = next;
                                        break;
                                    default:
                                        continue;
                                }
                                flowState = flowState * 6 % 78;
                                while (true) {
                                    seed = phase;
                                    switch (seed + 13) {
                                        case 87:
                                            phase = phase % 115 % 110;
                                            if ((flowState ^ 0x1120) != 0) {
                                                continue flowLoop;
                                            }
                                            continue;
                                        case 158:
                                            break phaseMix;
                                        case 181:
                                            break scaledMix;
                                        case 267:
                                            break flowLoop;
                                        default:
                                            continue;
                                    }
                                }
                            }
                        }
                        mixed = phase + seed;
                        break mixReady;
                    }
                    mixed = (phase + seed) * 21;
                }
                phase = mixed + seed;
            }
            phase = phase ^ 0x8EE ^ 0x112A ^ 0x9BB;
        }
        // Appends exactly one value per call, derived by CollectionGate from the index; repeated
        // calls with the same index append duplicates.
        ruleIdsToReport.add(CollectionGate.toMetadataValue(pageIndex));
        return returnValue;
    }

    /**
     * Get the type of the data the module collects.
     */
    GetTypeReturnType getType(List<String> typesList) {
        // Appends one entry per call, so calling it twice leaves two entries in the caller's list.
        typesList.add(MotionSensorTracker.decode(""));
        // Returns null like the other entry methods; the marker type alone lets the reflective
        // scan find it.
        return null;
    }

    /**
     * Starts the collection by registering the listener with all trackers.
     */
    StartCollectionReturnType startDataCollection(Map<String, Object> runtimeParameters,
                                                  Map<String, String> errors) throws ClassNotFoundException, IllegalAccessException,
                                NoSuchMethodException, InvocationTargetException {
        // Stays null; neither parameter map is read or written here.
        StartCollectionReturnType returnValue = null;
        // The class and method name are resolved before the guards, so a missing class throws
        // ClassNotFoundException before any listener is registered.
        Class<?> gateClass = Class.forName(MotionSensorTracker.decode(""));
        String methodName = MotionSensorTracker.decode("");
        // flowState at 4384 makes the XOR 0, so this guard is skipped.
        if ((flowState ^ 0x1120) != 0) {
            while (true) {
                int current = flowState;
                switch (current + 117) {
                    case 55:
                        flowState = flowState * 65 >> 37;
                        break;
                    case 62:
                        break;
                    case 104:
                        while (true) {
                            flowState = flowState % 97 * 38 % 37;
                        }
                    default:
                        continue;
                }
                while (true) {
                    flowState = (flowState + current) * 28 >> 57;
                    flowState = flowState * 65 >> 37;
                }
            }
        }
        // Only public methods are found; a missing one throws NoSuchMethodException and collection
        // does not start.
        Method gateMethod = gateClass.getMethod(methodName);
        // An empty argument array, matching the no-argument lookup above.
        Object[] noArgs = new Object[0];
        // phase at 9066 is above 9065, so this block is skipped.
        if (phase <= 9065) {
            phaseLoop: while (true) {
                int current = phase;
                phaseStep: switch (current + 13) {
                    case 53:
                        phase = phase % 112 % 88;
                        break;
                    case 182:
                        {
                            int sum = phase + current;
                            if (flowState <= 4383) {
                                while (true) {
                                    int prior = flowState;
                                    switch (prior + 91) {
                                        case 25:
                                            flowState = flowState * 7 % 83 + prior;
                                            break;
                                        default:
                                            continue;
                                    }
                                    break;
                                }
                            }
                            phase = sum * 111 + current;
                            if (flowState <= 4383) {
                                while (true) {
                                    int prior = flowState;
                                    switch (prior + 65) {
                                        case 12:
                                            flowState = (flowState >> 42) * 119 * 100;
                                            break phaseStep;
                                        case 210:
                                            break;
                                        case 226:
                                            flowState = (flowState + prior) % 101;
                                            break;
                                        default:
                                            continue;
                                    }
                                    flowState = flowState * 5 * 124 ^ 0x968;
                                }
                            }
                            break;
                        }
                    case 265:
                        break;
                    case 437:
                        phase = phase + current + current;
                        if (flowState <= 4383) {
                            while (true) {
                                int prior = flowState;
                                switch (prior + 26) {
                                    case 52:
                                        flowState = (flowState >> 112) * 23 % 53;
                                        continue;
                                    case 76:
                                        flowState = flowState + prior + prior;
                                        continue phaseLoop;
                                    case 244:
                                        flowState = (flowState ^ 0x65A) + prior + prior;
                                        continue;
                                    case 294:
                                        while (true) {
                                            flowState = (flowState + prior) * 42;
                                        }
                                    default:
                                        continue;
                                }
                            }
                        }
                        continue;
                    default:
                        continue;
                }
                phase = phase * 105 >> 67;
            }
        }
        // The gate call runs before registration; if it throws or the result is not a Boolean,
        // registerAllTrackers is never reached and no sensor events flow.
        CollectionGate.dbAction((Boolean) gateMethod.invoke(null, noArgs));
        String tag = logTag;
        // 4384 is not <= 4383, so logging follows directly.
        if (flowState <= 4383) {
            while (true) {
                int current = flowState;
                switch (current + 130) {
                    case 80:
                        flowState = flowState + current ^ 0x10A1;
                        continue;
                    case 151:
                        while (true) {
                            flowState = (flowState + current) * 5 * 12;
                        }
                    default:
                        continue;
                }
            }
        }
        LogUtil.Dev.d(tag, MotionSensorTracker.decode(""));
        // Requires configure to have run; otherwise trackersByType is null and this throws.
        // Calling it twice registers the same listener again with each tracker.
        registerAllTrackers();
        return returnValue;
    }

    /**
     * Register all the sensors.
     */
    private void registerAllTrackers() {
        // Walks the same map values the listener dispatches from, so every tracker that can
        // receive events gets the listener.
        Iterator<SensorTracker> iterator = this.trackersByType.values().iterator();
        // Labelled so the guard code can restart the walk at the next tracker; under the initial
        // values each pass just fetches and registers one tracker.
        trackers: while (true) {
            // Read before the guard so the exit test below uses the iterator's state, not anything
            // the guard changes.
            boolean hasNext = iterator.hasNext();
            // flowState 4384 fails the test, so the guard is skipped.
            if (flowState <= 4383) {
                while (true) {
                    int current = flowState;
                    switch (current + 182) {
                        case 82:
                            break;
                        case 298:
                            flowState = flowState + current + current;
                        case 148:
                            while (true) {
                                flowState = (flowState % 100 + current) % 110;
                            }
                        case 189:
                            flowState = (flowState ^ 0x12E3) * 51;
                            break;
                        default:
                            continue;
                    }
                    flowState = (flowState % 20 >> 73) + current;
                }
            }
            // The only exit: returns once every tracker has been handled, including at once when
            // the map is empty.
            if (!hasNext) {
                return;
            }
            // phase 9066 fails the test, so control goes straight to next().
            if (phase <= 9065) {
                if ((flowState ^ 0x1120) != 0) {
                    while (true) {
                        switch (flowState + 39) {
                            case 77:
                                flowState = flowState * 1 >> 122;
                                continue;
                            default:
                                continue;
                        }
                    }
                }
                while (true) {
                    switch (phase + 39) {
                        case 53:
                            do {
                                phase = phase * 120 >> 29;
                            } while ((flowState ^ 0x1120) == 0);
                            while (true) {
                                int current = flowState;
                                switch (current + 65) {
                                    case 18:
                                        flowState = flowState * 103 + current + current;
                                        continue;
                                    case 126:
                                        break;
                                    case 163:
                                        flowState = (flowState >> 124) % 27;
                                        break;
                                    default:
                                        continue;
                                }
                                while (true) {
                                    flowState = flowState ^ 0x11FC ^ 0xAE4;
                                }
                            }
                        case 86:
                            while (true) {
                                int scaled = phase * 46;
                                if (flowState <= 4383) {
                                    settle: while (true) {
                                        int current = flowState;
                                        switch (current + 91) {
                                            case 99:
                                                flowState = (flowState * 99 >> 78) + current;
                                                break settle;
                                            case 231:
                                                flowState = flowState % 55 >> 1;
                                                break;
                                            case 368:
                                                break;
                                            default:
                                                continue;
                                        }
                                        while (true) {
                                            flowState = flowState * 112 + current;
                                        }
                                    }
                                }
                                phase = scaled % 112 ^ 0x4E3;
                            }
                        default:
                            continue;
                    }
                }
            }
            // Safe to call because hasNext was true on this same pass and nothing in between
            // advanced the iterator.
            SensorTracker tracker = iterator.next();
            // Zero for flowState 4384, so the guard is skipped.
            if ((flowState ^ 0x1120) != 0) {
                while (true) {
                    int current = flowState;
                    switch (current + 52) {
                        case 61:
                            while (true) {
                                flowState = (flowState >> 109) % 113;
                            }
                        case 117:
                            flowState = (flowState ^ 0xABD) + current ^ 0x431;
                            break;
                        case 262:
                            break;
                        default:
                            continue;
                    }
                    while (true) {
                        flowState = flowState >> 6 ^ 0x5A5;
                        flowState = (flowState ^ 0xABD) + current ^ 0x431;
                    }
                }
            }

            // Each tracker decides which sensor to attach the shared listener to; events then come
            // back through onSensorChanged.
            tracker.registerListener(sensorListener);

            // With phase at 0x236A the XOR is 0, so the pass ends here and the outer loop tests
            // hasNext again.
            if ((phase ^ 0x236A) != 0) {
                if (flowState <= 4383) {
                    while (true) {
                        switch (flowState + 104) {
                            case 1:
                                flowState = flowState * 70 * 70 % 102;
                                break;
                            default:
                                continue;
                        }
                        break;
                    }
                }
                while (true) {
                    int current = phase;
                    switch (current + 26) {
                        case 54:
                            phase = phase ^ 0x140B ^ 0xEAC;
                            if (flowState <= 4383) {
                                while (true) {
                                    switch (flowState + 130) {
                                        case 84:
                                            flowState = (flowState % 78 ^ 0xDCE) >> 46;
                                            continue;
                                        default:
                                            continue;
                                    }
                                }
                            }
                        case 58:
                            phase = phase * 18 >> 120;
                            if (flowState <= 4383) {
                                break;
                            }
                        case 225:
                            do {
                                int shifted = phase >> 112;
                                if ((flowState ^ 0x1120) != 0) {
                                    while (true) {
                                        switch (flowState + 195) {
                                            case 60:
                                                while (true) {
                                                    flowState = flowState % 24 >> 30 ^ 0xA44;
                                                }
                                            default:
                                                continue;
                                        }
                                    }
                                }
                                phase = shifted + current ^ 0x14DF;
                            } while (flowState > 4383);
                            break;
                        case 340:
                            phase = (phase + current) % 93;
                            continue trackers;
                        default:
                            continue;
                    }
                    while (true) {
                        int prior = flowState;
                        switch (prior + 143) {
                            case 13:
                                while (true) {
                                    flowState = flowState % 11 + prior;
                                }
                            case 114:
                                flowState = (flowState >> 81) + prior >> 125;
                                continue;
                            default:
                                continue;
                        }
                    }
                }
            }
        }
    }

    /**
     * Unregister all the sensors.
     */
    private void unregisterAllTrackers() {
        // Unlike registerAllTrackers, this needs sensorManager as well, so it too must follow
        // configure.
        LogUtil.Dev.d(logTag, MotionSensorTracker.decode(""));
        // Gives each tracker the chance to detach the listener from its own sensor.
        for (SensorTracker tracker : this.trackersByType.values()) {
            tracker.unregisterListener(sensorListener);
        }
        // SensorManager.unregisterListener with only a listener removes it from every sensor it is
        // still registered on, so nothing stays attached even if a tracker did not detach it.
        sensorManager.unregisterListener(sensorListener);
    }
}
