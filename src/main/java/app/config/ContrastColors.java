package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.q;

import app.kit.core.AppResIds;

/**
 * Dark defaults to black and light to white.
 */
public class ContrastColors {
    @ColorRes
    private static int darkColor = AppResIds.color.black;
    @ColorRes
    private static int lightColor = AppResIds.color.white;

    @ColorRes
    public static int getLightColor() {
        return lightColor;
    }

    @ColorRes
    public static int getDarkColor() {
        return darkColor;
    }

    /**
     * The dark color comes first, then the light one.
     */
    public static void setColors(@q int dark, @q int light) {
        darkColor = dark;
        lightColor = light;
    }
}
