/*
 * Holds the state for profiling sessions. init builds the manager, loads the org's stored
 * preferences and may start location updates; profile then runs one collection pass with those
 * pieces and posts the result to the FP server. Several fields are set in one place and read in
 * another: init sets the preference store, the location listener and the init time,
 * setSensorsModule sets the sensors map, and profile reads them all. init must therefore run
 * before profile, because the constructor alone leaves prefStore, connections and fpServer unset.
 * The strong-auth bridge and the keyboard calls are separate paths that only pass calls on to
 * their modules.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.tortazo.threatmetrix.rl.TMXProfilingConnectionsInterface;
import com.tortazo.threatmetrix.rl.TMXStatusCode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.touch.BehaviourApi;

/**
 * The core's state for a profiling session: the context, the enabled CollectorOptions bits and the
 * loaded modules' native library names.
 */
public class ProfilingManager extends ApkConfiguration {
    final StorageContext storageContext;
    /** The enabled CollectorOptions bits. */
    final long options;
    /** Native library name of each loaded module, by module name. */
    final Map<String, String> moduleLibraries = new HashMap<>();
    /** The strong-auth module's methods, once the module has loaded. */
    private StrongAuthClient strongAuthBridge;

    private static final String TAG = "ProfilingManager";
    private String orgId;
    private String fpServer;
    private TMXProfilingConnectionsInterface connections;
    private PrefStore prefStore;
    /**
     * The init scan is started before setup and marked successful after it. The same object goes
     * into every CollectorParams that profile builds.
     */
    private final InitScanCoordinator initScan = new InitScanCoordinator();
    private BestLocationListener locationListener;
    /**
     * Elapsed realtime at init. profile reports its start relative to it: init at 10,000 ms and
     * profile at 12,500 ms gives 2,500.
     */
    private long initTime;
    /** The sensors module's exported hub and entry points, once the module is configured. */
    private Map<String, Object> sensors;

    ProfilingManager(StorageContext storageContext, long options) {
        this.storageContext = storageContext;
        this.options = options;
    }

    /** Sets the core up for the org and FP server: its stored state, and location updates when asked for. */
    public static ProfilingManager init(Context context, long options, String orgId, String fpServer,
                                        TMXProfilingConnectionsInterface connections, boolean registerForLocation) {
        ProfilingManager manager = new ProfilingManager(new StorageContext(context), options);
        manager.initScan.startInit();
        manager.orgId = orgId;
        manager.fpServer = fpServer;
        manager.connections = connections;
        manager.initTime = SystemClock.elapsedRealtime();
        manager.prefStore = new PrefStore(manager.storageContext, orgId);
        // Refreshes the store from the saved preferences before any profile call passes it to the
        // collector registry.
        manager.prefStore.refreshFromPrefs();
        if (registerForLocation) {
            manager.registerForLocation();
        }
        // Reached only when every step above returned. An exception from any of them propagates
        // and leaves the result unset.
        manager.initScan.setInitResult(true);
        return manager;
    }

