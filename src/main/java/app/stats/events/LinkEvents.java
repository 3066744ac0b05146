/*
 * Logs the c_e_link_stat analytics event with an integer state and an integer error code, both
 * passed through unchanged.
 */
package app.stats.events;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;

public class LinkEvents {

    private static class Keys {
        private static final String KEY_STATE = "c_p_state";

        private static final String KEY_ERR_CODE = "c_p_err_code";
    }

    /***
     *
     * 日志格式：c_e_link_stat
     * 参数：
     *      c_p_state：状态。
     *      c_p_err_code：错误码。
     */
    public static void trackLinkStat(int state, int errorCode) {
        // Both values are stored as Bundle ints under their own keys.
        Bundle bundle = new Bundle();
        bundle.putInt(Keys.KEY_STATE, state);
        bundle.putInt(Keys.KEY_ERR_CODE, errorCode);
        AnalyticsTracker.getInstance().logEvent("c_e_link_stat", bundle);
    }
}
