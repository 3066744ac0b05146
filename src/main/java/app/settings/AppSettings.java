package app.settings;

import app.vpn.config.VpnConfig;
import cloud.zentetro.common.app.CommonApplication;

/**
 * Typed access to app settings, each backed by one key in PrefsWrapper. Getters supply a fixed
 * default whenever the key was never written.
 */
public class AppSettings {
    public static final String defaultLanguage = "en";
    private static volatile AppSettings instance;
    private PrefsWrapper prefs;

    /**
     * The store is built from the application context, so this instance holds no activity
     * reference.
     */
    private AppSettings() {
        this.prefs = PrefsWrapper.getInstance(CommonApplication.getAppContext());
    }

    /**
     * The inner null check under the lock keeps two first callers from each constructing an
     * instance.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Reads, then stores the count plus one. An absent key reads as 0, so the first call stores 1.
     */
    public void incrementRatingCloseCount() {
        int ratingCloseCount = getRatingCloseCount();
        prefs.putInt(SettingKeys.keyRatingCloseCount, ratingCloseCount + 1);
    }

    /**
     * Same read-then-store pattern as the close count; the first call stores 1.
     */
    public void incrementRatingFeedbackCount() {
        int ratingFeedbackCount = getRatingFeedbackCount();
        prefs.putInt(SettingKeys.keyRatingFeedbackCount, ratingFeedbackCount + 1);
    }

    /**
     * Same read-then-store pattern; the first call stores 1.
     */
    public void incrementRatingShowCount() {
        int ratingShowCount = getRatingShowCount();
        prefs.putInt(SettingKeys.keyRatingCountShow, ratingShowCount + 1);
    }

    /**
     * Each version has its own flag, keyed by appending it to the base name: version 3 reads
     * "key_setup_promote_version3". Values never marked read false.
     */
    public boolean isSetupPromoteShown(int version) {
        return prefs.getBoolean(SettingKeys.keySetupPromoteVersion + version, false);
    }

    public boolean isTryVipShowed() {
        return prefs.getBoolean(SettingKeys.keyTryVipShowed, false);
    }

    public void setAdid(String adid) {
        prefs.putString(SettingKeys.keyAdid, adid);
    }

    public void setReferrerInstallTime(long time) {
        prefs.putLong(SettingKeys.keyReferrerInstallTime, time);
    }

    public void setConnectedMillis(long millis) {
        prefs.putLong(SettingKeys.keyConnectedMillis, millis);
    }

    public void setDisconnectMillis(long millis) {
        prefs.putLong(SettingKeys.keyDisconnectMillis, millis);
    }

    public void setDoneInstallStatistics(boolean done) {
        prefs.putBoolean(SettingKeys.keyDoneInstallStatistics, done);
    }

    public void setDoneInstallStatisticsEnforce(boolean done) {
        prefs.putBoolean(SettingKeys.keyDoneInstallStatisticsEnforce, done);
    }

    public void setVpnGdprNotEuropean(boolean notEuropean) {
        prefs.putBoolean(SettingKeys.keyVpnGdprNotEuropean, notEuropean);
    }

    public void setVpnGdprSettingsCanShow(boolean canShow) {
        prefs.putBoolean(SettingKeys.keyVpnGdprSettingsCanShow, canShow);
    }

    public void setCoreHiRankDelay(int rankDelay) {
        prefs.putInt(SettingKeys.keyCoreHiRankDelay, rankDelay);
    }

    public void setCoreHiConnTimeout(int timeout) {
        prefs.putInt(SettingKeys.keyCoreHiConnTimeout, timeout);
    }

    public void setCoreHiReadTimeout(int timeout) {
        prefs.putInt(SettingKeys.keyCoreHiReadTimeout, timeout);
    }

    public void setLanguage(String language) {
        prefs.putString(SettingKeys.keyLanguage, language);
    }

    public void setLastServerSelectorPagerIndex(int index) {
        prefs.putInt(SettingKeys.keyLastServerSelectorPagerIndex, index);
    }

    public void setPromoteVipEndTime(long endTime) {
        prefs.putLong(SettingKeys.keyPromoteVipEndTime, endTime);
    }

    public void setProxySelf(boolean proxySelf) {
        prefs.putBoolean(SettingKeys.keyProxySelf, proxySelf);
    }

    public void setReferrerClickTime(long time) {
        prefs.putLong(SettingKeys.keyReferrerClickTime, time);
    }

    public void setReferrerInstallVersion(String version) {
        prefs.putString(SettingKeys.keyReferrerInstallVersion, version);
    }

    public void setReferrerUrl(String url) {
        prefs.putString(SettingKeys.keyReferrerUrl, url);
    }

    public void setShowPromote(boolean show) {
        prefs.putBoolean(SettingKeys.keyShowPromote, show);
    }

    public void setTryVipShowed(boolean showed) {
        prefs.putBoolean(SettingKeys.keyTryVipShowed, showed);
    }

    public void setVpnConnectSuccessTime(int time) {
        prefs.putInt(SettingKeys.keyVpnConnectSuccessTime, time);
    }

    // Returns true only on the first call; the flag is cleared afterwards.
    public boolean consumeAppFirstOpen() {
        PrefsWrapper prefsWrapper = this.prefs;
        // An absent key reads as true, so a fresh install or cleared data reports a first open.
        boolean firstOpen = prefsWrapper.getBoolean(SettingKeys.keyAppFirstOpen, true);
        if (firstOpen) {
            prefsWrapper.putBoolean(SettingKeys.keyAppFirstOpen, false);
        }
        return firstOpen;
    }

