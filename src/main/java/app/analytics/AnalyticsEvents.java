/*
 * Sends app events to analytics off the calling thread. The map path converts the event name and
 * map into a Bundle on a background executor. Both paths then call the AnalyticsTracker singleton
 * inside a lock on this class, so tracker calls from different worker threads run one at a time.
 * The constants are the key names shared with PageEventLogger and AnalyticsTracker.
 */
package app.analytics;

import android.os.Bundle;

import lib.vpn.base.util.BackgroundExecutor;
import lib.vpn.base.util.Logger;

import java.util.Iterator;
import java.util.Map;

public class AnalyticsEvents {
    // user property
    public static final String PROP_MCC = "u_p_mcc";
    public static final String PROP_IS_VIP = "u_p_vip";

    // param
    public static final String PARAM_DEVICE_ID = "c_p_p_did";  // device id
    public static final String PARAM_MCC = "c_p_p_mcc";  // mobile country code

    public static final String KEY_FOR_S = "key_for_s";

    public static final String EVENT_PAGE = "event_page";
    public static final String KEY_PAGE_ITEM = "key_page_item";
    public static final String KEY_PAGE_STATE = "key_page_state";
    public static final String KEY_ITEM_ACTION = "key_item_action";

        // event type 事件类型
    public static final int ACTION_TYPE_CLICK = 1;
    public static final int ACTION_TYPE_SHOW = 2;


    // page state 事件类型
    public static final int PAGE_TYPE_VPN_DISCONNECT = 1; //vpn 未连接
    public static final int PAGE_TYPE_VPN_CONNECT = 2;

    public static final String EVENT_LANGUAGE_SELECTOR = "e_language_selector";

    /**
     * If the executor refuses the task or throws, the error is logged and the event is dropped;
     * callers never see the exception.
     */
    public static void runAsync(Runnable runnable) {
        try {
            BackgroundExecutor.getExecutor().execute(runnable);
        } catch (Exception e) {
            Logger.error("something error", e);
        }
    }

    /**
     * A null key or value becomes an empty string, and spaces become underscores, so "main page"
     * is sent as "main_page".
     */
    private static String normalizeKey(String key) {
        if (key == null) {
            return "";
        }
        return key.replace(" ", "_");
    }

    /**
     * Returns null for a null map, which the tracker then replaces with an empty Bundle. Null
     * values are skipped, and types other than String, Number and Boolean are logged and left out.
     */
    private static Bundle toBundle(Map<String, Object> params) {
        if (params == null) {
            return null;
        }

        Bundle bundle = new Bundle();

        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> pair = it.next();
            Object value = pair.getValue();
            if (value == null) {
                continue;
            }

            String key = normalizeKey(pair.getKey());
            if (value instanceof String) {
                bundle.putString(key, normalizeKey((String) value));
            } else if (value instanceof Number) {
                // Numbers are sent as the text of their int value, so 3.7 becomes "3" and a long
                // outside the int range wraps.
                bundle.putString(key, "" + ((Number) value).intValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else {
                Logger.log("not support type");
            }
        }
        return bundle;
    }

    /**
     * The caller's Bundle is passed on as is, and the tracker adds the device parameters to it on
     * the worker thread, so the caller should not change it after this call.
     */
    public static void logEventWithBundle(String event, final Bundle bundle) {
        runAsync(
                () -> {
                    synchronized (AnalyticsEvents.class) {
                        AnalyticsTracker.getInstance().logEvent(event, bundle);
                    }
                });
    }

    /**
     * Logs an event without parameters. Spaces in the event name are replaced by underscores.
     */
    public static void logEvent(String event) {
        logEventWithParams(event, null);
    }

    public static void logEventWithParams(String event, Map<String, Object> params) {
        runAsync(
                () -> {
                    synchronized (AnalyticsEvents.class) {
                        String normalizedEvent = normalizeKey(event);
                        Bundle bundle = toBundle(params);
                        AnalyticsTracker.getInstance().logEvent(normalizedEvent, bundle);
                    }
                });
    }
}
