package app.keys;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide key/value store set up once by the Application (init), plus the API cipher key.
 */
public class KeyStore {
    /**
     * System property holding the API cipher key (16, 24 or 32 characters); the stand-in API
     * server reads the same property with the same default.
     */
    public static final String API_KEY_PROPERTY = "api.cipher.key";
    public static final String DEFAULT_API_KEY = "loopback-api-key";

    private static SharedPreferences prefs;

    public static void init(Application application) {
        prefs = application.getSharedPreferences("app_keys", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String getApiKey() {
        return System.getProperty(API_KEY_PROPERTY, DEFAULT_API_KEY);
    }
}
