/*
 * Logs one analytics event, c_e_api, recording which API was called and the error code it
 * produced.
 */
package app.stats.events;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;

public class ApiEvents {

    /**
     * Bundle parameter names, kept private so every call records the same keys.
     */
    private static class Keys {
        private static final String KEY_API = "c_p_api";

        private static final String KEY_ERR_CODE = "c_p_err_code";
    }

    /***
     *
     *  日志格式：c_e_api
     *  参数：
     *      c_p_api : 连接的api；
     *      c_p_err_code : 上报错误码。
     */
    public static void reportApiCall(String api, int errCode) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString(Keys.KEY_API, api);
        eventBundle.putInt(Keys.KEY_ERR_CODE, errCode);
        AnalyticsTracker.getInstance().logEvent("c_e_api", eventBundle);
    }
}
