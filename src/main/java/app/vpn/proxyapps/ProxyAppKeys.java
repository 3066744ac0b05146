package app.vpn.proxyapps;

/**
 * Changing these key strings loses the values already stored.
 */
public class ProxyAppKeys {
    /**
     * proxy app pkg names, separated with "|".
     */
    public static String PROXY_APPS_KEY = "key_disallow_proxy_apps_pkg_names";

    /**
     * marks whether the proxy app pkg names are initialized.
     */
    public static String PROXY_APPS_INIT_KEY = "key_disallow_proxy_apps_pkg_names_init";
}
