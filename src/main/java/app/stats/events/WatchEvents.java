/*
 * Logs three analytics events for a page: its show, a watch click and an unlock, each with a null
 * Bundle and no exception handling.
 */
package app.stats.events;

import app.analytics.AnalyticsTracker;

public class WatchEvents {
    /***
     *
     * 日志格式：c_e_f_s_page_show
     * 参数：无
     */
    public static void trackPageShow() {
        AnalyticsTracker.getInstance().logEvent("c_e_f_s_page_show", null);
    }

    /***
     *
     * 日志格式：c_e_f_s_click_watch
     * 参数：无
     */
    public static void trackWatchClick() {
        AnalyticsTracker.getInstance().logEvent("c_e_f_s_click_watch", null);
    }

    /***
     *
     * 日志格式：c_e_f_s_unlock
     * 参数：无
     */
    public static void trackUnlock() {
        AnalyticsTracker.getInstance().logEvent("c_e_f_s_unlock", null);
    }
}
