/*
 * Holds the single profiling engine. init validates a TMXConfig, builds a ProfilingManager with
 * either the caller's HTTP transport or the default one, and then loads each optional module by
 * class name. profile hands a session to that manager on one daemon thread and reports the outcome
 * to the caller's TMXEndNotifier, turning failures and timeouts into status codes. Both public
 * methods are synchronized on the singleton, so profile always sees the manager and timeout
 * written by a finished init. profile throws until an init has succeeded.
 */
package com.tortazo.threatmetrix.rl;

import android.app.Application;
import android.util.Log;
import android.util.Pair;

import com.tortazo.threatmetrix.rl.tmxprofilingconnections.TMXProfilingConnections;

import app.location.BehaviourModule;
import app.location.ProfilingManager;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** The profiling SDK's entry point: init with a TMXConfig, then profile a session. */
public class TMXProfiling {
    /**
     * Used both as the log tag and as the name of the executor thread.
     */
    private static final String TAG = "TMXProfiling";
    /** The module initializers that the SDK loads when they are on the class path. */
    private static final String[] MODULES = {
            "com.tortazo.threatmetrix.rl.TMXAuthenticationInitializer",
            "com.tortazo.threatmetrix.rl.TMXBehavioSecInitializer",
            "com.tortazo.threatmetrix.rl.TMXSensorsInitializer",
            "com.tortazo.threatmetrix.rl.TMXDeviceSecurityHealthInitializer"
    };
    private static final TMXProfiling INSTANCE = new TMXProfiling();

    /**
     * A single daemon thread runs every profile, so overlapping profile calls queue in call order
     * and never keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private ProfilingManager manager;
    private long profileTimeoutMs;

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    /** Sets profiling up; throws IllegalArgumentException when the config lacks what profiling needs. */
    public synchronized void init(TMXConfig config) {
        // Every check runs before any field is written, so a rejected config leaves the manager
        // from an earlier successful init in place.
        if (config.context == null) {
            throw new IllegalArgumentException("TMXConfig has no context");
        }
        if (config.orgId == null || config.orgId.isEmpty()) {
            throw new IllegalArgumentException("TMXConfig has no org ID");
        }
        if (config.fpServer == null || config.fpServer.isEmpty()) {
            throw new IllegalArgumentException("TMXConfig has no FP server");
        }
        // When profilingConnections is null, the SDK's own HTTPS transport is used.
        TMXProfilingConnectionsInterface connections = config.profilingConnections != null
                ? config.profilingConnections : new TMXProfilingConnections();
        manager = ProfilingManager.init(config.context.getApplicationContext(), config.options, config.orgId,
                config.fpServer, connections, config.registerForLocationServices);
        // Zero or a negative value means profile waits with no deadline (see the check in
        // profile).
        profileTimeoutMs = config.profileTimeoutMs;
        // Modules load only after manager is set, because loadModule hands module exports to it.
        // The application context is cast to Application for BehaviourModule.start.
        for (String module : MODULES) {
            loadModule(module, (Application) config.context.getApplicationContext());
        }
    }

    /** Runs a module's initializer and hands the module to the core; a module that fails to load is logged and left out. */
    @SuppressWarnings("unchecked")
    private void loadModule(String initializerName, Application application) {
        try {
            // Needs a declared no-arg constructor. A missing class throws ClassNotFoundException,
            // which the catch below turns into a warning.
            TMXModuleInitializerInterface initializer = (TMXModuleInitializerInterface)
                    Class.forName(initializerName).getDeclaredConstructor().newInstance();
            Pair<String, Object> module = initializer.initialize();
            Log.i(TAG, "module loaded: " + initializerName);
            // The kind of module is chosen first by the initializer's type and then by the type of
            // the exported object. For example, the sensors export is a method map given to
            // setSensorsModule, while a BehaviourModule export is started with null options.
            if (initializer instanceof TMXAuthenticationInitializer) {
                manager.setStrongAuthBridge(module.second, initializer.getModuleVersion());
            } else if (initializer instanceof TMXSensorsInitializer) {
                manager.setSensorsModule((Map<String, Object>) module.second);
            } else if (module.second instanceof BehaviourModule) {
                ((BehaviourModule) module.second).start(application, null);
            }
        } catch (Throwable e) {
            // Catching Throwable also covers linkage errors and exceptions from initialize, so one
            // failing module never stops init or the remaining modules.
            Log.w(TAG, "module left out: " + initializerName + ": " + e);
        }
    }

    /** Starts profiling the options' session; the notifier gets the outcome. Needs a successful init. */
    public synchronized TMXProfilingHandle profile(TMXProfilingOptions options, final TMXEndNotifier notifier) {
        if (manager == null) {
            throw new IllegalStateException("TMXProfiling.init has not succeeded");
        }
        final String sessionId = options.getSessionID();
        // Captured in a local variable so the async task keeps using this manager even if a later
        // init replaces the field.
        final ProfilingManager current = manager;
        CompletableFuture<TMXStatusCode> run = CompletableFuture.supplyAsync(() -> {
            try {
                return current.profile(sessionId);
            } catch (InterruptedException e) {
                // Wrapping the checked interrupt lets the supplier fail the future. whenComplete
                // unwraps it again below.
                throw new CompletionException(e);
            }
        }, executor);
        // orTimeout fails the future with TimeoutException at the deadline but does not stop
        // current.profile. That call keeps the only executor thread busy, and later sessions wait,
        // until it returns.
        if (profileTimeoutMs > 0) {
            run = run.orTimeout(profileTimeoutMs, TimeUnit.MILLISECONDS);
        }
        // The notifier runs exactly once, on whichever thread completes the future: the executor
        // thread, or the CompletableFuture delay thread on a timeout.
        run.whenComplete((status, error) -> {
            if (error != null) {
                // A supplier failure arrives wrapped in CompletionException, while an orTimeout
                // failure arrives as the bare TimeoutException. For example, with a 500 ms timeout
                // and an 800 ms profile, the cause is TimeoutException and the status becomes
                // TMX_PROFILE_TIMEOUT.
                Throwable cause = error instanceof CompletionException ? error.getCause() : error;
                Log.w(TAG, "profile of " + sessionId + " failed: " + cause);
                status = cause instanceof TimeoutException ? TMXStatusCode.TMX_PROFILE_TIMEOUT : TMXStatusCode.TMX_INTERNAL_ERROR;
            }
            notifier.complete(new TMXProfilingHandle.Result(sessionId, status));
        });
        // Returned at once, before profiling ends. A fast run can even call the notifier before
        // this returns.
        return new TMXProfilingHandle(sessionId);
    }
}
