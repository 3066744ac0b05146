package app.settings;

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
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putInt(SettingKeys.keyRatingCloseCount, ratingCloseCount + 1);
    }

    /**
     * Same read-then-store pattern as the close count; the first call stores 1.
     */
    public void incrementRatingFeedbackCount() {
        int ratingFeedbackCount = getRatingFeedbackCount();
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putInt(SettingKeys.keyRatingFeedbackCount, ratingFeedbackCount + 1);
    }

    /**
     * Same read-then-store pattern; the first call stores 1.
     */
    public void incrementRatingShowCount() {
        int ratingShowCount = getRatingShowCount();
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putInt(SettingKeys.keyRatingCountShow, ratingShowCount + 1);
    }

    /**
     * Each i has its own flag, keyed by appending i to the base name: i = 3 reads
     * "key_setup_promote_version3". Values never marked read false.
     */
    public boolean isSetupPromoteShown(int i) {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getBoolean(SettingKeys.keySetupPromoteVersion + i, false);
    }

    public boolean isTryVipShowed() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getBoolean(SettingKeys.keyTryVipShowed, false);
    }

    public void setAdid(String str) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putString(SettingKeys.keyAdid, str);
    }

    public void setReferrerInstallTime(long j) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putLong(SettingKeys.keyReferrerInstallTime, j);
    }

    public void setConnectedMillis(long j) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putLong(SettingKeys.keyConnectedMillis, j);
    }

    public void setDisconnectMillis(long j) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putLong(SettingKeys.keyDisconnectMillis, j);
    }

    public void setDoneInstallStatistics(boolean z) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putBoolean(SettingKeys.keyDoneInstallStatistics, z);
    }

    public void setDoneInstallStatisticsEnforce(boolean z) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putBoolean(SettingKeys.keyDoneInstallStatisticsEnforce, z);
    }

    public void setVpnGdprNotEuropean(boolean z) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putBoolean(SettingKeys.keyVpnGdprNotEuropean, z);
    }

    public void setVpnGdprSettingsCanShow(boolean z) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putBoolean(SettingKeys.keyVpnGdprSettingsCanShow, z);
    }

    public void setCoreHiRankDelay(int i) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putInt(SettingKeys.keyCoreHiRankDelay, i);
    }

    public void setCoreHiConnTimeout(int i) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putInt(SettingKeys.keyCoreHiConnTimeout, i);
    }

    public void setCoreHiConnTimeoutSecondary(int i) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putInt(SettingKeys.keyCoreHiConnTimeoutSecondary, i);
    }

    public void setLanguage(String str) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putString(SettingKeys.keyLanguage, str);
    }

    public void setLastServerSelectorPagerIndex(int i) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putInt(SettingKeys.keyLastServerSelectorPagerIndex, i);
    }

    public void setPromoteVipEndTime(long j) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putLong(SettingKeys.keyPromoteVipEndTime, j);
    }

    public void setProxySelf(boolean z) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putBoolean(SettingKeys.keyProxySelf, z);
    }

    public void setReferrerClickTime(long j) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putLong(SettingKeys.keyReferrerClickTime, j);
    }

    public void setReferrerInstallVersion(String str) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putString(SettingKeys.keyReferrerInstallVersion, str);
    }

    public void setReferrerUrl(String str) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putString(SettingKeys.keyReferrerUrl, str);
    }

    public void setShowPromote(boolean z) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putBoolean(SettingKeys.keyShowPromote, z);
    }

    public void setTryVipShowed(boolean z) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putBoolean(SettingKeys.keyTryVipShowed, z);
    }

    public void setVpnConnectSuccessTime(int i) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putInt(SettingKeys.keyVpnConnectSuccessTime, i);
    }

    // Returns true only on the first call; the flag is cleared afterwards.
    public boolean consumeAppFirstOpen() {
        PrefsWrapper prefsWrapper = this.prefs;
        // An absent key reads as true, so a fresh install or cleared data reports a first open.
        boolean z = prefsWrapper.getBoolean(SettingKeys.keyAppFirstOpen, true);
        if (z) {
            prefsWrapper.putBoolean(SettingKeys.keyAppFirstOpen, false);
        }
        return z;
    }

    /**
     * Sets the per-i flag that isSetupPromoteShown(i) reads; both calls must use the same i.
     */
    public void markSetupPromoteShown(int i) {
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putBoolean(SettingKeys.keySetupPromoteVersion + i, true);
    }

    /**
     * Unset reads as an empty string rather than null, so callers test for emptiness. The referrer
     * URL and version getters follow the same rule.
     */
    public String getAdid() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getString(SettingKeys.keyAdid, "");
    }

    public boolean isShowPromote() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getBoolean(SettingKeys.keyShowPromote, false);
    }

    /**
     * Reads 0 when never written; the other long getters here share this default.
     */
    public long getReferrerInstallTime() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getLong(SettingKeys.keyReferrerInstallTime, 0L);
    }

    public long getConnectedMillis() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getLong(SettingKeys.keyConnectedMillis, 0L);
    }

    public long getDisconnectMillis() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getLong(SettingKeys.keyDisconnectMillis, 0L);
    }

    public boolean isDoneInstallStatistics() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getBoolean(SettingKeys.keyDoneInstallStatistics, false);
    }

    public boolean isDoneInstallStatisticsEnforce() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getBoolean(SettingKeys.keyDoneInstallStatisticsEnforce, false);
    }

    public boolean isVpnGdprNotEuropean() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getBoolean(SettingKeys.keyVpnGdprNotEuropean, false);
    }

    public boolean isVpnGdprSettingsCanShow() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getBoolean(SettingKeys.keyVpnGdprSettingsCanShow, false);
    }

    public int getCoreHiRankDelay() {
        PrefsWrapper prefsWrapper = this.prefs;
        // A stored value of zero or below is treated like an absent one: storing 0 or -200 still
        // yields 500.
        int i = prefsWrapper.getInt(SettingKeys.keyCoreHiRankDelay, 500);
        return i > 0 ? i : 500;
    }

    public int getCoreHiConnTimeout() {
        PrefsWrapper prefsWrapper = this.prefs;
        // Same fallback rule with 4000 as the default; a stored -1 reads as 4000.
        int i = prefsWrapper.getInt(SettingKeys.keyCoreHiConnTimeout, 4000);
        return i > 0 ? i : 4000;
    }

    public int getCoreHiConnTimeoutSecondary() {
        PrefsWrapper prefsWrapper = this.prefs;
        // Same rule as the primary timeout: non-positive or absent values read as 4000.
        int i = prefsWrapper.getInt(SettingKeys.keyCoreHiConnTimeoutSecondary, 4000);
        return i > 0 ? i : 4000;
    }

    public String getLanguage() {
        PrefsWrapper prefsWrapper = this.prefs;
        // Falls back to defaultLanguage ("en") until setLanguage is called. LocaleHelper builds
        // its Locale from this value.
        return prefsWrapper.getString(SettingKeys.keyLanguage, defaultLanguage);
    }

    public int getLastServerSelectorPagerIndex() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getInt(SettingKeys.keyLastServerSelectorPagerIndex, 0);
    }

    public long getPromoteVipEndTime() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getLong(SettingKeys.keyPromoteVipEndTime, 0L);
    }

    public boolean isProxySelf() {
        PrefsWrapper prefsWrapper = this.prefs;
        // Defaults to true, unlike the other boolean flags here, so an untouched install reads as
        // enabled.
        return prefsWrapper.getBoolean(SettingKeys.keyProxySelf, true);
    }

    public int getRatingCloseCount() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getInt(SettingKeys.keyRatingCloseCount, 0);
    }

    public int getRatingCount() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getInt(SettingKeys.keyRatingCount, 0);
    }

    public int getRatingShowCount() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getInt(SettingKeys.keyRatingCountShow, 0);
    }

    public int getRatingFeedbackCount() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getInt(SettingKeys.keyRatingFeedbackCount, 0);
    }

    public long getReferrerClickTime() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getLong(SettingKeys.keyReferrerClickTime, 0L);
    }

    public String getReferrerInstallVersion() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getString(SettingKeys.keyReferrerInstallVersion, "");
    }

    public String getReferrerUrl() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getString(SettingKeys.keyReferrerUrl, "");
    }

    public int getVpnConnectSuccessTime() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getInt(SettingKeys.keyVpnConnectSuccessTime, 0);
    }

    /**
     * Same read-then-store pattern; an absent count becomes 1 after the first call.
     */
    public void incrementRatingCount() {
        int ratingCount = getRatingCount();
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putInt(SettingKeys.keyRatingCount, ratingCount + 1);
    }

    /**
     * How many times the app has been launched; 0 when never counted.
     */
    public int getLaunchCount() {
        PrefsWrapper prefsWrapper = this.prefs;
        return prefsWrapper.getInt(SettingKeys.keyLaunchCount, 0);
    }

    /**
     * Same read-then-store pattern; the first launch stores 1.
     */
    public void incrementLaunchCount() {
        int launchCount = getLaunchCount();
        PrefsWrapper prefsWrapper = this.prefs;
        prefsWrapper.putInt(SettingKeys.keyLaunchCount, launchCount + 1);
    }
}
