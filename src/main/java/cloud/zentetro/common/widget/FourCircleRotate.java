package cloud.zentetro.common.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Waiting animation: four dots on a circle that turn while rotating.
 */
public class FourCircleRotate extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ObjectAnimator animator;

    public FourCircleRotate(Context context) {
        this(context, null);
    }

    public FourCircleRotate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startRotate() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.start();
    }

    public void stopRotate() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dot = Math.min(cx, cy) / 4;
        float orbit = Math.min(cx, cy) - dot;
        canvas.drawCircle(cx, cy - orbit, dot, paint);
        canvas.drawCircle(cx + orbit, cy, dot, paint);
        canvas.drawCircle(cx, cy + orbit, dot, paint);
        canvas.drawCircle(cx - orbit, cy, dot, paint);
    }
}
