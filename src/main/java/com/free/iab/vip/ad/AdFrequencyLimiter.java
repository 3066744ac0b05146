package com.free.iab.vip.ad;

import android.text.format.DateUtils;

import com.free.iab.vip.data.UserPrefs;
import com.free.iab.vip.sdk.AdManager;

/**
 * Daily cap per ad unit, kept in UserPrefs' ad click count and last click time (keyed by unit id).
 * The adapters record a click; once a unit's clicks reach AdManager.getAdLimit(), it neither loads
 * nor shows until a day has passed since its last click, when the count starts again.
 */
public class AdFrequencyLimiter {

    private static boolean clickedWithinADay(UserPrefs prefs, String unitId) {
        return System.currentTimeMillis() - prefs.getAdClickTime(unitId) < DateUtils.DAY_IN_MILLIS;
    }

    public static boolean isLimited(String unitId) {
        UserPrefs prefs = UserPrefs.getInstance();
        return clickedWithinADay(prefs, unitId)
                && prefs.getAdClickCount(unitId) >= AdManager.getInstance().getAdLimit();
    }

    public static void recordClick(String unitId) {
        UserPrefs prefs = UserPrefs.getInstance();
        int count = clickedWithinADay(prefs, unitId) ? prefs.getAdClickCount(unitId) : 0;
        prefs.setAdClickCount(unitId, count + 1);
        prefs.setAdClickTime(unitId, System.currentTimeMillis());
    }
}
