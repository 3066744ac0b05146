package core.util;

import android.content.Context;

/**
 * The application context, set by the Application at start.
 */
public class AppContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