    /**
     * Sets the flag that isSetupPromoteShown(version) reads; both calls must use the same version.
     */
    public void markSetupPromoteShown(int version) {
        prefs.putBoolean(SettingKeys.keySetupPromoteVersion + version, true);
    }

    /**
     * Unset reads as an empty string rather than null, so callers test for emptiness. The referrer
     * URL and version getters follow the same rule.
     */
    public String getAdid() {
        return prefs.getString(SettingKeys.keyAdid, "");
    }

    public boolean isShowPromote() {
        return prefs.getBoolean(SettingKeys.keyShowPromote, false);
    }

    /**
     * Reads 0 when never written; the other long getters here share this default.
     */
    public long getReferrerInstallTime() {
        return prefs.getLong(SettingKeys.keyReferrerInstallTime, 0L);
    }

    public long getConnectedMillis() {
        return prefs.getLong(SettingKeys.keyConnectedMillis, 0L);
    }

    public long getDisconnectMillis() {
        return prefs.getLong(SettingKeys.keyDisconnectMillis, 0L);
    }

    public boolean isDoneInstallStatistics() {
        return prefs.getBoolean(SettingKeys.keyDoneInstallStatistics, false);
    }

    public boolean isDoneInstallStatisticsEnforce() {
        return prefs.getBoolean(SettingKeys.keyDoneInstallStatisticsEnforce, false);
    }

    public boolean isVpnGdprNotEuropean() {
        return prefs.getBoolean(SettingKeys.keyVpnGdprNotEuropean, false);
    }

    public boolean isVpnGdprSettingsCanShow() {
        return prefs.getBoolean(SettingKeys.keyVpnGdprSettingsCanShow, false);
    }

    public int getCoreHiRankDelay() {
        // A stored value of zero or below is treated like an absent one: storing 0 or -200 still
        // yields 500.
        int rankDelay = prefs.getInt(SettingKeys.keyCoreHiRankDelay, 500);
        return rankDelay > 0 ? rankDelay : 500;
    }

    public int getCoreHiConnTimeout() {
        // Same fallback rule with 4000 as the default; a stored -1 reads as 4000.
        int timeout = prefs.getInt(SettingKeys.keyCoreHiConnTimeout, VpnConfig.CONNECT_TIMEOUT_MS_LONG);
        return timeout > 0 ? timeout : VpnConfig.CONNECT_TIMEOUT_MS_LONG;
    }

    public int getCoreHiReadTimeout() {
        // Same rule as the connect timeout: non-positive or absent values read as 4000.
        int timeout = prefs.getInt(SettingKeys.keyCoreHiReadTimeout, VpnConfig.READ_TIMEOUT_MS);
        return timeout > 0 ? timeout : VpnConfig.READ_TIMEOUT_MS;
    }

    public String getLanguage() {
        // Falls back to defaultLanguage ("en") until setLanguage is called. LocaleHelper builds
        // its Locale from this value.
        return prefs.getString(SettingKeys.keyLanguage, defaultLanguage);
    }

    public int getLastServerSelectorPagerIndex() {
        return prefs.getInt(SettingKeys.keyLastServerSelectorPagerIndex, 0);
    }

    public long getPromoteVipEndTime() {
        return prefs.getLong(SettingKeys.keyPromoteVipEndTime, 0L);
    }

    public boolean isProxySelf() {
        // Defaults to true, unlike the other boolean flags here, so an untouched install reads as
        // enabled.
        return prefs.getBoolean(SettingKeys.keyProxySelf, true);
    }

    public int getRatingCloseCount() {
        return prefs.getInt(SettingKeys.keyRatingCloseCount, 0);
    }

    public int getRatingCount() {
        return prefs.getInt(SettingKeys.keyRatingCount, 0);
    }

    public int getRatingShowCount() {
        return prefs.getInt(SettingKeys.keyRatingCountShow, 0);
    }

    public int getRatingFeedbackCount() {
        return prefs.getInt(SettingKeys.keyRatingFeedbackCount, 0);
    }

    public long getReferrerClickTime() {
        return prefs.getLong(SettingKeys.keyReferrerClickTime, 0L);
    }

    public String getReferrerInstallVersion() {
        return prefs.getString(SettingKeys.keyReferrerInstallVersion, "");
    }

    public String getReferrerUrl() {
        return prefs.getString(SettingKeys.keyReferrerUrl, "");
    }

    public int getVpnConnectSuccessTime() {
        return prefs.getInt(SettingKeys.keyVpnConnectSuccessTime, 0);
    }

    /**
     * Same read-then-store pattern; an absent count becomes 1 after the first call.
     */
    public void incrementRatingCount() {
        int ratingCount = getRatingCount();
        prefs.putInt(SettingKeys.keyRatingCount, ratingCount + 1);
    }

    /**
     * How many times the app has been launched; 0 when never counted.
     */
    public int getLaunchCount() {
        return prefs.getInt(SettingKeys.keyLaunchCount, 0);
    }

    /**
     * Same read-then-store pattern; the first launch stores 1.
     */
    public void incrementLaunchCount() {
        int launchCount = getLaunchCount();
        prefs.putInt(SettingKeys.keyLaunchCount, launchCount + 1);
    }
}
