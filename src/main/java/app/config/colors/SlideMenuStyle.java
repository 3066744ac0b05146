/*
 * Holds the slide menu's appearance (selected and normal colors, background, header background,
 * header text color and layout type) and one click listener in static fields shared by every
 * reader. setColors touches only the two item colors, while setStyle replaces all six appearance
 * values; neither changes the listener, which is set separately and stays null until
 * setMenuListener is called.
 */
package app.config.colors;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import app.vpn.ui.R;

import cloud.zentetro.compat.moremenu.MoreMenuItemType;
import cloud.zentetro.compat.moremenu.SlideMenuType;

public class SlideMenuStyle {

    @ColorRes
    private static int selectedColor = R.color.black;
    @ColorRes
    private static int normalColor = R.color.black;
    @DrawableRes
    private static int backgroundRes = R.color.white;
    @DrawableRes
    private static int headerBgRes = R.drawable.menu_header_bg;
    @ColorRes
    private static int textColor = R.color.white;
    private static SlideMenuType menuType = SlideMenuType.TYPE0;

    // 存储菜单监听器
    private static SlideMenuStyle.MenuItemListener menuListener = null;

    public static SlideMenuStyle.MenuItemListener getMenuListener() {
        return menuListener;
    }

    @ColorRes
    public static int getTextColor() {
        return textColor;
    }

    @DrawableRes
    public static int getBackgroundRes() {
        return backgroundRes;
    }

    @DrawableRes
    public static int getHeaderBgRes() {
        return headerBgRes;
    }

    @ColorRes
    public static int getSelectedColor() {
        return selectedColor;
    }

    @ColorRes
    public static int getNormalColor() {
        return normalColor;
    }

    public static SlideMenuType getMenuType() {
        return menuType;
    }

    public static void setColors(@ColorRes int selected, @ColorRes int normal) {
        selectedColor = selected;
        normalColor = normal;
    }

    public static void setStyle(@ColorRes int selected, @ColorRes int normal, @DrawableRes int backgroundResId,
                                @DrawableRes int headerBGResId, @ColorRes int headerTextColor, SlideMenuType type) {
        selectedColor = selected;
        normalColor = normal;
        backgroundRes = backgroundResId;
        headerBgRes = headerBGResId;
        textColor = headerTextColor;
        menuType = type;
    }

    public static void setMenuListener(SlideMenuStyle.MenuItemListener listener) {
        menuListener = listener;
    }

    /**
     * Callback for a menu item click, receiving the item's type so one handler can branch over all
     * entries.
     */
    public  interface MenuItemListener {
        void onMenuItemClick(MoreMenuItemType menuType);
    }
}
