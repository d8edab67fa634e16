/*
 * Wires the behaviour collector into an app. start turns the config map into a ProfilingConfig and
 * attaches an uploader only when that config is ready. It then registers the collector for
 * activity lifecycle callbacks, publishes it through SdkState and returns it. Each instance owns
 * exactly one collector.
 */
package app.location;

import android.app.Application;

import java.util.Map;

import app.touch.BehaviourCollector;
import app.touch.BehaviourApi;

/**
 * What the behaviour module exports (LocalStrings.getModuleData()): the core starts the module
 * with start(application, config).
 */
public final class BehaviourModule {
    private final BehaviourCollector collector = new BehaviourCollector();

    /**
     * Registers the module's front door as the application's activity-lifecycle callbacks. config
     * is the core's profiling settings (ProfilingConfig.applyConfig); when they are complete, the
     * collected data is uploaded through ProfileDataSender.
     */
    public BehaviourApi start(Application application, Map<String, Object> config) {
        ProfilingConfig profilingConfig = new ProfilingConfig();
        profilingConfig.applyConfig(config);
        // When the config is incomplete, the collector is still registered and published, just
        // without a sender.
        if (profilingConfig.isProfilingReady()) {
            this.collector.setDataSender(new ProfileDataSender(profilingConfig));
        }
        application.registerActivityLifecycleCallbacks(this.collector);
        SdkState.set(this.collector);
        return this.collector;
    }
}
