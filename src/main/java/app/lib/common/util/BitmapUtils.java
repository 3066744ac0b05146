/*
 * Wraps a bitmap in a BitmapDrawable built with the application context's resources, so the
 * drawable takes that display's density.
 */
package app.lib.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import core.util.AppContextHolder;

public class BitmapUtils {

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmap);
    }
}
