/*
 * Logs the c_e_conn_test analytics event with one boolean telling whether a connection test
 * passed.
 */
package app.stats.events;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;

public class ConnTestEvents {

    private static class Keys {
        private static final String KEY_SUCCESS = "c_p_success";
    }

    /***
     *
     * 日志格式：c_e_conn_test
     * 参数：
     *      c_p_success：是否成功。
     */
    public static void trackConnTest(final boolean success) {
        // The flag is stored as a Bundle boolean under c_p_success.
        Bundle bundle = new Bundle();
        bundle.putBoolean(Keys.KEY_SUCCESS, success);
        AnalyticsTracker.getInstance().logEvent("c_e_conn_test", bundle);
    }
}
