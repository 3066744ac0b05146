/*
 * Application subclass that, on start, initialises KeyStore, stores the application context in
 * AppContextHolder and in a static field, gives WebView a data directory suffix in any process
 * other than the main one, and registers three notification channels on Android O and later. It
 * also offers static helpers that find the current process name and tell whether it is the main
 * process, whose name equals the package name.
 */
package cloud.zentetro.common.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import app.keys.KeyStore;

import core.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonApplication extends MultiDexApplication {
    /**
     * Null until onCreate has run, so getAppContext returns null if called before the application
     * starts.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Scans the running app processes for the entry with this process id; returns "" when none
     * matches.
     */
    public static String findCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }

        return processName;
    }

    /**
     * Takes the text after the last colon of the process name: "com.example:vpn" with prefix "web"
     * gives "webvpn", while a name with no colon, or one starting with a colon, gives just "web".
     */
    private String buildWebDataSuffix(String processName, String prefix) {
        String compact = "";
        int index = processName.lastIndexOf(':');
        if (index > 0 && index + 1 <= processName.length()) {
            compact = processName.substring(index + 1);
        }
        return prefix + compact;
    }

    private void setWebViewDataDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String packageName = getPackageName();
            String processName = Application.getProcessName();

            // From Android P a WebView data directory cannot be shared by several processes, so
            // every non-main process gets its own suffix; the main process keeps the default
            // directory. The suffix must be set before any WebView is used in the process.
            if (!packageName.equals(processName)) {
                String suffix = buildWebDataSuffix(processName, "web");
                WebView.setDataDirectorySuffix(suffix);
            }
        }
    }

    /**
     * From Android P the process name comes from Application.getProcessName; older versions use
     * the running-process scan, whose "" result counts as not the main process.
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            processName = findCurrentProcessName(context);
        }

        if (packageName.equals(processName)) {
            return true;
        }

        return false;
    }

    private void skipInit() {
    }

    @Override
    public void onCreate() {
        super.onCreate();


        //Normal Initialization
        skipInit();

        KeyStore.init(this);
        AppContextHolder.setContext(getApplicationContext());
        appContext= getApplicationContext();


        setWebViewDataDirectory();

        //Notification channels
        NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel with an id that already exists does not change its importance, so the
        // values here only take effect for channels that are new on the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channels = new ArrayList<>();

            NotificationChannel vpnCoreChannel = new NotificationChannel(
                    "vpn-core-service",
                    "VPN Core Service",
                    NotificationManager.IMPORTANCE_LOW
            );
            channels.add(vpnCoreChannel);

            NotificationChannel importantChannel = new NotificationChannel(
                    "channel_important",
                    "Important",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channels.add(importantChannel);

            NotificationChannel residentChannel = new NotificationChannel(
                    "channel_resident",
                    "VPN Master",
                    NotificationManager.IMPORTANCE_LOW
            );
            channels.add(residentChannel);

            mgr.createNotificationChannels(channels);
        }
    }

}
