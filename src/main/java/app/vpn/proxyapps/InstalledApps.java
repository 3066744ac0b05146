/*
 * Builds the sorted list of app details for the packages saved in ProxyApps, looking each one up
 * in the package manager. Until ProxyApps is marked initialized the saved list is ignored and the
 * result is empty. getAppInfo also serves as the single-package lookup and marks its result
 * proxied. getInstalledApps resets that flag to false on the apps it returns and drops this app's
 * own package, empty names and packages that are not installed.
 */
package app.vpn.proxyapps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import lib.vpn.base.util.AppInfo;

import cloud.zentetro.common.localappinfo.LocalAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class InstalledApps {

    public static List<LocalAppInfo> getInstalledApps(Context context) {
        List<LocalAppInfo> appList = new ArrayList<LocalAppInfo>();
        LinkedHashSet<String> selectedPackages = getSelectedPackages();
        if (selectedPackages != null) {
            for (String pkgName : selectedPackages) {
                if (TextUtils.isEmpty(pkgName)) {
                    continue;
                }
                LocalAppInfo appInfo = getAppInfo(pkgName, context);
                if (appInfo != null) {
                    if (!TextUtils.equals(appInfo.packageName, AppInfo.getInstance().getPackageName()) && !TextUtils.isEmpty(appInfo.packageName)) {
                        appInfo.proxied = false;
                        appList.add(appInfo);
                    }
                }
            }
        }
        sortAppList(appList);
        return appList;
    }

    /**
     * Returns null when the package is not installed, after printing the exception. The label is
     * converted to a string and the icon is loaded as a drawable through the same package manager.
     */
    public static LocalAppInfo getAppInfo(String pkgName, Context context) {
        LocalAppInfo appInfo = null;

        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            if (applicationInfo != null && packageInfo != null) {
                appInfo = new LocalAppInfo();
                appInfo.icon = applicationInfo.loadIcon(pm);
                appInfo.packageName = pkgName;
                appInfo.appName = applicationInfo.loadLabel(pm).toString();
                appInfo.versionName = packageInfo.versionName;
                appInfo.versionCode = packageInfo.versionCode;
                appInfo.proxied = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appInfo;
    }

    /**
     * The empty set before initialization makes getInstalledApps return an empty list.
     */
    private static LinkedHashSet<String> getSelectedPackages() {
        return ProxyApps.isProxyAppsInitialized() ? ProxyApps.getProxyAppPackages() : new LinkedHashSet<String>();
    }

    /**
     * Sorts the list in place by LocalAppInfo's own compareTo order.
     */
    private static void sortAppList(List list) {
        Collections.sort(list, new Comparator<LocalAppInfo>() {
            @Override
            public int compare(LocalAppInfo appInfo1, LocalAppInfo appInfo2) {
                return appInfo1.compareTo(appInfo2);
            }
        });
    }

}
