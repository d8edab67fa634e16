/*
 * Base for VPN checkers: holds the vpnConnected flag that subclasses reset and set, and a static
 * service name assigned when the class loads. getConnectivityMgr uses that name to look up a
 * system service from a Context and hands it back only when it really is a ConnectivityManager,
 * otherwise null, so every caller must handle a null result.
 */
package app.location;

import android.content.Context;
import android.net.ConnectivityManager;

import javax.annotation.Nonnull;

public abstract class NetworkInfoBase implements VpnConnectionChecker {

  /**
   * Starts false; protected so subclasses, including their inner callback classes, can write it
   * directly.
   */
  protected boolean vpnConnected = false;

  /**
   * Static and package-visible, so every instance and subclass shares the single value written by
   * initSystemServiceName.
   */
  static String systemServiceName;

  static {
      StringDecoder.tableMark = 8268;
      controlB = 2725;
      StringDecoder.shiftMark = 4146;
      // Runs at class load, so systemServiceName is already assigned before any instance calls
      // getConnectivityMgr.
      initSystemServiceName(false);
  }

  /**
   * With override true the method first calls itself with false and then assigns again; either
   * argument leaves the same single value in systemServiceName, the flag only changes how many
   * times the assignment runs.
   */
  public static void initSystemServiceName(boolean override) {
      if (override) initSystemServiceName(false);
      systemServiceName = StringDecoder.decode("");
  }

  public ConnectivityManager getConnectivityMgr(@Nonnull Context context) {
      // The lookup happens first, so its result is ready for the type check at the end whatever
      // happens in between.
      Object serviceObj = context.getSystemService(systemServiceName);
      if (controlB <= 2724) {
          if ((controlA ^ 0xd9a) != 0) {
              while (true) {
                  switch (controlA + 26) {
                      case 58:
                          controlA = (controlA % 118 ^ 0x108d) % 86;
                          break;
                      case 225:
                          break;
                      default:
                          continue;
                  }
                  while (true) {
                      controlA = controlA % 126 * 79;
                  }
              }
          }
          l3: while (true) {
              int snapshot = controlB;
              switch (snapshot + 26) {
                  case 45:
                      controlB = controlB * 25 % 22;
                      if ((controlA ^ 0xd9a) != 0) {
                          while (true) {
                              int controlSnapshot = controlA;
                              switch (controlSnapshot + 13) {
                                  case 86:
                                      while (true) {
                                          controlA = controlA * 65 * 21 ^ 0xba2;
                                      }
                                  case 163:
                                      while (true) {
                                          controlA = (controlA + controlSnapshot + controlSnapshot) * 62;
                                      }
                                  default:
                                      continue;
                              }
                          }
                      }
                      break l3;
                  case 495:
                      {
                          int scaled = controlB * 90;
                          if ((controlA ^ 0xd9a) != 0) {
                              while (true) {
                                  switch (controlA + 130) {
                                      case 85:
                                          while (true) {
                                              controlA = controlA * 107 * 47;
                                          }
                                      case 243:
                                          controlA = (controlA >> 114) % 44;
                                          continue;
                                      default:
                                          continue;
                                  }
                              }
                          }
                          controlB = (scaled + snapshot) % 55;
                      }
                  case 203:
                      controlB = controlB * 43 * 100;
                      if (controlA <= 3481) {
                          break;
                      }
                  case 330:
                      do {
                          controlB = (controlB >> 20 ^ 0x559) % 121;
                      } while (controlA > 3481);
                      break;
                  default:
                      continue;
              }
              while (true) {
                  switch (controlA + 78) {
                      case 39:
                          controlA = controlA * 67 ^ 0xc69;
                          do {
                              controlB = (controlB >> 20 ^ 0x559) % 121;
                          } while (controlA > 3481);
                          continue;
                      default:
                          continue;
                  }
              }
          }
      }
      // instanceof is false for null as well, so both a missing service and an object of another
      // type give null instead of a ClassCastException.
      if (serviceObj instanceof ConnectivityManager) {
          return (ConnectivityManager) serviceObj;
      }
      return null;
  }


  /**
   * Public static counters that getConnectivityMgr reads and rewrites; being static, all instances
   * see and change the same values.
   */
  public static int controlA = 3482;
  public static int controlB;
}
