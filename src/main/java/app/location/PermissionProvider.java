/*
 * Reports the permissions the strong-auth side lacks: getDeniedPermissions always returns an
 * empty, immutable list.
 */
package app.location;

import java.util.Collection;
import java.util.Collections;

/** The permissions that the strong-auth module misses: it asks for none, so none is ever denied. */
final class PermissionProvider {
    private PermissionProvider() {
    }

    static Collection<String> getDeniedPermissions() {
        return Collections.emptyList();
    }
}
