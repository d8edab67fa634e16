/*
 * Runs a device profiling session through an external profiling library and hands the outcome to a
 * caller-supplied listener as JSON. Constructing the object does all the work: it logs which
 * optional library modules can be loaded, initializes the library singleton with connection and
 * endpoint settings, then starts a profile for the given session. The result arrives later through
 * the inner notifier, which reads the session and status from the library's result, builds a
 * FingerPrintResponse and passes its JSON to the listener. The construction time is kept so the
 * notifier can log the total time from start to completion.
 */
package com.telrania.eo;

import android.util.Log;

import com.genexus.android.core.base.services.Services;
import com.tortazo.threatmetrix.rl.TMXConfig;
import com.tortazo.threatmetrix.rl.TMXEndNotifier;
import com.tortazo.threatmetrix.rl.TMXProfiling;
import com.tortazo.threatmetrix.rl.TMXProfilingHandle;
import com.tortazo.threatmetrix.rl.TMXProfilingOptions;
import com.tortazo.threatmetrix.rl.tmxprofilingconnections.TMXProfilingConnections;

import java.util.concurrent.TimeUnit;

public class FingerPrinting {
    private OnFinishedListener mAfter;
    private static final String TAG = "Telrania.FP";
    /**
     * Set once in the constructor, before init and profile run, so the completion log measures the
     * whole run rather than one step.
     */
    private final long startedAtMs;

    // Constructor of FingerPrinting class
    public FingerPrinting(OnFinishedListener after, String SESSION_ID, String ORG_ID, String FP_SERVER) {
        this.mAfter = after;
        startedAtMs = System.currentTimeMillis();
        Log.i(TAG, "ctor sessionID=" + SESSION_ID + " orgId=" + ORG_ID + " fpServer=" + FP_SERVER);
        logLinkedModules();
        this.initProfiling(SESSION_ID, ORG_ID, FP_SERVER);
    }

    /** Log which TMXProfiling modules are present in the classpath. */
    private void logLinkedModules() {
        String[] classes = {
            "com.tortazo.threatmetrix.rl.TMXBehavioSecInitializer",
            "com.tortazo.threatmetrix.rl.TMXDeviceSecurityHealthInitializer",
            "com.tortazo.threatmetrix.rl.TMXSensorsInitializer",
            "com.tortazo.threatmetrix.rl.TMXAuthenticationInitializer"
        };
        // Each name is probed with Class.forName; a missing class only logs a warning and the loop
        // goes on, so absent modules never stop profiling. The simple name is the text after the
        // last dot, e.g. "TMXSensorsInitializer" for the third entry.
        for (String cls : classes) {
            String simple = cls.substring(cls.lastIndexOf('.') + 1);
            try {
                Class.forName(cls);
                Log.i(TAG, "module linked: " + simple + " (✓ classpath)");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "module NOT linked: " + simple + " (AAR missing in classpath)");
            }
        }
    }
    // Public function that call doProfile
    public void initProfiling (String SESSION_ID, String ORG_ID, String FP_SERVER)
    {
        Log.i(TAG, "initProfiling: building TMXConfig orgId=" + ORG_ID + " fpServer=" + FP_SERVER);
        // Set timeout and retry params http connections
        TMXProfilingConnections connection = new TMXProfilingConnections()
                .setConnectionTimeout(20, TimeUnit.SECONDS)
                .setRetryTimes(3);
        // The config receives this wrapper, built around the connection with its 20-second timeout
        // and 3 retries, rather than the bare connection object.
        LoggingProfilingConnections connectionLogger = new LoggingProfilingConnections(connection);

        // Configure TMXProfiling endpoint and orgId
        final TMXConfig config = new TMXConfig()
                .setOrgId(ORG_ID)
                .setFPServer(FP_SERVER)
                .setContext(Services.Application.getAndroidApplication())
                .setProfilingConnections(connectionLogger)
                .setProfileTimeout(20,TimeUnit.SECONDS)
                .setRegisterForLocationServices(true);
        // An init failure is logged and rethrown, so doProfile is never reached and the exception
        // leaves the constructor to whoever created the object.
        try {
            TMXProfiling.getInstance().init(config);
            Log.i(TAG, "init() OK");
        } catch (RuntimeException re) {
            Log.e(TAG, "init() threw " + re, re);
            throw re;
        }
        this.doProfile(SESSION_ID);

    }
    // doProfile used by the initProfiling
    void doProfile(String SESSION_ID)
    {
        Log.i(TAG, "doProfile: sessionID=" + SESSION_ID);
        TMXProfilingOptions options = new TMXProfilingOptions()
                .setSessionID(SESSION_ID);
        long t0 = System.currentTimeMillis();
        // profile() returns a handle before the outcome is known; the result is delivered later to
        // the CompletionNotifier, so the elapsed time logged below covers only this call, not the
        // profiling itself.
        final TMXProfilingHandle profilingHandle = TMXProfiling.getInstance().profile(options, new CompletionNotifier());
        long elapsed = System.currentTimeMillis() - t0;
        Log.i(TAG, "profile() returned handle, sessionID=" + profilingHandle.getSessionID()
                + " profileCallElapsedMs=" + elapsed);
    }
    // Receives the profiling result and passes it to the listener as JSON
    private class CompletionNotifier implements TMXEndNotifier
    {
        @Override
        public void complete(TMXProfilingHandle.Result result)
        {
            long totalElapsed = System.currentTimeMillis() - startedAtMs;
            final String SESSION_ID = result.getSessionID();
            // A null status becomes the text "null" with an empty description, so both the log
            // line and the response always carry a status string.
            final String STATUS = result.getStatus() != null ? result.getStatus().toString() : "null";
            final String STATUS_DESC = result.getStatus() != null ? result.getStatus().getDesc() : "";
            Log.i(TAG, "complete: sessionID=" + SESSION_ID + " status=" + STATUS
                    + " (" + STATUS_DESC + ") totalElapsedMs=" + totalElapsed);

            FingerPrintResponse fingerprintResponse = new FingerPrintResponse(SESSION_ID, STATUS);
            String fingerprintResponseJSON = fingerprintResponse.toJSON();
            // The listener is used without a null check, so the listener passed to the constructor
            // must not be null.
            mAfter.onFinished(fingerprintResponseJSON);
        }
    }
}
