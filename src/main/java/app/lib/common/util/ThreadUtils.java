package app.lib.common.util;

import android.app.Activity;

public class ThreadUtils {

    /**
     * Runs on the activity's UI thread, unless the activity is finishing.
     */
    public static void run(Activity activity, Runnable runnable) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(runnable);
    }
}
