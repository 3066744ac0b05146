package app.referrer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.PrefKeys;
import app.settings.PrefsWrapper;

/**
 * Static accessors for two referrer values in the shared preference store. Both getters return
 * null when the value was never written.
 */
public class ReferrerPrefs {
    @Nullable
    public static String getPrimaryValue(@NonNull Context context) {
        return PrefsWrapper.getInstance(context).getString(PrefKeys.keyPrimaryValue, null);
    }

    @Nullable
    public static String getSecondaryValue(@NonNull Context context) {
        return PrefsWrapper.getInstance(context).getString(PrefKeys.keySecondaryValue, null);
    }

    public static void setPrimaryValue(@NonNull Context context, String str) {
        PrefsWrapper.getInstance(context).putString(PrefKeys.keyPrimaryValue, str);
    }

    public static void setSecondaryValue(@NonNull Context context, String str) {
        PrefsWrapper.getInstance(context).putString(PrefKeys.keySecondaryValue, str);
    }
}
