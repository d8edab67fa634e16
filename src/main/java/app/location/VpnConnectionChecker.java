/*
 * Declares a VPN check: fetchVPNInfo takes a non-null Context, and isConnected returns a boolean.
 */
package app.location;

import android.content.Context;

import javax.annotation.Nonnull;

public interface VpnConnectionChecker {
	void fetchVPNInfo(@Nonnull Context context);
	boolean isConnected();
}
