/*
 * Static background, foreground and text colour resources. Defaults are gray, white and black, and
 * setColors replaces all three at once.
 */
package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.mideza.vpnspace.zentetro.R;

public class ColorPalette {
    @ColorRes
    private static int backgroundColor = R.color.gray;
    @DrawableRes
    private static int foregroundColor = R.color.white;
    @ColorRes
    private static int textColor = R.color.black;

    @ColorRes
    public static int getBackgroundColor() {
        return backgroundColor;
    }

    @DrawableRes
    public static int getForegroundColor() {
        return foregroundColor;
    }

    @ColorRes
    public static int getTextColor() {
        return textColor;
    }

    /**
     * The arguments map in order to background, foreground and text, and none of them is checked.
     */
    public static void setColors(@ColorRes int bg, @DrawableRes int fg, @ColorRes int text) {
        backgroundColor = bg;
        foregroundColor = fg;
        textColor = text;
    }
}
