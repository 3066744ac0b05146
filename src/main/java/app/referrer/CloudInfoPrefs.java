package app.referrer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.PrefKeys;
import app.settings.PrefsWrapper;

/**
 * Static accessors for the stored cloud info (its encrypted data and IV) in the shared preference
 * store. Both getters return null when the value was never written.
 */
public class CloudInfoPrefs {
    @Nullable
    public static String getCloudInfoDecodedStr(@NonNull Context context) {
        return PrefsWrapper.getInstance(context).getString(PrefKeys.keyCloudInfoDecodedStr, null);
    }

    @Nullable
    public static String getCloudInfoIvStr(@NonNull Context context) {
        return PrefsWrapper.getInstance(context).getString(PrefKeys.keyCloudInfoIvStr, null);
    }

    public static void setCloudInfoDecodedStr(@NonNull Context context, String value) {
        PrefsWrapper.getInstance(context).putString(PrefKeys.keyCloudInfoDecodedStr, value);
    }

    public static void setCloudInfoIvStr(@NonNull Context context, String value) {
        PrefsWrapper.getInstance(context).putString(PrefKeys.keyCloudInfoIvStr, value);
    }
}
