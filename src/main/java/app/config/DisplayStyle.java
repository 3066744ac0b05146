/*
 * Static fallback colour, title and body style ids, and an icon drawable. Each starts at -1,
 * meaning unset, until setStyles assigns all four in one call.
 */
package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public class DisplayStyle {
    @androidx.annotation.StyleRes
    private static int bodyStyle = -1;
    @DrawableRes
    private static int iconRes = -1;
    @androidx.annotation.StyleRes
    private static int titleStyle = -1;
    @ColorRes
    private static int fallbackColor = -1;

    public static int getIconRes() {
        return iconRes;
    }

    public static int getBodyStyle() {
        return bodyStyle;
    }

    public static int getTitleStyle() {
        return titleStyle;
    }

    public static int getFallbackColor() {
        return fallbackColor;
    }

    /**
     * Arguments run fallback, title, body, icon, which is not the field declaration order. Keep
     * call sites in this sequence.
     */
    public static void setStyles(@ColorRes int fallback, @androidx.annotation.StyleRes int title, @androidx.annotation.StyleRes int body, @DrawableRes int icon) {
        fallbackColor = fallback;
        titleStyle = title;
        bodyStyle = body;
        iconRes = icon;
    }
}
