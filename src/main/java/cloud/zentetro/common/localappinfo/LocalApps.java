/*
 * Builds the list of installed apps. Each package that has application info and is not this app
 * becomes a LocalAppInfo with its icon, label and version. The list is then sorted by label,
 * ignoring case.
 */
package cloud.zentetro.common.localappinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the apps installed on the device, other than this one, sorted by label.
 */
public class LocalApps {

    /**
     * Runs off the main thread; returns a new mutable list.
     */
    public static List<LocalAppInfo> loadAll(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        List<LocalAppInfo> apps = new ArrayList<>();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            // Packages without application info have no icon or label to load, and this app is
            // left out of its own list.
            if (packageInfo.applicationInfo == null || packageInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            LocalAppInfo appInfo = new LocalAppInfo();
            appInfo.icon = packageInfo.applicationInfo.loadIcon(pm);
            appInfo.packageName = packageInfo.packageName;
            appInfo.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
            appInfo.versionName = packageInfo.versionName;
            appInfo.versionCode = packageInfo.versionCode;
            apps.add(appInfo);
        }
        Collections.sort(apps);
        return apps;
    }
}
