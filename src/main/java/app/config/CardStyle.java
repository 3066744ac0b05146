/*
 * Process-wide static store of card styling: title and subtitle drawables, six colour resource
 * ids, and title and subtitle text. The int fields start at -1 and the strings start at null,
 * which callers read as not configured. configure writes all ten values in one call. Three
 * individual setters change only the title drawable, the title text or the subtitle text
 * afterwards, leaving every other value as it was. All values are static, so every reader in the
 * process sees the latest write.
 */
package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public class CardStyle {
    @DrawableRes
    private static int titleRes = -1;
    @ColorRes
    private static int bannerColor = -1;
    @ColorRes
    private static int buttonColor = -1;
    private static String subtitleText;
    @ColorRes
    private static int borderColor = -1;
    @DrawableRes
    private static int subtitleRes = -1;
    @ColorRes
    private static int iconColor = -1;
    private static String titleText;
    @ColorRes
    private static int shadowColor = -1;
    @ColorRes
    private static int highlightColor = -1;

    @DrawableRes
    public static int getTitleRes() {
        return titleRes;
    }

    @DrawableRes
    public static int getSubtitleRes() {
        return subtitleRes;
    }

    @ColorRes
    public static int getIconColor() {
        return iconColor;
    }

    @ColorRes
    public static int getBannerColor() {
        return bannerColor;
    }

    public static String getSubtitleText() {
        return subtitleText;
    }

    public static String getTitleText() {
        return titleText;
    }

    @ColorRes
    public static int getButtonColor() {
        return buttonColor;
    }

    @ColorRes
    public static int getBorderColor() {
        return borderColor;
    }

    @ColorRes
    public static int getShadowColor() {
        return shadowColor;
    }

    @ColorRes
    public static int getHighlightColor() {
        return highlightColor;
    }

    /**
     * Parameter order differs from field declaration order: both drawables come first, then the
     * six colours, then both strings. Passing the arguments in the wrong order would put a colour
     * id where a drawable id belongs without any compile error.
     */
    public static void configure(@DrawableRes int titleRes, @DrawableRes int subtitleRes, @ColorRes int iconColor, @ColorRes int bannerColor, @ColorRes int buttonColor, @ColorRes int borderColor, @ColorRes int shadowColor, @ColorRes int highlightColor, String titleText, String subtitleText) {
        CardStyle.titleRes = titleRes;
        CardStyle.subtitleRes = subtitleRes;
        CardStyle.iconColor = iconColor;
        CardStyle.bannerColor = bannerColor;
        CardStyle.buttonColor = buttonColor;
        CardStyle.borderColor = borderColor;
        CardStyle.shadowColor = shadowColor;
        CardStyle.highlightColor = highlightColor;
        CardStyle.titleText = titleText;
        CardStyle.subtitleText = subtitleText;
    }

    public static void setTitleRes(@DrawableRes int value) {
        titleRes = value;
    }

    public static void setSubtitleText(String value) {
        subtitleText = value;
    }

    public static void setTitleText(String value) {
        titleText = value;
    }
}
