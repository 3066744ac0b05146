package com.free.iab.vip.ad;

import com.free.iab.vip.host.AppHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad analytics events, sent through the host's trackEvent like the other trackers. Ids are passed
 * as given: a placement name ("connected", "banner"...) or a network unit id.
 */
public class AdTracker {

    private static void track(String event, String key1, String value1, String key2, String value2) {
        Map<String, Object> params = new HashMap<>();
        params.put(key1, value1);
        if (key2 != null) {
            params.put(key2, value2);
        }
        AppHolder.getInstance().trackEvent(event, params);
    }

    public static void trackRequest(String id) {
        track("ad_request", "id", id, null, null);
    }

    public static void trackShow(String placement) {
        track("ad_show", "placement", placement, null, null);
    }

    /**
     * The unit id is null (or "0") when the placement failed before any unit was tried.
     */
    public static void trackShowResult(String placement, String unitId, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("placement", placement);
        params.put("unit", unitId);
        params.put("reason", reason);
        AppHolder.getInstance().trackEvent("ad_show_result", params);
    }

    public static void trackLoad(String unitId) {
        track("ad_load", "unit", unitId, null, null);
    }

    public static void trackLoadResult(String unitId, String status) {
        track("ad_load_result", "unit", unitId, "status", status);
    }

    public static void trackLoadBanner(String unitId, String errorCode) {
        track("ad_load_banner", "unit", unitId, "code", errorCode);
    }

    public static void trackShowWithName(String placement, String unitId) {
        track("ad_shown", "placement", placement, "unit", unitId);
    }

    public static void trackClickWithName(String placement, String unitId) {
        track("ad_click", "placement", placement, "unit", unitId);
    }

    public static void trackMoneyId(String placement, String unitId) {
        track("ad_money", "placement", placement, "unit", unitId);
    }

    /**
     * A click on a house ad, by its sid.
     */
    public static void trackClick(String sid) {
        track("custom_ad_click", "sid", sid, null, null);
    }

    /**
     * A house ad shown, by its sid.
     */
    public static void trackShowId(String sid) {
        track("custom_ad_show", "sid", sid, null, null);
    }
}
