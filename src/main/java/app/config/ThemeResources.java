/*
 * Static theme resources: an icon, an alternate string id, a badge, a tint colour, a flag icon and
 * three texts. Defaults differ by field. iconRes and badgeRes are -1, iconAltRes is 0, the tint is
 * black, and the flag icon is a bundled drawable. configure overwrites all eight values at once,
 * so any value not wanted must still be passed explicitly.
 */
package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.mideza.vpnspace.zentetro.R;

public class ThemeResources {
    @DrawableRes
    private static int iconRes = -1;
    /**
     * Starts at 0 rather than -1, unlike the other unset ids in this class.
     */
    @StringRes
    private static int iconAltRes = 0;
    private static String titleText;
    @DrawableRes
    private static int badgeRes = -1;
    @ColorRes
    private static int tintColor = R.color.black;
    private static String subtitleText;
    private static String footerText;
    @DrawableRes
    private static int flagIconRes = R.drawable.ic_smart_flag;

    @DrawableRes
    public static int getIconRes() {
        return iconRes;
    }

    @StringRes
    public static int getIconAltRes() {
        return iconAltRes;
    }

    public static String getTitleText() {
        return titleText;
    }

    @DrawableRes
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

    @DrawableRes
    public static int getFlagIconRes() {
        return flagIconRes;
    }

    /**
     * Ints run icon, alternate string, badge, tint, flag, followed by title, subtitle and footer
     * text.
     */
    public static void configure(@DrawableRes int iconRes, @StringRes int iconAltRes, @DrawableRes int badgeRes, @ColorRes int tintColor, @DrawableRes int flagIconRes, String titleText, String subtitleText, String footerText) {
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
