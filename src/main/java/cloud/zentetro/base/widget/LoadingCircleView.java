/*
 * Draws a fixed 270-degree arc and spins the whole view with a rotation animator to show loading.
 * setBarColor recolours the paint. startLoading creates the animator once and restarts it.
 * stopLoading cancels it, which leaves the view at its current angle.
 */
package cloud.zentetro.base.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner: an arc of the bar colour that turns while loading. start/stop are the same as
 * startLoading/stopLoading.
 */
public class LoadingCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ObjectAnimator animator;

    public LoadingCircleView(Context context) {
        this(context, null);
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Four density-independent pixels are converted to pixels, so a density of 3.0 gives a 12
        // px stroke.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startLoading() {
        // The animator is built once and reused, so repeated starts do not stack animators. It
        // makes one even turn per second and repeats forever.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void start() {
        startLoading();
    }

    public void stop() {
        stopLoading();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so half its width is inset on each side to keep it
        // unclipped. A 12 px stroke puts the arc 6 px in.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 270, false, paint);
    }
}
