/*
 * Keeps the primary and secondary text colors plus the red and blue color IDs as static resource
 * IDs, along with a boolean that records whether the last update was made with the flag set.
 */
package app.config.colors;

import androidx.annotation.ColorRes;

import app.vpn.ui.R;

public class ColorPalette {
    @ColorRes
    private static int textPrimaryColor = R.color.textColorPrimary;
    @ColorRes
    private static int textSecondaryColor = R.color.textColorSecondary;
    @ColorRes
    private static int materialRed = R.color.materialRed;
    @ColorRes
    private static int materialBlue = R.color.materialBlue;
    private static boolean flagSet;

    @ColorRes
    public static int getMaterialRed() {
        return materialRed;
    }

    @ColorRes
    public static int getTextSecondaryColor() {
        return textSecondaryColor;
    }

    @ColorRes
    public static int getTextPrimaryColor() {
        return textPrimaryColor;
    }

    @ColorRes
    public static int getMaterialBlue() {
        return materialBlue;
    }

    /**
     * Always clears the flag: it delegates with false, so isFlagSet returns false after this call
     * even if an earlier setColorsWithFlag call passed true.
     */
    public static void setColors(@ColorRes int primary, @ColorRes int secondary, @ColorRes int red, @ColorRes int blue) {
        setColorsWithFlag(primary, secondary, red, blue, false);
    }

    /**
     * 设置颜色值
     * @param primaryColor 主文字色
     * @param secondaryColor 次文字色
     */
    public static void setColorsWithFlag(@ColorRes int primaryColor, @ColorRes int secondaryColor,
                                          @ColorRes int uploadColor, @ColorRes int downloadColor, boolean setFlag) {
        textPrimaryColor = primaryColor;
        textSecondaryColor = secondaryColor;
        // The upload and download arguments land in the red and blue fields, so getMaterialRed and
        // getMaterialBlue return whatever was passed here.
        materialRed = uploadColor;
        materialBlue = downloadColor;
        flagSet = setFlag;
    }

    public static boolean isFlagSet() {
        return flagSet;
    }

}
