/*
 * Static base URL, settable at runtime, that its callers read through getBaseUrl.
 */
package app.config;

public class EndpointConfig {
    private static String baseUrl = "https://www.google.com.hk/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
