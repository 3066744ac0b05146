/*
 * Reports internal failures to analytics as three events: an install-API error with an integer
 * code, a referrer error with a text description, and a generic bug event with an integer. Each
 * method builds a one-entry Bundle and hands it to the shared AnalyticsTracker instance.
 */
package app.stats.events;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;

public class BugEvents {

    private static class Keys {
        private static final String KEY_INFO = "c_p_info";

        private static final String KEY_CODE = "c_p_code";

        private static final String KEY_ERR_INFO = "c_p_e_info";
    }

    /**
     * Public integer codes that callers can pass as the code or info argument; each is recorded as
     * its raw value, so changing one changes what is reported.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_1001 = 1001;

    /***
     *
     * 日志格式：c_e_bug_api_install
     * 参数：c_p_code，错误码。
     */
    public static void trackInstallError(final int code) {
        Bundle eventBundle = new Bundle();
        eventBundle.putInt(Keys.KEY_CODE, code);
        AnalyticsTracker.getInstance().logEvent("c_e_bug_api_install", eventBundle);
    }

    /***
     *
     * 日志格式：c_e_bug_referrer
     * 参数：c_p_e_info，错误信息描述。
     */
    public static void trackReferrerError(final String errInfo) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString(Keys.KEY_ERR_INFO, errInfo);
        AnalyticsTracker.getInstance().logEvent("c_e_bug_referrer", eventBundle);
    }

    /***
     *
     * 日志格式：c_e_bug
     * 参数：
     *      c_p_info，错误参数设定。
     */
    public static void trackError(final int info) {
        // The integer goes under c_p_info, not c_p_code, even though it is an integer like the
        // install code.
        Bundle eventBundle = new Bundle();
        eventBundle.putInt(Keys.KEY_INFO, info);
        AnalyticsTracker.getInstance().logEvent("c_e_bug", eventBundle);
    }
}
