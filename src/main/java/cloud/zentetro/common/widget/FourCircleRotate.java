/*
 * Paints four white dots a quarter turn apart on a circle centred in the view; startRotate and
 * stopRotate only hand off to the base view's startLoading and stopLoading.
 */
package cloud.zentetro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import cloud.zentetro.base.widget.LoadingCircleView;

/**
 * Waiting animation: four dots on a circle that turn while rotating.
 */
public class FourCircleRotate extends LoadingCircleView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FourCircleRotate(Context context) {
        this(context, null);
    }

    public FourCircleRotate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startRotate() {
        startLoading();
    }

    public void stopRotate() {
        stopLoading();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Dot radius is a quarter of half the shorter side, and the orbit leaves one radius spare:
        // a 100 x 60 view gives dot 7.5 and orbit 22.5, so the top dot reaches y 0.
        float dot = Math.min(cx, cy) / 4;
        float orbit = Math.min(cx, cy) - dot;
        canvas.drawCircle(cx, cy - orbit, dot, paint);
        canvas.drawCircle(cx + orbit, cy, dot, paint);
        canvas.drawCircle(cx, cy + orbit, dot, paint);
        canvas.drawCircle(cx - orbit, cy, dot, paint);
    }
}
