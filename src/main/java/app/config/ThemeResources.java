package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.q;
import androidx.annotation.q0;

import app.kit.core.AppResIds;

/**
 * Static theme resources, set all at once through configure. Resource ids of -1 mean unset, while
 * the alternate icon defaults to 0.
 */
public class ThemeResources {
    @q
    private static int iconRes = -1;
    @q0
    private static int iconAltRes = 0;
    private static String titleText;
    @q
    private static int badgeRes = -1;
    @ColorRes
    private static int tintColor = AppResIds.color.black;
    private static String subtitleText;
    private static String footerText;
    @q
    private static int flagIconRes = AppResIds.drawable.ic_smart_flag;

    @q
    public static int getIconRes() {
        return iconRes;
    }

    @q0
    public static int getIconAltRes() {
        return iconAltRes;
    }

    public static String getTitleText() {
        return titleText;
    }

    @q
    public static int getBadgeRes() {
        return badgeRes;
    }

    @ColorRes
    public static int getTintColor() {
        return tintColor;
    }

    public static String getSubtitleText() {
        return subtitleText;
    }

    public static String getFooterText() {
        return footerText;
    }

    @q
    public static int getFlagIconRes() {
        return flagIconRes;
    }

    /**
     * Overwrites every field, so passing null for a text clears it.
     */
    public static void configure(@q int iconRes, @q0 int iconAltRes, @q int badgeRes, @ColorRes int tintColor, @q int flagIconRes, String titleText, String subtitleText, String footerText) {
        ThemeResources.iconRes = iconRes;
        ThemeResources.iconAltRes = iconAltRes;
        ThemeResources.badgeRes = badgeRes;
        ThemeResources.tintColor = tintColor;
        ThemeResources.flagIconRes = flagIconRes;
        ThemeResources.titleText = titleText;
        ThemeResources.subtitleText = subtitleText;
        ThemeResources.footerText = footerText;
    }
}
