/*
 * Stateless helpers that convert between dp, sp and pixels from the context's display metrics,
 * read the screen size, widen a view's touch target, change visibility without redundant sets, and
 * clamp or linearly remap numbers.
 */
package app.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Max is applied last, so if min exceeds max the result is max; for example, clamp(5, 0, 3)
     * gives 3.
     */
    public static double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive results: 3 dp at density 2.625
     * is 7.875, plus 0.5 is 8.375, giving 8. Negative results truncate toward zero instead.
     */
    public static int dpToPx(Context ctx, float dps) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float pixels = dps * metrics.density;
        return (int) (pixels + 0.5f);
    }

    /**
     * Returns a two-element array in pixels, width at index 0 and height at index 1.
     */
    public static int[] getScreenSize(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return new int[] { size.x, size.y };
    }

    public static int getScreenWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Posting to the parent moves the work to a later main-loop pass, so getHitRect reads the
     * bounds laid out by then. A parent holds a single TouchDelegate, so a later call for another
     * child of the same parent replaces this one. Nothing happens when the view has no parent.
     */
    public static void expandTouchArea(final int upPx, final int leftPx, final int downPx, final int rightPx, final View view) {
        final View parent = (View) view.getParent();
        if (parent == null || view.getContext() == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Each side grows by value × density pixels, e.g. 2 at density 2.625 adds 5 px.
                final float touchAreaExpansionDpi = view.getContext().getResources().getDisplayMetrics().density;
                final Rect touchArea = new Rect();
                view.getHitRect(touchArea);
                touchArea.top -= scaleByDensity(upPx, touchAreaExpansionDpi);
                touchArea.left -= scaleByDensity(leftPx, touchAreaExpansionDpi);
                touchArea.bottom += scaleByDensity(downPx, touchAreaExpansionDpi);
                touchArea.right += scaleByDensity(rightPx, touchAreaExpansionDpi);
                parent.setTouchDelegate(new TouchDelegate(touchArea, view));
            }
        });
    }

    /**
     * Uses the same value on all four sides, scaled by density as in expandTouchArea.
     */
    public static void expandTouchAreaEvenly(final int margin, final View view) {
        expandTouchArea(margin, margin, margin, margin, view);
    }

    /**
     * Inverse of dpToPx with the same half-up rounding: 21 px at density 2.625 is 8.0, plus 0.5 is
     * 8.5, giving 8 dp.
     */
    public static int pxToDp(Context ctx, float pixels) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dps = pixels / metrics.density;
        return (int) (dps + 0.5f);
    }

    /**
     * Divides by scaledDensity, which includes the user's font scale, so the result differs from
     * pxToDp when the text size setting is changed.
     */
    public static int pxToSp(Context ctx, float pixels) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float sp = pixels / metrics.scaledDensity;
        return (int) (sp + 0.5f);
    }

    /**
     * Calls setVisibility only when the state actually changes. It returns the same view, or null,
     * so the call can be chained or inlined.
     */
    public static <V extends View> V setGone(final V view, final boolean gone) {
        if (view != null) {
            if (gone) {
                if (View.GONE != view.getVisibility()) {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Works like setGone but hides with INVISIBLE, which keeps the view's layout space.
     */
    public static <V extends View> V setInvisible(final V view, final boolean invisible) {
        if (view != null) {
            if (invisible) {
                if (View.INVISIBLE != view.getVisibility()) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Multiplies by scaledDensity, so the font scale applies, and rounds half up like dpToPx.
     */
    public static int spToPx(Context ctx, float sps) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float pixels = sps * metrics.scaledDensity;
        return (int) (pixels + 0.5f);
    }

    /**
     * This uses the same density scaling as expandTouchArea.
     */
    public static int toPixels(int value, DisplayMetrics metrics) {
        return scaleByDensity(value, metrics.density);
    }

    /**
     * Linear map with no clamping: mapRange(5, 0, 10, 100, 200) gives 150, and a value of 15 gives
     * 250. Equal fromMin and fromMax divide by zero, yielding infinity or NaN.
     */
    public static double mapRange(double value, double fromMin, double fromMax, double toMin, double toMax) {
        double deltaValue = value - fromMin;
        double fromRange = fromMax - fromMin;
        double toRange = toMax - toMin;
        return toMin + (deltaValue / fromRange) * toRange;
    }

    /**
     * Truncates rather than rounds: 3 at density 1.5 is 4.5, which becomes 4.
     */
    public static int scaleByDensity(int value, float density) {
        return (int) (value * density);
    }
}
