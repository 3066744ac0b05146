/*
 * Static switch and address pair, disabled with a preset address by default and replaced together
 * by setConfig.
 */
package app.config.colors;

public class UrlConfig {
    private static boolean enabled = false;
    private static String url = "https://www.google.com.hk/";
    public static String getUrl() {
        return url;
    }

    public static void setConfig(boolean enable, String url) {
        UrlConfig.enabled = enable;
        // The parameter shadows the field, so the class name is needed to write the static field
        // rather than reassign the parameter.
        UrlConfig.url = url;
    }


    public static boolean isEnabled() {
        return enabled;
    }
}
