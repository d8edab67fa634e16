// Stand-in for the GeneXus runtime: the platform definition, whose theme the host app sets.
package com.genexus.android.core.base.utils;

public class PlatformHelper {
    private static final Platform PLATFORM = new Platform();

    public static Platform getPlatform() {
        return PLATFORM;
    }

    public static class Platform {
        private String theme;

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }
    }
}
