/*
 * Shows short toasts. Every overload ends in show(Context, String), which builds a LENGTH_SHORT
 * toast. The overloads without a context pass AppContextHolder's context, and showText,
 * showMessage and showResource only forward to the others.
 */
package app.lib.base.util;

import android.content.Context;
import android.widget.Toast;

import core.util.AppContextHolder;

/**
 * Short toasts. The variants without a Context use the application context.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        show(AppContextHolder.getContext(), msg);
    }

    public static void showText(Context context, String msg) {
        show(context, msg);
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showRes(int resId) {
        // The text is looked up in the application context's resources, the same context the toast
        // is then shown with.
        Context context = AppContextHolder.getContext();
        show(context, context.getString(resId));
    }

    public static void showResource(int resId) {
        showRes(resId);
    }
}
