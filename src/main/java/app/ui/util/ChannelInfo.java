/*
 * Keeps one shared instance whose getChannel asks the application context for its channel name.
 */
package app.ui.util;

import android.content.Context;

import app.core.AppConfig;
import core.util.AppContextHolder;

/**
 * The distribution channel, as the Application (app.core.AppConfig) names it.
 */
public class ChannelInfo {
    private static final ChannelInfo INSTANCE = new ChannelInfo();

    public static ChannelInfo getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        Context context = AppContextHolder.getContext();
        // When the held context is not an AppConfig, the result is an empty string rather than
        // null.
        if (context instanceof AppConfig) {
            return ((AppConfig) context).getChannelName();
        }
        return "";
    }
}
