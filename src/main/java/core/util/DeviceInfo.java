package core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import app.core.DeviceIdUtils;
import app.core.util.NetUtils;

/**
 * Device values sent with requests: device id, SIM country/network codes and language.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }

    public static String getMcc(Context context) {
        return NetUtils.getSimOperatorCode(context);
    }

    /**
     * The SIM operator after its 3-digit country code, or "0" when there is none.
     */
    public static String getMnc(Context context) {
        String simOperator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                simOperator = tm.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (simOperator == null || simOperator.length() <= 3) {
            return "0";
        }
        return simOperator.substring(3);
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The app holds no list of restricted regions or devices, so none is restricted.
     */
    public static boolean isRestricted(Context context) {
        return false;
    }

    public static boolean isRegionBlocked(Context context) {
        return isRestricted(context);
    }
}
