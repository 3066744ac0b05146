package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.q;

import app.kit.core.AppResIds;

/**
 * Static colors defaulting to gray, white and black. setColors always replaces all three together.
 */
public class ColorPalette {
    @ColorRes
    private static int backgroundColor = AppResIds.color.gray;
    @q
    private static int foregroundColor = AppResIds.color.white;
    @ColorRes
    private static int textColor = AppResIds.color.black;

    @ColorRes
    public static int getBackgroundColor() {
        return backgroundColor;
    }

    @q
    public static int getForegroundColor() {
        return foregroundColor;
    }

    @ColorRes
    public static int getTextColor() {
        return textColor;
    }

    public static void setColors(@ColorRes int bg, @q int fg, @ColorRes int text) {
        backgroundColor = bg;
        foregroundColor = fg;
        textColor = text;
    }
}
