package com.obsalor.base.utils;

import android.util.Log;

/**
 * Tag-based logger of the VPN core. Nothing is written while enabled is false.
 */
public class AppLogger {
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void error(Throwable t) {
        if (enabled) Log.e("AppLogger", String.valueOf(t), t);
    }
}
