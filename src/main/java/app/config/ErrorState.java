package app.config;

import androidx.annotation.q;

/**
 * Error icon (-1 when unset) and message, always replaced together by setError.
 */
public class ErrorState {
    @q
    private static int errorIconRes = -1;
    private static String errorMessage;

    public static String getErrorMessage() {
        return errorMessage;
    }

    @q
    public static int getErrorIconRes() {
        return errorIconRes;
    }

    public static void setError(@q int icon, String message) {
        errorIconRes = icon;
        errorMessage = message;
    }
}
