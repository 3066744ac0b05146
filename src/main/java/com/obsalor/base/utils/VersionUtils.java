/*
 * Reports whether the device runs API level 11, Honeycomb, or later.
 */
package com.obsalor.base.utils;

import android.os.Build;

public class VersionUtils {
    public static boolean isAtLeastHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
