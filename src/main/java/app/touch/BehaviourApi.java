/*
 * Declares the behaviour module's contract. It covers starting and stopping collection, naming
 * pages, reporting keyboard targets and overlays per activity, reading, clearing and sending the
 * collected data, and the configuration and connectors the module reads. Because it extends
 * ActivityLifecycleCallbacks, an implementation can be registered with the Application so that
 * collection follows the activities' lifecycle.
 */
package app.touch;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

/**
 * part of the public API of the module.
 */
public interface BehaviourApi extends Application.ActivityLifecycleCallbacks {
    /**
     * Start data collection
     *
     * @param activity The Activity over which the collection is done
     */
    void startCollection(Activity activity);

    /**
     * Stop data collection
     */
    void stopCollection();

    /**
     * @param _pageName the page name
     */
    void setPageName(Activity activity, String _pageName);


    void resetCounters();

    /**
     * fieldName is the key that the later set, clear and text-changed calls for the same activity
     * use to refer to this target.
     */
    void registerKeyboardTarget(String fieldName, boolean useEntropy, Activity activity);

    void setCurrentKeyboardTarget(String fieldName, Activity activity);

    void clearCurrentKeyboardTarget(String fieldName, Activity activity);

    void keyboardTargetTextChanged(String fieldName, String oldText, String newText, Activity activity);

    void clearRegistrations(Activity activity);

    boolean setOverlayViewGroup(Activity activity, ViewGroup vg);

    boolean dismissOverlayViewGroup(Activity activity);

    /**
     * @return the collected data
     */
    String getData(Activity activity);

    /**
     * Clear internal data
     */
    void resetData(Activity activity);

    /**
     * Sends the collected data
     */
    void sendData(Activity activity);

    /**
     * @param _journeyId the journey ID
     */
    void setJourneyId(String _journeyId);


    void setConfig(SensorConfig _config);

    SensorConfig getConfig();

    void setConnector(JourneyTracker connector);

    void setChunkConnector(ChunkConnector connector);
}
