package lib.vpn.base.util;

/**
 * The app's version and package, set once by the Application.
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private int versionCode;
    private String versionName;
    private String packageName;

    /**
     * The fourth argument is passed empty by the app and read by nothing.
     */
    public static void configure(int versionCode, String versionName, String packageName, String extra) {
        INSTANCE.versionCode = versionCode;
        INSTANCE.versionName = versionName;
        INSTANCE.packageName = packageName;
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The package whose store listing is opened: the app's own.
     */
    public String getAppPackage() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersion() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
