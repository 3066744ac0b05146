/*
 * Logs five analytics events for the get-time screen: two page shows, a watch click, a watch and a
 * reward. Each passes a null Bundle, so these events carry only their name, and none catches
 * exceptions from the tracker.
 */
package app.stats.events;

import app.analytics.AnalyticsTracker;

public class TimeEvents {

    /***
     *
     * 日志格式：c_e_get_time_click_watch
     * 参数：无
     */
    public static void trackClickWatch() {
        AnalyticsTracker.getInstance().logEvent("c_e_get_time_click_watch", null);
    }

    /***
     *
     * 日志格式：c_e_get_time_watch
     * 参数：无
     */
    public static void trackWatch() {
        AnalyticsTracker.getInstance().logEvent("c_e_get_time_watch", null);
    }

    /***
     *
     * 日志格式：c_e_get_time_reward
     * 参数：无
     */
    public static void trackReward() {
        AnalyticsTracker.getInstance().logEvent("c_e_get_time_reward", null);
    }

    /***
     *
     * 日志格式：c_e_get_time_page_show_r_i
     * 参数：无
     */
    public static void trackPageShowRi() {
        AnalyticsTracker.getInstance().logEvent("c_e_get_time_page_show_r_i", null);
    }

    /***
     *
     * 日志格式：c_e_get_time_page_show
     * 参数：无
     */
    public static void trackPageShowPlain() {
        AnalyticsTracker.getInstance().logEvent("c_e_get_time_page_show", null);
    }
}
