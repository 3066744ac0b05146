/*
 * Records button taps on two screens as analytics events: five actions under c_e_get_more_time and
 * three under c_e_stop. Each public method passes one fixed action name from ButtonKeys to a
 * private sender. The sender puts it under the single c_p_action key and logs the event through
 * AnalyticsTracker. The public methods wrap the send in a try, so an exception is only logged.
 */
package app.stats.events;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;
import lib.vpn.base.util.Logger;

public class MoreTimeEvents {

    /**
     * These are values, not bundle keys: each string is stored as the c_p_action value, so
     * renaming one changes the action that is reported.
     */
    private static class ButtonKeys {
        private static final String KEY_OK_BTN = "c_p_ok_btn";
        private static final String KEY_REWARD = "c_p_reward";
        private static final String KEY_HRS_1 = "c_p_hrs_1";
        private static final String KEY_HRS_2 = "c_p_hrs_2";
        private static final String KEY_HOURS = "c_p_hours";

        private static final String KEY_LATER = "c_p_later";
        private static final String KEY_DISCONNECT = "c_p_disconnect";

        private static final String KEY_RECONNECT = "c_p_reconnect";
    }

    /**
     * The only bundle key used in this class; both events share it.
     */
    private static class Keys {
        private static final String KEY_ACTION = "c_p_action";
    }

    /***
     *
     * 日志格式：c_e_get_more_time
     * 参数：
     *      c_p_action：c_p_ok_btn、c_p_reward、c_p_hrs_1、c_p_hrs_2或c_p_hours。
     */
    public static void trackOkButton() {
        // Reports the OK button as action c_p_ok_btn on the get-more-time event.
        try {
            sendMoreTime(ButtonKeys.KEY_OK_BTN);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /**
     * Shared by the five get-more-time methods, which differ only in the action string.
     */
    private static void sendMoreTime(final String action) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString(Keys.KEY_ACTION, action);
        AnalyticsTracker.getInstance().logEvent("c_e_get_more_time", eventBundle);
    }

    /***
     * 日志格式：c_e_get_more_time
     * 参数：
     *      c_p_action：c_p_ok_btn、c_p_reward、c_p_hrs_1、c_p_hrs_2或c_p_hours。
     */
    public static void trackReward() {
        try {
            sendMoreTime(ButtonKeys.KEY_REWARD);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /***
     * 日志格式：c_e_get_more_time
     * 参数：
     *      c_p_action：c_p_ok_btn、c_p_reward、c_p_hrs_1、c_p_hrs_2或c_p_hours。
     */
    public static void trackHrs1() {
        try {
            sendMoreTime(ButtonKeys.KEY_HRS_1);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /***
     * 日志格式：c_e_get_more_time
     * 参数：
     *      c_p_action：c_p_ok_btn、c_p_reward、c_p_hrs_1、c_p_hrs_2或c_p_hours。
     */
    public static void trackHrs2() {
        try {
            sendMoreTime(ButtonKeys.KEY_HRS_2);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /***
     * 日志格式：c_e_get_more_time
     * 参数：
     *      c_p_action：c_p_ok_btn、c_p_reward、c_p_hrs_1、c_p_hrs_2或c_p_hours。
     */
    public static void trackHours() {
        try {
            sendMoreTime(ButtonKeys.KEY_HOURS);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /**
     * Same Bundle shape as sendMoreTime, but logged under the c_e_stop event.
     */
    private static void sendStop(final String action) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString(Keys.KEY_ACTION, action);
        AnalyticsTracker.getInstance().logEvent("c_e_stop", eventBundle);
    }

    /***
     *
     * 日志格式：c_e_stop
     * 参数：
     *      c_p_action：c_p_later、c_p_reconnect或c_p_disconnect。
     */
    public static void trackLater() {
        // Reports action c_p_later on the stop event; trackDisconnect and trackReconnect below
        // differ only in their action string.
        try {
            sendStop(ButtonKeys.KEY_LATER);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /***
     *
     * 日志格式：c_e_stop
     * 参数：
     *      c_p_action：c_p_later、c_p_reconnect或c_p_disconnect。
     */
    public static void trackDisconnect() {
        try {
            sendStop(ButtonKeys.KEY_DISCONNECT);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /***
     *
     * 日志格式：c_e_stop
     * 参数：
     *      c_p_action：c_p_later、c_p_reconnect或c_p_disconnect。
     */
    public static void trackReconnect() {
        try {
            sendStop(ButtonKeys.KEY_RECONNECT);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }
}
