package app.settings;

import app.common.PrefKeys;

/**
 * Persisted key names. The string values are what the store holds, so changing one leaves data
 * saved under the old name unreachable.
 */
public class SettingKeys extends PrefKeys {
    public static final String keyDoneInstallStatistics = "key_done_install_statistics";
    public static final String keyDoneInstallStatisticsEnforce = "key_done_install_statistics_enforce";
    public static final String keyReferrerUrl = "key_referrer_url";
    public static final String keyReferrerInstallVersion = "key_referrer_install_version";
    public static final String keyReferrerClickTime = "key_referrer_click_time";
    public static final String keyReferrerInstallTime = "key_referrer_install_time";
    public static final String keyTryVipShowed = "key_try_vip_showed";
    public static final String keyPromoteVipEndTime = "key_promote_vip_end_time";
    /**
     * Used as a prefix with an int appended, e.g. "key_setup_promote_version" + 2 gives
     * "key_setup_promote_version2".
     */
    public static final String keySetupPromoteVersion = "key_setup_promote_version";
    public static final String keyRatingCount = "common_key_rating_count";
    public static final String keyRatingCountShow = "c_key_rating_count_show";
    public static final String keyRatingFeedbackCount = "common_key_rating_feedback_count";
    public static final String keyRatingCloseCount = "common_key_rating_close_count";
    public static final String keyCoreHiRankDelay = "common_key_core_hi_cfg_rank_delay";
    public static final String keyCoreHiConnTimeout = "common_key_core_hi_cfg_conn_timeout";
    public static final String keyCoreHiReadTimeout = "common_key_core_hi_cfg_read_timeout";
    /**
     * Read with default true in consumeAppFirstOpen. Removing the stored entry makes the next call
     * report a first open again.
     */
    public static final String keyAppFirstOpen = "is_app_first_open";
    public static final String keyLastServerSelectorPagerIndex = "common_key_last_server_selector_pager_index";
    public static final String keyVpnGdprNotEuropean = "key_vpn_gdpr_is_not_european";
    public static final String keyVpnGdprSettingsCanShow = "key_vpn_gdpr_settings_can_show";
    public static final String keyProxySelf = "key_proxy_self";
    public static final String keyShowPromote = "key_show_promote";
    public static final String keyLanguage = "common_key_language";
    public static final String keyAdid = "key_adid";
    public static final String keyDisconnectMillis = "key_disconnect_millis";
    public static final String keyConnectedMillis = "key_connected_millis";
    public static final String keyLaunchCount = "key_launch_count";
}
