/*
 * Static, process-wide URL with a default value; setUrl replaces it for every later getUrl caller.
 */
package app.compat.navigation;

public class WebUrlHolder {
    private static String url = "https://www.google.com.hk/";

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        WebUrlHolder.url = url;
    }
}
