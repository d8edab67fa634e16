/*
 * Wraps a Context in a public final field that other classes read directly, and reads the package
 * name from it.
 */
package app.location;

import android.content.Context;

/** Holds the application context that the SDK works with. */
public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    String readPackageName() {
        return context.getPackageName();
    }
}
