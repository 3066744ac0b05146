/*
 * Logs three stages of a connection attempt to analytics, start, fail and success, each tagged
 * with a region uuid. The track methods get the uuid from ServerSelector using the given Activity
 * or Context, except trackConnectStartByUuid, which takes it directly. Each then calls a send
 * helper that builds the Bundle and logs the event. The track methods catch any exception and only
 * log it.
 */
package app.stats.events;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.analytics.AnalyticsTracker;
import app.locale.ServerSelector;
import lib.vpn.base.util.Logger;

public class ConnectEvents {

    private static class Keys {
        private static final String KEY_REGION_UUID = "c_p_region_uuid";

        private static final String KEY_ERR_CODE = "c_p_err_code";

        private static final String KEY_FROM = "c_p_from";

        private static final String KEY_SERVER_IP = "c_p_server_ip";
    }

    /***
     * 日志格式：c_e_connect_start
     * 参数
     *     c_p_region_uuid ： 地区uuid；
     * @param activity Activity
     * @param from String
     */
    public static void trackConnectStart(Activity activity, String from) {
        // The region lookup sits inside the try, so a failing ServerSelector call is only logged
        // and no start event is sent.
        try {
            String curUuid = ServerSelector.getRegionUuid(activity);
            sendConnectStart(curUuid, from);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /***
     * 日志格式：c_e_connect_start
     * 参数
     *     c_p_region_uuid ： 地区uuid；
     * @param regionUuid String
     * @param from       String
     */
    public static void trackConnectStartByUuid(String regionUuid, String from) {
        try {
            sendConnectStart(regionUuid, from);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /**
     * Fail events carry the uuid and the error code but no server ip, unlike success events.
     */
    private static void sendConnectFail(String uuid, int errorCode) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString(Keys.KEY_REGION_UUID, uuid);
        eventBundle.putInt(Keys.KEY_ERR_CODE, errorCode);
        AnalyticsTracker.getInstance().logEvent("c_e_connect_fail", eventBundle);
    }

    /***
     * 日志格式：c_e_connect_fail
     * 参数
     *      c_p_region_uuid ： 地区uuid；
     *      c_p_err_code ：错误码；
     * @param context Context
     * @param errorCode int
     */
    public static void trackConnectFail(Context context, int errorCode) {
        try {
            String curUuid = ServerSelector.getRegionUuid(context);
            sendConnectFail(curUuid, errorCode);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /**
     * Public and unguarded: unlike the track methods, an exception here reaches the caller.
     */
    public static void sendConnectStart(final String uuid, final String from) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString(Keys.KEY_REGION_UUID, uuid);
        eventBundle.putString(Keys.KEY_FROM, from);
        AnalyticsTracker.getInstance().logEvent("c_e_connect_start", eventBundle);
    }

    /***
     * 日志格式：c_e_connect_success
     * 参数
     *      c_p_region_uuid ： 地区uuid；
     * @param activity Activity
     * @param serverIp String
     */
    public static void trackConnectSuccess(Activity activity, String serverIp) {
        try {
            String curUuid = ServerSelector.getRegionUuid(activity);
            sendConnectSuccess(curUuid, serverIp);
        } catch (final Exception e) {
            Logger.error("error", e);
        }
    }

    /**
     * The ip is stored as given; a null serverIp gives a null string value in the bundle.
     */
    private static void sendConnectSuccess(String uuid, String ip) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString(Keys.KEY_REGION_UUID, uuid);
        eventBundle.putString(Keys.KEY_SERVER_IP, ip);
        AnalyticsTracker.getInstance().logEvent("c_e_connect_success", eventBundle);
    }
}
