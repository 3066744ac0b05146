/*
 * Holds the resource IDs for button colors, backgrounds and an icon as static fields that screens
 * read through getters, so changing them at runtime restyles anything that reads them afterwards.
 * The values are resource IDs, not resolved colors, so a caller still needs a Context to turn them
 * into color ints or drawables. setColors changes only success and warning by feeding every other
 * current value back into setAllColors, which is the single place the nine themable fields are
 * written; primaryColor and goldColor are never reassigned by either.
 */
package app.config.colors;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import app.vpn.ui.R;

public class ButtonTheme {
    /**
     * 成功颜色
     */
    @ColorRes
    private static int successColor = R.color.green;
    /**
     * 警告颜色
     */
    @ColorRes
    private static int warningColor = R.color.materialOrrange;
    /**
     * 遮罩颜色
     */
    @ColorRes
    private static int overlayColor = R.color.transparent_white;
    /**
     * 半透明色
     */
    @ColorRes
    private static int transparentColor = R.color.transparent_white;
    /**
     * 浅色的文字颜色
     */
    @ColorRes
    private static int textColorLight = R.color.white;
    @DrawableRes
    private static int enabledButtonBgRes = R.drawable.shape_enable_btn_bg;
    @DrawableRes
    private static int enabledButtonBg = R.drawable.shape_enable_btn_bg;
    @DrawableRes
    private static int disabledButtonBg = R.drawable.shape_disable_btn_bg;

    @DrawableRes
    private static int fastIconRes = R.mipmap.ic_fast;
    @ColorRes
    private static int primaryColor = R.color.materialGreen;

    /**
     * 金色★
     */
    @ColorRes
    private  static  int  goldColor = R.color.gold;

    @ColorRes
    public static int getWarningColor() {
        return warningColor;
    }

    @DrawableRes
    public static int getEnabledButtonBgRes() {
        return enabledButtonBgRes;
    }

    @ColorRes
    public static int getTransparentColor() {
        return transparentColor;
    }

    @DrawableRes
    public static int getDisabledButtonBg() {
        return disabledButtonBg;
    }

    @DrawableRes
    public static int getEnabledButtonBg() {
        return enabledButtonBg;
    }

    @ColorRes
    public static int getTextColorLight() {
        return textColorLight;
    }

    @DrawableRes
    public static int getFastIconRes() {
        return fastIconRes;
    }

    /**
     * 获取主色
     */
    @ColorRes
    public static int getPrimaryColor() {
        return primaryColor;
    }

    @ColorRes
    public static int getSuccessColor() {
        return successColor;
    }

    @ColorRes
    public static int getOverlayColor() {
        return overlayColor;
    }

    @ColorRes
    public static int getGoldColor() { return goldColor;}

    /**
     * Partial update: for example setColors(R.color.red, R.color.yellow) leaves overlay,
     * transparent, text color, both enabled backgrounds, the disabled background and the fast icon
     * as they were, since their current values are passed straight through.
     */
    public static void setColors(@ColorRes int success, @ColorRes int warning) {
        setAllColors(success, warning, overlayColor, transparentColor, textColorLight, enabledButtonBgRes,
                enabledButtonBg, disabledButtonBg, fastIconRes);
    }

    /**
     * Overwrites all nine fields at once with no checks, so a caller must supply a usable ID for
     * every argument; whatever is passed, including 0, is stored and returned by the matching
     * getter.
     */
    public static void setAllColors(@ColorRes int success, @ColorRes int warning, @ColorRes int overlay,
                                    @ColorRes int transparent, @ColorRes int textColor, @DrawableRes int enableBgRes,
                                    @DrawableRes int enableBg, @DrawableRes int disableBg, @DrawableRes int fastIcon) {
        successColor = success;
        warningColor = warning;
        overlayColor = overlay;
        transparentColor = transparent;
        textColorLight = textColor;
        enabledButtonBgRes = enableBgRes;
        enabledButtonBg = enableBg;
        disabledButtonBg = disableBg;
        fastIconRes = fastIcon;
    }
}
