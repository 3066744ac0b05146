/*
 * Stores the divider, surface, text and accent resource IDs for page styling as static fields with
 * getters; setStyle replaces all four in one call, and until it runs the defaults declared on the
 * fields are returned.
 */
package app.config.colors;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import app.vpn.ui.R;

public class PageStyle {
    @DrawableRes
    private static int dividerRes = R.color.gray;
    @ColorRes
    private static int surfaceColor = R.color.white;
    @ColorRes
    private static int textColor = R.color.black;
    @ColorRes
    private static int accentColor = R.color.gray;

    @DrawableRes
    public static int getDividerRes() {
        return dividerRes;
    }

    @ColorRes
    public static int getTextColor() {
        return textColor;
    }

    @ColorRes
    public static int getAccentColor() {
        return accentColor;
    }

    @ColorRes
    public static int getSurfaceColor() {
        return surfaceColor;
    }

    /**
     * There is no partial update, so a caller changing one value must pass the current getters for
     * the other three.
     */
    public static void setStyle(@DrawableRes int divider, @ColorRes int surface, @ColorRes int text, @ColorRes int accent) {
        dividerRes = divider;
        surfaceColor = surface;
        textColor = text;
        accentColor = accent;
    }

}
