/*
 * Holds shared timing constants and two mutable statics: sessionLimitSeconds, which VpnController
 * rewrites before each start, and the notification id it passes when a connect fails.
 */
package app.vpn.config;

public class VpnConfig {
    public static final int RETRY_DELAY_SECONDS = 600;
    public static final int SERVER_PING_PORT = 1119;
    public static final int SOCKET_TIMEOUT_MS = 1500;
    public static final int CONNECT_TIMEOUT_MS_LONG = 4000;
    public static final int READ_TIMEOUT_MS = 4000;

    public static final int MAX_LIMIT_MINUTES = 10080; // one week

    public static int sessionLimitSeconds = 90 * 60;

    public static final int WEEK_SECONDS = 7 * 24 * 3600;
    public static final int HOUR_SECONDS = 3600;

    public static int vpnNotificationId = 10001;
}
