/*
 * Static request settings: a host pair, extra headers and a config path, all null until set.
 * ServerManager copies the headers into each reload request.
 */
package app.config;

import android.util.Pair;

import java.util.Map;

public class RequestParams {
    private static Pair<String, Integer> hostPort;
    private static Map<String, String> headers;
    private static String configPath;

    /**
     * Returns the same map instance that was passed to setHeaders, so changing it changes what
     * later requests send.
     */
    public static Map<String, String> getHeaders() {
        return headers;
    }

    public static Pair<String, Integer> getHostPort() {
        return hostPort;
    }

    public static String getConfigPath() {
        return configPath;
    }

    public static void setHostPort(String ipPort) {
        // Only the address string is kept, and the port half of the pair is always 0.
        hostPort = new Pair<>(ipPort, 0);
    }

    public static void setConfigPath(String configPath) {
        RequestParams.configPath = configPath;
    }

    public static void setHeaders(Map<String, String> customHeaders) {
        headers = customHeaders;
    }
}
