/*
 * Adds a push token to the report: collect triggers TokenFetcher.fetchToken, ignoring both
 * arguments, and addToMap copies TokenFetcher.getToken into the map.
 */
package app.location;

import java.util.Map;

class PushTokenCollector extends Collector {

    PushTokenCollector(long options) {
        super(options);
    }

    @Override
    Collector.CollectorName getCollectorType() {
        return Collector.CollectorName.COLLECTOR_TYPE_PUSH_TOKEN;
    }

    @Override
    void collect(CollectorParams collectorParams, Map<String, String> map) throws InterruptedException {
        TokenFetcher.fetchToken();
    }

    @Override
    void addToMap(Map<String, String> resMap) {
        if (resMap == null) {
            return;
        }
        // Whatever getToken returns, null included, is stored as it is.
        resMap.put(ReportKey.FIREBASE_PUSH_TOKEN.key(), TokenFetcher.getToken());
    }
}
