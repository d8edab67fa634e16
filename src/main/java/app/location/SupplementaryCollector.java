/*
 * Reads the device's audio mode to decide whether a phone or VoIP call is under way, and reports
 * the answer as a string under the call-in-progress key. collect must run before addToMap, which
 * otherwise puts the field's null.
 */
package app.location;

import android.content.Context;
import android.media.AudioManager;

import java.util.Map;

/**
 * Collects whether a call is in progress, from the audio mode.
 */
class SupplementaryCollector extends Collector {
    private String callInProgress;

    SupplementaryCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_SUPPLEMENTARY;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        // Without a session there is no context to read from, so the field keeps its earlier
        // value.
        if (params.getSession() == null) {
            return;
        }
        Object service = params.getSession().context.getSystemService(Context.AUDIO_SERVICE);
        // If the service is not an AudioManager, the field is also left unchanged.
        if (service instanceof AudioManager) {
            int mode = ((AudioManager) service).getMode();
            // MODE_IN_CALL covers telephony calls and MODE_IN_COMMUNICATION covers VoIP or chat
            // calls; any other mode, e.g. MODE_NORMAL, gives "false".
            callInProgress = String.valueOf(mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put(ReportKey.CALL_IN_PROGRESS.getKey(), callInProgress);
    }
}
