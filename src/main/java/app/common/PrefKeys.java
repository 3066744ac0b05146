package app.common;

/**
 * Base holder of preference key names. The two cloud-info key names can be changed at run time,
 * so values saved under the earlier names are no longer read.
 */
public class PrefKeys {
    public static final String keyVpnConnectSuccessTime = "key_vpn_connect_success_time";

    public static String keyCloudInfoDecodedStr = "key_cloud_info_decoded_str";
    public static String keyCloudInfoIvStr = "key_cloud_info_iv_str";

    public static void setCloudInfoDecodedStr(String key) {
        keyCloudInfoDecodedStr = key;
    }

    public static void setCloudInfoIvStr(String key) {
        keyCloudInfoIvStr = key;
    }
}
