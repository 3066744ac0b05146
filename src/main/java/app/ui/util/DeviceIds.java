package app.ui.util;

import android.content.Context;

import app.settings.AppSettings;

/**
 * Request timestamp and the advertising id. No advertising-id provider is in the build, so the id
 * is the one cached in AppSettings (empty when none was saved).
 */
public class DeviceIds {

    public static void init(Context context) {
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getAdvertisingId(Context context) {
        return AppSettings.getInstance().getAdid();
    }
}
