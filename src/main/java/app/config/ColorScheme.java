package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.q;

import app.kit.core.AppResIds;

/**
 * Static color scheme, defaulting to the library's primary, dark, text and gray colors.
 */
public class ColorScheme {
    @q
    private static int colorPrimary = AppResIds.color.colorPrimary;
    @ColorRes
    private static int colorPrimaryDark = AppResIds.color.colorPrimaryDark;
    @ColorRes
    private static int textColorPrimary = AppResIds.color.textColorPrimary;
    @ColorRes
    private static int textColorSecondary = AppResIds.color.textColorSecondary;
    @ColorRes
    private static int grayColor = AppResIds.color.gray;

    @q
    public static int getColorPrimary() {
        return colorPrimary;
    }

    @ColorRes
    public static int getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    @ColorRes
    public static int getGrayColor() {
        return grayColor;
    }

    @ColorRes
    public static int getTextColorPrimary() {
        return textColorPrimary;
    }

    @ColorRes
    public static int getTextColorSecondary() {
        return textColorSecondary;
    }

    /**
     * Argument order is primary, dark, primary text, secondary text, gray. This differs from the
     * getter order in this class.
     */
    public static void setColors(@q int primary, @ColorRes int primaryDark, @ColorRes int primaryText, @ColorRes int secondaryText, @ColorRes int gray) {
        colorPrimary = primary;
        colorPrimaryDark = primaryDark;
        textColorPrimary = primaryText;
        textColorSecondary = secondaryText;
        grayColor = gray;
    }
}
