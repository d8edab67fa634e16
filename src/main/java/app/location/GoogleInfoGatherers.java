/*
 * Holds only the GoogleInfoGathererInterface contract: bind to Play services for a context, then
 * fetch the advertising ID within a timeout, which may give null.
 */
package app.location;

import javax.annotation.Nullable;

/**
 * Gatherers of identifiers that Google Play services hand out.
 */
class GoogleInfoGatherers {
    private GoogleInfoGatherers() {
    }

    interface GoogleInfoGathererInterface {
        boolean bindToGooglePlayService(StorageContext context);

        @Nullable
        String getAdvertisingId(int timeoutMs);
    }
}
