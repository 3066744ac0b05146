/*
 * Reads string resources from AppContextHolder's context. getFormattedString hands its arguments
 * to Context.getString, which fills them into the resource's format placeholders.
 */
package app.vpn.base.util;

import core.util.AppContextHolder;

/**
 * String resources read through the application context.
 */
public class StringUtils {

    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return AppContextHolder.getContext().getString(resId, args);
    }
}