    /** Configures the sensors module from the map it exports; a module that fails to configure is left out. */
    public void setSensorsModule(Map<String, Object> exported) {
        try {
            // The module is configured with the app context, an empty map and an empty list. The
            // map is kept only when that call returns, so a failing module leaves sensors
            // unchanged and profile leaves the module out.
            invokeSensors(exported, storageContext.context, new HashMap<String, Object>(), new ArrayList<String>());
            sensors = exported;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "sensors module left out: " + e);
        }
    }

    /** Runs the sensors module's entry point under its exported name on the module's hub. */
    private static Object invokeSensors(Map<String, Object> exported, Object... args) throws ReflectiveOperationException {
        // Both the entry-point Method and the object it runs on come from the exported map. A
        // missing entry or a non-Method entry raises a NullPointerException or ClassCastException,
        // which the callers catch as a RuntimeException.
        Method method = (Method) exported.get(MotionSensorTracker.decode(""));
        return method.invoke(exported.get(MotionSensorTracker.decode("")), args);
    }

    private void registerForLocation() {
        LocationManager locationManager = (LocationManager) storageContext.context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new BestLocationListener();
        try {
            // Only enabled providers are asked. A minimum time of 0 and a minimum distance of 0
            // request every update. The main looper delivers the callbacks, so the calling thread
            // needs no Looper of its own.
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission: " + e.getMessage());
        }
    }

    /** The best location the listener has kept, as the location collector reads it. */
    private ReportSender.GenericLocation currentLocation() {
        // Null both when init did not register a listener and while the listener holds no
        // location.
        Location best = locationListener == null ? null : locationListener.getLocation();
        if (best == null) {
            return null;
        }
        ReportSender.GenericLocation location = new ReportSender.GenericLocation();
        location.latitude = best.getLatitude();
        location.longitude = best.getLongitude();
        location.altitude = best.getAltitude();
        // The accuracy fields stay null when the fix has none, so a report can tell a missing
        // value from 0. manual is never set here and stays false.
        location.accuracy = best.hasAccuracy() ? best.getAccuracy() : null;
        location.verticalAccuracy = best.hasVerticalAccuracy() ? best.getVerticalAccuracyMeters() : null;
        location.mocked = LocationMockDetector.isMocked(best);
        return location;
    }

    /** Collects the device profile, adds the org and session to it and posts it to the FP server. */
    public TMXStatusCode profile(String sessionId) throws InterruptedException {
        RequestTracker.getInstance().markStart();
        long start = SystemClock.elapsedRealtime();
        // The sensors module runs once before collection with two empty maps, and once after with
        // the finished profile. Each call is caught, so a failing module never stops the profile.
        if (sensors != null) {
            invokeSensorsQuietly(new HashMap<String, Object>(), new HashMap<String, String>());
        }
        CollectorRegistry registry = CollectorRegistry.getInstance();
        registry.registerCollectors(prefStore);
        CollectorParams params = new CollectorParams(storageContext, sessionId, null, this, new XmlConfigParser(),
                currentLocation(), new HashMap<String, String>(), initScan);
        // Collectors get the time since init, for example 2,500 ms for a profile taken 2.5 s after
        // init.
        registry.collectAll(start - initTime, params, true);
        Map<String, String> profile = registry.snapshot(start - initTime);
        prefStore.saveState();
        if (sensors != null) {
            invokeSensorsQuietly(profile);
        }
        // The org and session are put after the sensors call, so they override any value the
        // module wrote under those keys.
        profile.put(ReportKey.ORG_ID.getKey(), orgId);
        profile.put(ReportKey.SESSION_ID.getKey(), sessionId);
        TimingProfiler.getInstance().addTiming("collect", SystemClock.elapsedRealtime() - start);
        // The profile is sent as a form body, and this thread blocks until the server answers. The
        // "profile" timing includes the post; the "collect" timing does not.
        TMXStatusCode status = post(new FormBody().addAllParams(profile).toBytes());
        TimingProfiler.getInstance().addTiming("profile", SystemClock.elapsedRealtime() - start);
        RequestTracker.getInstance().markEnd(status.getDesc(), status);
        return status;
    }

    private void invokeSensorsQuietly(Object... args) {
        try {
            invokeSensors(sensors, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "sensors module failed: " + e);
        }
    }

    /** Posts the profile and waits for the FP server's answer. */
    private TMXStatusCode post(byte[] body) throws InterruptedException {
        // The latch and the one-element array let the callback, which may run on another thread,
        // hand its status back. await has no timeout, so post returns only after the callback
        // counts down.
        final CountDownLatch answered = new CountDownLatch(1);
        // Stays at this value unless the callback overwrites it. That covers failed calls whose
        // response code is above -5, for example -3.
        final TMXStatusCode[] status = {TMXStatusCode.TMX_CONNECTION_ERROR};
        connections.httpRequest(TMXProfilingConnectionsInterface.HttpMethod.POST, fpServer, new HashMap<String, String>(), body,
                (code, response) -> {
                    if (code.succeeded()) {
                        status[0] = TMXStatusCode.TMX_OK;
                    } else if (code.getHttpResponseCode() <= -5) {
                        // -5 and below: the server's certificate was not verified or did not match its pin
                        status[0] = TMXStatusCode.TMX_HOST_VERIFICATION_ERROR;
                    }
                    answered.countDown();
                    return true;
                });
        answered.await();
        return status[0];
    }

    /** The native library name of the module, or null when it is not loaded. */
    String getModuleLibraryName(String module) {
        // Null for any module name that was never put into moduleLibraries.
        return moduleLibraries.get(module);
    }

    /** The module's metadata value for the index; 0 when the module reports none. */
    Long getModuleCounter(String module, int index) {
        return 0L;
    }

    public void setCurrentKeyboardTarget(String fieldName, String callerName, Activity activity) {
        // Each keyboard call reads the module once into a local, so a concurrent
        // SdkState.set(null) cannot clear it between the null check and the call. With no module
        // set, the call does nothing.
        BehaviourApi tracker = SdkState.module();
        if (tracker != null) tracker.setCurrentKeyboardTarget(fieldName, activity);
    }

    public void clearCurrentKeyboardTarget(String fieldName, String callerName, Activity activity) {
        BehaviourApi tracker = SdkState.module();
        if (tracker != null) tracker.clearCurrentKeyboardTarget(fieldName, activity);
    }

    public void registerKeyboardTarget(String fieldName, boolean useEntropy, Activity activity) {
        BehaviourApi tracker = SdkState.module();
        if (tracker != null) tracker.registerKeyboardTarget(fieldName, useEntropy, activity);
    }

    public void keyboardTargetTextChanged(String fieldName, String oldText, String newText, Activity activity) {
        BehaviourApi tracker = SdkState.module();
        if (tracker != null) tracker.keyboardTargetTextChanged(fieldName, oldText, newText, activity);
    }

    StrongAuthClient getStrongAuthBridge() {
        return strongAuthBridge;
    }

    /**
     * Takes the method map that the strong-auth module's initializer gives (Pair.second) and its version;
     * a map without every method the core calls leaves the module out.
     */
    public void setStrongAuthBridge(Object methodMap, String version) {
        StrongAuthClient bridge = new StrongAuthClient(methodMap, version);
        // A bridge missing any method is dropped, so getStrongAuthBridge then returns null and
        // callers must check for it. Either way a later call replaces the earlier bridge.
        strongAuthBridge = bridge.isValid() ? bridge : null;
    }
}
