package com.free.iab.vip.ad;

import android.text.format.DateUtils;

import com.free.iab.vip.data.UserPrefs;
import com.free.iab.vip.sdk.AdManager;

/**
 * Daily cap per ad unit, kept in UserPrefs' ad click count and last click time (keyed by unit id).
 * The adapters record a click; once a unit's clicks today reach AdManager.getAdLimit(), it neither
 * loads nor shows until the day changes.
 */
public class AdFrequencyLimiter {

    public static boolean isLimited(String unitId) {
        UserPrefs prefs = UserPrefs.getInstance();
        if (!DateUtils.isToday(prefs.getAdClickTime(unitId))) {
            return false;
        }
        return prefs.getAdClickCount(unitId) >= AdManager.getInstance().getAdLimit();
    }

    /**
     * The first click of a day starts the count again at 1.
     */
    public static void recordImpression(String unitId) {
        UserPrefs prefs = UserPrefs.getInstance();
        int count = DateUtils.isToday(prefs.getAdClickTime(unitId)) ? prefs.getAdClickCount(unitId) : 0;
        prefs.setAdClickCount(unitId, count + 1);
        prefs.setAdClickTime(unitId, System.currentTimeMillis());
    }
}
