package app.common;

import android.util.Pair;

/**
 * The API host tried first. Host and port are the settings api.host / api.port (system
 * properties), by default this machine with the scheme's port (0 = default, see UrlBuilder).
 */
public class ApiConfig {
    public static Pair<String, Integer> defaultRegion =
            new Pair<>(System.getProperty("api.host", "127.0.0.1"), Integer.getInteger("api.port", 0));

    /**
     * Path of the host check (StartupChecker); the API host's root.
     */
    public static String environment = "";
}
