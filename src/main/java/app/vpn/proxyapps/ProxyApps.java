/*
 * Stores the user's chosen app packages as one "|"-joined string in KeyStore, with a separate
 * initialized flag, and loads app lists for a picker off the main thread. getProxyAppPackages and
 * saveProxyApps are the read and write pair; VpnController reads the set to build bypass packages,
 * and InstalledApps reads it to list the chosen apps. Both loaders run an AsyncTask on a new
 * cached thread pool and hand the result to AppsCallback on the main thread.
 * loadAppsExcludingProxy yields the chosen apps and the remaining device apps, while
 * loadSelectedApps yields the saved set with all device apps.
 */
package app.vpn.proxyapps;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import app.keys.KeyStore;
import lib.vpn.base.util.Logger;

import cloud.zentetro.common.localappinfo.LocalAppInfo;
import cloud.zentetro.common.localappinfo.LocalApps;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

public class ProxyApps {
    private static final String TAG = "a";

    private static List<LocalAppInfo> getInstalledApps(Context context) {
        return InstalledApps.getInstalledApps(context);
    }

    /**
     * Splits on a literal bar; the regex escape is needed because a bare | means alternation. A
     * missing or empty value gives an empty set. LinkedHashSet keeps the saved order and drops
     * duplicates, so "a|b|a" gives [a, b], while "a||b" keeps an empty string between them.
     */
    public static LinkedHashSet<String> getProxyAppPackages() {
        LinkedHashSet<String> pkgNames = new LinkedHashSet<String>();
        String pkgNameDetails = KeyStore.getString(ProxyAppKeys.PROXY_APPS_KEY);
        if (!TextUtils.isEmpty(pkgNameDetails)) {
            pkgNames.addAll(Arrays.asList(pkgNameDetails.split("\\|")));
        }
        Logger.debug("get proxy apps details: " + pkgNameDetails);

        return pkgNames;
    }

    /**
     * The background step compares every device app with every chosen app by package name, so its
     * cost grows with the product of the two list sizes. Matches are removed through the iterator
     * and the inner loop stops at the first match.
     */
    public static void loadAppsExcludingProxy(Context context, final AppsCallback callback) {
        AsyncTask<Void, Void, Pair<List<LocalAppInfo>, List<LocalAppInfo>>> asyncTask = new AsyncTask<Void, Void, Pair<List<LocalAppInfo>, List<LocalAppInfo>>>() {
            @Override
            protected Pair<List<LocalAppInfo>, List<LocalAppInfo>> doInBackground(Void... params) {
                List<LocalAppInfo> proxyAppList = getInstalledApps(context);
                List<LocalAppInfo> deviceAppList = LocalApps.loadAll(context);

                // Remove all proxy apps from the device apps.
                for (Iterator<LocalAppInfo> deviceIterator = deviceAppList.iterator(); deviceIterator.hasNext();) {
                    LocalAppInfo deviceApp = deviceIterator.next();
                    for (LocalAppInfo proxyApp : proxyAppList) {
                        if (TextUtils.equals(deviceApp.packageName, proxyApp.packageName)) {
                            deviceIterator.remove();
                            break;
                        }
                    }
                }

                return new Pair<List<LocalAppInfo>, List<LocalAppInfo>>(proxyAppList, deviceAppList);
            }

            @Override
            protected void onPostExecute(Pair<List<LocalAppInfo>, List<LocalAppInfo>> result) {
                callback.onAppsLoaded(result);
            }
        };

        // Runs on its own executor instead of AsyncTask's default serial one, so a load does not
        // queue behind other tasks.
        asyncTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public static void loadSelectedApps(Context context, final AppsCallback callback) {
        AsyncTask<Void, Void, Pair<LinkedHashSet<String>, List<LocalAppInfo>>> asyncTask = new AsyncTask<Void, Void, Pair<LinkedHashSet<String>, List<LocalAppInfo>>>() {
            @Override
            protected Pair<LinkedHashSet<String>, List<LocalAppInfo>> doInBackground(Void... params) {
                LinkedHashSet<String> selectedPkgNames = getProxyAppPackages();
                List<LocalAppInfo> deviceAppList = LocalApps.loadAll(context);
                return new Pair<LinkedHashSet<String>, List<LocalAppInfo>>(selectedPkgNames, deviceAppList);
            }

            @Override
            protected void onPostExecute(Pair<LinkedHashSet<String>, List<LocalAppInfo>> result) {
                callback.onSelectedAppsLoaded(result);
            }
        };

        asyncTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Reads the flag written by setProxyAppsInitialized; InstalledApps ignores the saved list
     * until it is true.
     */
    public static boolean isProxyAppsInitialized() {
        return KeyStore.getBoolean(ProxyAppKeys.PROXY_APPS_INIT_KEY);
    }

    public static boolean isAndroidLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * A null or empty set stores an empty string, which getProxyAppPackages reads back as an empty
     * set; {a, b} is stored as "a|b". A package name containing "|" would split into two names
     * when read back.
     */
    public static void saveProxyApps(LinkedHashSet<String> proxyApps) {
        String pkgNamesDetail = "";
        if (proxyApps != null && proxyApps.size() != 0) {
            pkgNamesDetail = StringUtils.join(proxyApps.toArray(), "|");
        }

        Logger.debug("set proxy apps details: " + pkgNamesDetail);

        KeyStore.putString(ProxyAppKeys.PROXY_APPS_KEY, pkgNamesDetail);
    }

    public static void setProxyAppsInitialized(boolean init) {
        KeyStore.putBoolean(ProxyAppKeys.PROXY_APPS_INIT_KEY, init);
    }

    public static void sortApps(List list) {
        Collections.sort(list, new Comparator<LocalAppInfo>() {
            @Override
            public int compare(LocalAppInfo appInfo1, LocalAppInfo appInfo2) {
                return appInfo1.compareTo(appInfo2);
            }
        });
    }

    /**
     * onAppsLoaded receives the chosen apps and the other device apps; onSelectedAppsLoaded
     * receives the saved package names and all device apps. Both are called from onPostExecute, on
     * the main thread.
     */
    public static interface AppsCallback {
        void onAppsLoaded(Pair<List<LocalAppInfo>, List<LocalAppInfo>> apps);

        void onSelectedAppsLoaded(Pair<LinkedHashSet<String>, List<LocalAppInfo>> apps);
    }
}
