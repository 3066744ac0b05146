/*
 * Static holder for a client key and secret. Both are set together and stay null until
 * setClientCredentials is called.
 */
package app.config;

public class ClientIdentity {
    private static String clientKey;
    private static String clientSecret;

    public static String getClientKey() {
        return clientKey;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static void setClientCredentials(String key, String secret) {
        clientKey = key;
        clientSecret = secret;
    }
}
