/*
 * Static error icon and message pair. The icon starts at -1 and the message at null until setError
 * assigns both.
 */
package app.config;

import androidx.annotation.DrawableRes;

public class ErrorState {
    @DrawableRes
    private static int errorIconRes = -1;
    private static String errorMessage;

    public static String getErrorMessage() {
        return errorMessage;
    }

    @DrawableRes
    public static int getErrorIconRes() {
        return errorIconRes;
    }

    public static void setError(@DrawableRes int icon, String message) {
        errorIconRes = icon;
        errorMessage = message;
    }
}
