// Stand-in for the GeneXus runtime: its log and its application.
package com.genexus.android.core.base.services;

import android.content.Context;

public class Services {
    public static class Log {
        public static void debug(String tag, String message) {
            android.util.Log.d(tag, message);
        }

        public static void warning(String tag, String message) {
            android.util.Log.w(tag, message);
        }

        public static void error(String tag, String message) {
            android.util.Log.e(tag, message);
        }
    }

    public static class Application {
        private static Context application;

        /** Set by the host app when it starts. */
        public static void setAndroidApplication(Context context) {
            application = context;
        }

        public static Context getAndroidApplication() {
            return application;
        }
    }
}
