/*
 * Static session data: a token, style and icon resource ids, an accent colour and an active flag.
 * Resource ids start at -1, which matches UNSET_VALUE. setSession assigns the token and four ids
 * together, while the active flag changes only through setActive.
 */
package app.config;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class SessionState {
    private static String sessionToken;
    @StringRes
    private static int primaryStyle = -1;
    @DrawableRes
    private static int secondaryStyle = -1;
    @ColorRes
    private static int accentColor = -1;
    @DrawableRes
    private static int secondaryIcon = -1;
    @DrawableRes
    private static int primaryIcon = -1;
    private static boolean active;
    /**
     * Equal to the -1 the resource fields start with, so comparing a getter with it tells whether
     * setSession has run.
     */
    public static final int UNSET_VALUE = -1;

    public static String getSessionToken() {
        return sessionToken;
    }

    public static int getPrimaryStyle() {
        return primaryStyle;
    }

    public static int getSecondaryStyle() {
        return secondaryStyle;
    }

    public static int getAccentColor() {
        return accentColor;
    }

    public static int getSecondaryIcon() {
        return secondaryIcon;
    }

    public static int getPrimaryIcon() {
        return primaryIcon;
    }

    /**
     * Arguments run token, primary style, primary icon, secondary icon, secondary style. The two
     * icons sit between the two styles, so the call order matters.
     */
    public static void setSession(String token, @StringRes int primary, @DrawableRes int primaryIconRes, @DrawableRes int secondaryIconRes, @DrawableRes int secondary) {
        sessionToken = token;
        primaryStyle = primary;
        primaryIcon = primaryIconRes;
        secondaryIcon = secondaryIconRes;
        secondaryStyle = secondary;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
