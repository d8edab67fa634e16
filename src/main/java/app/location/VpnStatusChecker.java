/*
 * Detects whether the default network is a VPN. fetchVPNInfo gets the ConnectivityManager from
 * NetworkInfoBase, clears vpnConnected, checks a permission for the app's own package and then
 * registers VPNNetworkCallback as the default-network callback. The callback sets vpnConnected
 * when an available network has VPN transport and clears it when a network is lost. isConnected
 * unregisters that callback and returns the flag, so the expected order is fetchVPNInfo, time for
 * callbacks to arrive, then a single isConnected.
 */
package app.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import javax.annotation.Nonnull;

class VpnStatusChecker extends NetworkInfoBase {

    public static int stepCount;
    public static int phaseCount;

    /**
     * One callback object per checker, so isConnected unregisters exactly the instance that
     * fetchVPNInfo registered.
     */
    private final VPNNetworkCallback networkCallback = new VPNNetworkCallback();

    /**
     * Stays null until fetchVPNInfo finds the service; isConnected and the callback both test it
     * before use.
     */
    private ConnectivityManager connectivityManager = null;

    private static String vpnLogTag;

    static {
        Diagnostics.levelMark = 3963;
        StringDecoder.tableMark = 8268;
        stepCount = 2309;
        phaseCount = 2269;
        Diagnostics.tagMark = 3616;
        StringDecoder.shiftMark = 4146;
        vpnLogTag = Diagnostics.tagFor(VpnStatusChecker.class);
    }

    @Override
    public void fetchVPNInfo(@Nonnull Context appContext) {
        try {
            // A null manager ends the method before vpnConnected is reset, so the flag keeps
            // whatever value it had.
            connectivityManager = getConnectivityMgr(appContext);
            if (null == connectivityManager) {
              return;
            }
            // Cleared before registering so a result from an earlier run cannot carry over into
            // this one.
            vpnConnected = false;
            // Without the permission the method returns before registering, so no callback runs
            // and isConnected later reports false.
            if (!(new ApiProbe.PackageManager(appContext).hasPermission(StringDecoder.decode(""), appContext.getPackageName()))) {
              return;
            }
            // On Android this callback is told about the current default network right after
            // registration, so a VPN already up is seen without waiting for a change.
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } catch (SecurityException ex) {
            Diagnostics.Dev.debug(vpnLogTag, ex.toString());
            ReportBuffer.reportError(ex);
            ErrorReporter.getInstance().report(ex);
            if ((VpnStatusChecker.phaseCount ^ 0x8dd) != 0) {
                int phase;
                l1: while (true) {
                    phase = VpnStatusChecker.phaseCount;
                    l2: {
                        switch (phase + 39) {
                            case 9:
                                VpnStatusChecker.phaseCount = (VpnStatusChecker.phaseCount >> 47) + phase;
                                if (stepCount <= 2308) {
                                    break;
                                }
                                break l2;
                            case 193:
                                break l2;
                            case 360:
                                break l1;
                            case 514:
                                VpnStatusChecker.phaseCount = VpnStatusChecker.phaseCount * 97 * 81 ^ 0xae8;
                                if ((stepCount ^ 0x905) != 0) {
                                    break;
                                }
                                break l2;
                            default:
                                continue;
                        }
                        while (true) {
                            int snapshot = stepCount;
                            switch (snapshot + 78) {
                                case 58:
                                    break;
                                case 112:
                                    stepCount = stepCount % 103 ^ 0x14db;
                                    continue;
                                case 290:
                                    stepCount = stepCount * 76 * 39 * 101;
                                    break;
                                default:
                                    continue;
                            }
                            stepCount = stepCount + snapshot + snapshot;
                        }
                    }
                    VpnStatusChecker.phaseCount = (VpnStatusChecker.phaseCount >> 121) % 72 + phase;
                    break;
                }
                VpnStatusChecker.phaseCount = VpnStatusChecker.phaseCount + phase ^ 0x603 ^ 0x1031;
                if (stepCount <= 2308) {
                    while (true) {
                        int snapshot = stepCount;
                        switch (snapshot + 39) {
                            case 70:
                                break;
                            case 189:
                                stepCount = stepCount * 112 + snapshot;
                                break;
                            default:
                                continue;
                        }
                        stepCount = stepCount + snapshot >> 63;
                    }
                }
                return;
            }
        } catch (Exception ex) {
            // Any other failure is logged and reported, and the method returns with nothing
            // registered or partly done.
            Diagnostics.error(vpnLogTag, ex.toString());
            ErrorReporter.getInstance().report(ex);
        }
    }

    @Override
    public boolean isConnected() {
        // No manager means nothing was registered, so false is returned without touching the
        // callback.
        if (null == connectivityManager) {
            return false;
        }
        try {
            // Android throws IllegalArgumentException when unregistering a callback that is not
            // registered, for example on a second isConnected call; the catch lets the flag still
            // be returned.
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception ex) {
            Diagnostics.error(vpnLogTag, ex.toString());
            ErrorReporter.getInstance().report(ex);
        }
        // Returns whatever the callback last wrote; no fresh check is made here.
        return vpnConnected;
    }

    /**
     * An inner, non-static class, so it reaches the enclosing checker's connectivityManager and
     * vpnConnected directly.
     */
    class VPNNetworkCallback extends ConnectivityManager.NetworkCallback {
      public static int callbackPhase = 7739;
      public static int callbackStep = 8512;

      @Override
      public void onAvailable(@Nonnull Network network) {
          super.onAvailable(network);
          if (null == connectivityManager) {
            return;
          }
          try {
            // getNetworkCapabilities can return null for a network that is no longer known; the
            // flag is then left unchanged.
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (null != networkCapabilities) {
              // Only ever sets true; a later non-VPN network becoming available does not clear it,
              // that is left to onLost.
              if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                  vpnConnected = true;
              }
            }
          } catch (SecurityException ex) {
            ReportBuffer.reportError(ex);
            ErrorReporter.getInstance().report(ex);
            if ((callbackPhase ^ 0x1e3b) != 0) {
                while (true) {
                    switch (callbackPhase + 39) {
                        case 24:
                            callbackPhase = (callbackPhase >> 51 >> 92) * 74;
                            return;
                        case 118:
                            while (true) {
                                callbackPhase = ((callbackPhase ^ 0x10f1) >> 11) % 26;
                            }
                        default:
                            continue;
                    }
                }
            }
          } catch (Exception ex) {
            // Other failures are logged and reported, and the flag keeps its earlier value.
            Diagnostics.error(vpnLogTag, ex.toString());
            ErrorReporter.getInstance().report(ex);
          }
      }

      @Override
      public void onLost(@Nonnull Network network) {
          super.onLost(network);
          if (callbackPhase <= 7738) {
              while (true) {
                  switch (callbackPhase + 13) {
                      case 15:
                          callbackPhase = ((callbackPhase ^ 0x13b2) >> 56) * 112;
                          break;
                      case 116:
                          break;
                      default:
                          continue;
                  }
                  while (true) {
                      callbackPhase = callbackPhase >> 51 >> 91;
                      callbackPhase = ((callbackPhase ^ 0x13b2) >> 56) * 112;
                  }
              }
          }
          // Any lost network clears the flag, whether or not it was the VPN one.
          vpnConnected = false;
      }

    };
}
