/*
 * Static dark and light colour pair, black and white by default. setColors replaces both in one
 * call.
 */
package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.mideza.vpnspace.zentetro.R;

public class ContrastColors {
    @ColorRes
    private static int darkColor = R.color.black;
    @ColorRes
    private static int lightColor = R.color.white;

    @ColorRes
    public static int getLightColor() {
        return lightColor;
    }

    @ColorRes
    public static int getDarkColor() {
        return darkColor;
    }

    public static void setColors(@DrawableRes int dark, @DrawableRes int light) {
        darkColor = dark;
        lightColor = light;
    }
}
