package core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities without letting a missing target crash the caller.
 */
public class ActivityLauncher {

    /**
     * Returns false when the activity could not be started.
     */
    public static boolean startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A context that is not an activity needs a new task.
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context, Intent intent) {
        startActivityFromContext(context, intent);
    }

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
