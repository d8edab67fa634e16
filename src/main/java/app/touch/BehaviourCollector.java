/*
 * Implements the behaviour API by keeping one ActivityTracker per activity and passing every
 * per-activity call to it, creating the tracker on first use. Only one tracker collects at a time.
 * onActivityResumed starts the resumed activity's tracker after stopping the previous one, and
 * onActivityPaused stops it. The configuration and the journey connector live in the static
 * ConfigRegistry, so every instance shares them, and sendData reads them there on each call.
 */
package app.touch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The behaviour module's front door. Registered as the application's activity-lifecycle
 * callbacks, it tracks each activity while it is resumed: its window's touches, the motion
 * sensors around them and its keyboard targets (an ActivityTracker per activity). sendData hands the
 * collected data to the DataSender the core gives it.
 */
public class BehaviourCollector implements BehaviourApi {
    /** The name under which sendData hands the collected data to the DataSender. */
    public static final String DATA_KEY = "data";
    /**
     * Weak keys let a destroyed activity's tracker be reclaimed even if onActivityDestroyed never
     * runs. The synchronized wrapper covers single calls only, so tracker() locks the map itself
     * to make its get-then-put one step.
     */
    private final Map<Activity, ActivityTracker> trackers = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * The tracker that is collecting, or null. Only synchronized methods of this object read or
     * write it.
     */
    private ActivityTracker current;
    private DataSender dataSender;
    private ChunkConnector chunkConnector;

    public void setDataSender(DataSender dataSender) {
        this.dataSender = dataSender;
    }

    /**
     * Holding the map's lock over both the lookup and the insert keeps two threads from creating
     * separate trackers for one activity. Every per-activity API call goes through here, so a call
     * for an activity already removed creates a fresh tracker for it.
     */
    ActivityTracker tracker(Activity activity) {
        synchronized (this.trackers) {
            ActivityTracker tracker = this.trackers.get(activity);
            if (tracker == null) {
                tracker = new ActivityTracker(activity);
                this.trackers.put(activity, tracker);
            }
            return tracker;
        }
    }

    @Override
    public synchronized void startCollection(Activity activity) {
        // Stopping first keeps at most one tracker collecting. Resuming the same activity twice
        // stops and then restarts its own tracker.
        stopCollection();
        this.current = tracker(activity);
        this.current.start();
    }

    @Override
    public synchronized void stopCollection() {
        if (this.current != null) {
            this.current.stop();
            this.current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        startCollection(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Stops whichever tracker is current, not looked up by this activity. Because Android
        // pauses an activity before the next one resumes, that is normally this activity's
        // tracker.
        stopCollection();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the tracker without stopping it. Android pauses an activity before destroying
        // it, and the pause has already stopped the current tracker.
        this.trackers.remove(activity);
    }

    @Override
    public void setPageName(Activity activity, String _pageName) {
        tracker(activity).setPageName(_pageName);
    }

    @Override
    public synchronized void resetCounters() {
        // Only the collecting tracker is reset. With none current, the call does nothing.
        if (this.current != null) this.current.resetCounters();
    }

    @Override
    public void registerKeyboardTarget(String fieldName, boolean useEntropy, Activity activity) {
        tracker(activity).registerKeyboardTarget(fieldName, useEntropy);
    }

    @Override
    public void setCurrentKeyboardTarget(String fieldName, Activity activity) {
        tracker(activity).setCurrentKeyboardTarget(fieldName);
    }

    @Override
    public void clearCurrentKeyboardTarget(String fieldName, Activity activity) {
        tracker(activity).clearCurrentKeyboardTarget(fieldName);
    }

    @Override
    public void keyboardTargetTextChanged(String fieldName, String oldText, String newText, Activity activity) {
        tracker(activity).keyboardTargetTextChanged(fieldName, oldText, newText);
    }

    @Override
    public void clearRegistrations(Activity activity) {
        tracker(activity).clearRegistrations();
    }

    @Override
    public boolean setOverlayViewGroup(Activity activity, ViewGroup vg) {
        return tracker(activity).setOverlayViewGroup(vg);
    }

    @Override
    public boolean dismissOverlayViewGroup(Activity activity) {
        return tracker(activity).dismissOverlayViewGroup();
    }

    @Override
    public String getData(Activity activity) {
        return tracker(activity).getData();
    }

    @Override
    public void resetData(Activity activity) {
        tracker(activity).resetData();
    }

    /** Hands the activity's data to the DataSender and, when one is set, tells the journey connector. */
    @Override
    public void sendData(Activity activity) {
        if (this.dataSender != null) {
            // The data is wrapped as a one-entry map under DATA_KEY. Without a DataSender nothing
            // is handed over, but the journey connector below is still told.
            this.dataSender.sendData(Collections.singletonMap(DATA_KEY, getData(activity)));
        }
        // The connector and server URL are read from ConfigRegistry on every call, so a later
        // setConnector takes effect at once.
        JourneyTracker connector = ConfigRegistry.getJourneyTracker();
        if (connector != null) connector.sendData(ConfigRegistry.getServerUrl());
    }

    @Override
    public void setJourneyId(String _journeyId) {
        JourneyTracker connector = ConfigRegistry.getJourneyTracker();
        if (connector != null) connector.setNewJourneyId(_journeyId);
    }

    @Override
    public void setConfig(SensorConfig _config) {
        ConfigRegistry.setConfig(_config);
    }

    @Override
    public SensorConfig getConfig() {
        return ConfigRegistry.getConfig();
    }

    @Override
    public void setConnector(JourneyTracker connector) {
        ConfigRegistry.setJourneyTracker(connector);
    }

    @Override
    public void setChunkConnector(ChunkConnector connector) {
        this.chunkConnector = connector;
    }
}
