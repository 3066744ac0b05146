/*
 * Static accessors for the exclusion state kept in preferences: the set of excluded server
 * addresses, the last server used, the time of the last stop and a clear flag. Each call fetches
 * the PrefsWrapper for the application context again. VpnController writes the previous server and
 * stop time on disconnect and reads them on the next smart-mode start.
 */
package app.vpn.exclude;

import android.text.TextUtils;

import cloud.zentetro.common.app.CommonApplication;

import app.settings.PrefsWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExcludeStore {

    /**
     * Ignores empty addresses. Reads the stored set, adds the address and writes the whole set
     * back, so a duplicate address leaves the set as it was.
     */
    public static void addExcludedServer(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }

        Set<String> excluded = getExcludedServers();
        if (excluded == null) {
            excluded = new HashSet<>();
        }

        excluded.add(address);
        setExcludedServers(excluded);
    }

    /**
     * Removes the three exclusion keys; the clear flag keeps its value.
     */
    public static void clearCache() {
        List<String> removeIds = new ArrayList<>();
        removeIds.add(ExcludeKeys.EXCLUDE_SERVERS_KEY);
        removeIds.add(ExcludeKeys.PREVIOUS_SERVER_KEY);
        removeIds.add(ExcludeKeys.PREVIOUS_STOP_TIME_KEY);
        prefs().removeKeys(removeIds);
    }

    /**
     * Null when nothing has been stored yet.
     */
    public static Set<String> getExcludedServers() {
        return prefs().getStringSet(ExcludeKeys.EXCLUDE_SERVERS_KEY, null);
    }

    public static String getPreviousServer() {
        return prefs().getString(ExcludeKeys.PREVIOUS_SERVER_KEY, "");
    }

    /**
     * 0 when no stop has been recorded, which makes any start look long after the last stop.
     */
    public static long getPreviousStopTime() {
        return prefs().getLong(ExcludeKeys.PREVIOUS_STOP_TIME_KEY, 0L);
    }

    private static PrefsWrapper prefs() {
        return PrefsWrapper.getInstance(CommonApplication.getAppContext());
    }

    public static void setClearExcludeServers(boolean shouldClean) {
        prefs().putBoolean(ExcludeKeys.CLEAR_EXCLUDE_KEY, shouldClean);
    }

    public static void setExcludedServers(Set<String> servers) {
        prefs().putStringSet(ExcludeKeys.EXCLUDE_SERVERS_KEY, servers);
    }

    public static void setPreviousServer(String address) {
        prefs().putString(ExcludeKeys.PREVIOUS_SERVER_KEY, address);
    }

    public static boolean shouldClearExcludeServers() {
        return prefs().getBoolean(ExcludeKeys.CLEAR_EXCLUDE_KEY, false);
    }

    public static void recordStopTime() {
        long now = System.currentTimeMillis();

        prefs().putLong(ExcludeKeys.PREVIOUS_STOP_TIME_KEY, now);
    }
}
