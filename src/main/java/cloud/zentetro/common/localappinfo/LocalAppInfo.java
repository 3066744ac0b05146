package cloud.zentetro.common.localappinfo;

import android.graphics.drawable.Drawable;

/**
 * One installed app as listed on the proxy apps screen; ordered by its label.
 */
public class LocalAppInfo implements Comparable<LocalAppInfo> {
    public Drawable icon;
    public String packageName;
    public String appName;
    public String versionName;
    public int versionCode;
    public boolean proxied;

    @Override
    public int compareTo(LocalAppInfo other) {
        return appName.compareToIgnoreCase(other.appName);
    }
}
