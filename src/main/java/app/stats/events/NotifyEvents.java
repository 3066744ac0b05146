/*
 * Logs show and click analytics events for two kinds of message, a notification and a dialog. The
 * public methods pass the literal type notify or dialog to a private sender for either
 * c_e_notify_b_s_show or c_e_notify_b_s_click. The try sits inside the senders, so each public
 * method here is guarded.
 */
package app.stats.events;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;
import lib.vpn.base.util.Logger;

public class NotifyEvents {

    private static class Keys {
        private static final String KEY_TYPE = "c_p_type";
    }

    /**
     * Catching here rather than in the callers means a tracker failure is logged and not thrown.
     */
    private static void sendClick(final String type) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(Keys.KEY_TYPE, type);
            AnalyticsTracker.getInstance().logEvent("c_e_notify_b_s_click", bundle);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /***
     *
     * 日志格式：c_e_notify_b_s_click
     * 参数：
     *      c_p_type：消息类别，notify或dialog。
     */
    public static void trackNotifyClick() {
        sendClick("notify");
    }

    /***
     *
     * 日志格式：c_e_notify_b_s_click
     * 参数：
     *      c_p_type：消息类别，notify或dialog。
     */
    public static void trackDialogClick() {
        sendClick("dialog");
    }

    /**
     * Mirrors sendClick with the show event name; both store the type under c_p_type.
     */
    private static void sendShow(final String type) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(Keys.KEY_TYPE, type);
            AnalyticsTracker.getInstance().logEvent("c_e_notify_b_s_show", bundle);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /***
     *
     * 日志格式：c_e_notify_b_s_show
     * 参数：
     *      c_p_type：消息类别，notify或dialog。
     */
    public static void trackNotifyShow() {
        sendShow("notify");
    }

    /***
     *
     * 日志格式：c_e_notify_b_s_show
     * 参数：
     *      c_p_type：消息类别，notify或dialog。
     */
    public static void trackDialogShow() {
        sendShow("dialog");
    }
}
