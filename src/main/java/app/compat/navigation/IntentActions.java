/*
 * Constant intent action strings plus one request code, shared for building intents and matching
 * activity results.
 */
package app.compat.navigation;

public class IntentActions {
    public static final String ACTION_REFRESH_SERVICE = ":action_refresh_s";
    public static final String ACTION_SHOW_BANNER = ":action_show_b_s";
    public static final String ACTION_START_VPN = ":action_start_v";
    public static final int ACTION_REQUEST_CODE = 8001;
}
