/*
 * Writes debug, info and error lines to Android's log under one tag, each guarded by a
 * process-wide switch; log and e only forward to debug and error.
 */
package lib.vpn.base.util;

import android.util.Log;

/**
 * App-wide logging facade. Nothing is written once setEnabled(false) has been called.
 */
public class Logger {
    private static final String TAG = "Logger";
    /**
     * volatile so that a setEnabled call on one thread is seen by logging calls on any other.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg, Throwable t) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg), t);
        }
    }
}
