/*
 * Preference key names for the server-exclusion store: previous server, excluded set, last stop
 * time and a clear-exclude flag, read and written by ExcludeStore.
 */
package app.vpn.exclude;

import app.common.PrefKeys;

public class ExcludeKeys extends PrefKeys {
    public final static String PREVIOUS_SERVER_KEY = "key_core_ui_previous_server";

    // exclude servers
    public final static String EXCLUDE_SERVERS_KEY = "key_core_ui_exclude_servers";

    public final static String PREVIOUS_STOP_TIME_KEY = "key_core_ui_previous_stop_time";

    public final static String CLEAR_EXCLUDE_KEY = "key_core_ui_clear_exclude_servers";
}
