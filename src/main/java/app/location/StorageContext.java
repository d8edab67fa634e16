/*
 * Carries the Context that ProfilingManager reads as storageContext.context.
 */
package app.location;

import android.content.Context;

/** The SDK's context; see {@link ContextHolder}. */
public class StorageContext extends ContextHolder {

    public StorageContext(Context context) {
        super(context);
    }
}
