package app.location;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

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
    private StrongAuthBridge2 strongAuthBridge;

    ProfilingManager(StorageContext storageContext, long options) {
        this.storageContext = storageContext;
        this.options = options;
    }

    /** The native library name of the module, or null when it is not loaded. */
    String getModuleSessionId(String module) {
        return moduleLibraries.get(module);
    }

    /** The module's metadata value for the index; 0 when the module reports none. */
    Long getModuleCounter(String module, int index) {
        return 0L;
    }

    public void startModuleProfile(String module, String target, Activity activity) {
    }

    public void stopModuleProfile(String module, String target, Activity activity) {
    }

    public void setModuleActive(String module, boolean active, Activity activity) {
    }

    public void startModuleCheck(String module, String target, String value, Activity activity) {
    }

    StrongAuthBridge2 getStrongAuthBridge() {
        return strongAuthBridge;
    }

    /**
     * Takes the method map that the strong-auth module's initializer gives (Pair.second) and its version;
     * a map without every method the core calls leaves the module out.
     */
    public void setStrongAuthBridge(Object methodMap, String version) {
        StrongAuthBridge2 bridge = new StrongAuthBridge2(methodMap, version);
        strongAuthBridge = bridge.isValid() ? bridge : null;
    }
}
