/*
 * Reads the system default proxy from ConnectivityManager and reports it as a string. It returns
 * the host and port together when the host is non-empty, the port positive and CollectorHelper
 * does not class the host as local. Otherwise it returns the PAC file URL when one is set, and
 * null in every other case.
 */
package app.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.Uri;

class ProxyDetector {
   public static int checkPhase = 3029;
   public static int checkStage;
   private static String logTag;

   static {
      LogHelper.logSeedA = 3963;
      StringHelper.stringSeedA = 8268;
      LogHelper.logSeedB = 3616;
      StringHelper.stringSeedB = 4146;
      checkStage = 2805;
      logTag = LogHelper.tagFor(ProxyDetector.class);
   }

   private ProxyDetector() {
   }

   static String getProxyAddress(StorageContext storageContext) {
      Context context = storageContext.context;
      Object connSvc = context.getSystemService(StringHelper.decode(""));
      // The instanceof check turns a null or unexpected service object into null.
      ConnectivityManager connMgr = connSvc instanceof ConnectivityManager ? (ConnectivityManager)connSvc : null;
      if (connMgr == null) {
         return null;
      } else {
         ProxyInfo proxyInfo = connMgr.getDefaultProxy();
         if (proxyInfo == null) {
            return null;
         } else {
            String host = proxyInfo.getHost();
            int port = proxyInfo.getPort();
            // A proxy with a host but port -1, for example, falls through to the PAC URL check.
            if (StringHelper.isNotEmpty(host) && port > 0 && !CollectorHelper.isLocalAddress(host)) {
               LogHelper.logger.debug(logTag, StringHelper.decode("") + host + "" + port);
               return host + "" + port;
            } else {
               Uri pacUri = proxyInfo.getPacFileUrl();
               if (pacUri != null) {
                  String pacPath = pacUri.toString();
                  LogHelper.logger.debug(logTag, StringHelper.decode("") + pacPath);
                  if (StringHelper.isNotEmpty(pacPath)) {
                     return pacPath;
                  }
               }

               // Also reached when the PAC URI is absent or its string is empty.
               return null;
            }
         }
      }
   }
}
