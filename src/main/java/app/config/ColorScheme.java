/*
 * Static theme colours with defaults taken from the app's R.color entries. Getters return the
 * current ids, and setColors replaces all five together. All callers share one global theme.
 */
package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.mideza.vpnspace.zentetro.R;

public class ColorScheme {
    @DrawableRes
    private static int colorPrimary = R.color.colorPrimary;
    @ColorRes
    private static int colorPrimaryDark = R.color.colorPrimaryDark;
    @ColorRes
    private static int textColorPrimary = R.color.textColorPrimary;
    @ColorRes
    private static int textColorSecondary = R.color.textColorSecondary;
    @ColorRes
    private static int grayColor = R.color.gray;

    @DrawableRes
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
     * Argument order is primary, primary dark, primary text, secondary text, gray. Swapping two
     * ints of the same type compiles without error but shows the wrong colours.
     */
    public static void setColors(@DrawableRes int primary, @ColorRes int primaryDark, @ColorRes int primaryText, @ColorRes int secondaryText, @ColorRes int gray) {
        colorPrimary = primary;
        colorPrimaryDark = primaryDark;
        textColorPrimary = primaryText;
        textColorSecondary = secondaryText;
        grayColor = gray;
    }
}
