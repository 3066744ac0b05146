/*
 * Draws an animated check mark as two straight strokes: the short left stroke grows first, then
 * the long right one. playCheckAnimation, started by each constructor, uses a repeating posted
 * task to advance two progress counters from 0 to 100 and requests a redraw at each step. onDraw
 * turns the counters into line end points scaled to the view's current size.
 */
package cloud.zentetro.compat.vpn.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import shared.lib.ui.R;
import app.config.colors.ButtonTheme;

public class CheckMarkView extends View {
    private Paint paint;

    /**
     * Both counters run from 0 to this value, and onDraw divides each stroke's length by it.
     */
    private final int maxProgress = 100;
    private int firstProgress = 0;
    private int secondProgress = 0;
    /**
     * Cleared when the second stroke completes, which stops the task from reposting itself.
     */
    private boolean running = true;
    private int bgColor;
    /**
     * Delay in milliseconds between animation steps.
     */
    private int speed;
    private int paintWidth;

    public CheckMarkView(Context context) {
        this(context, null);
    }

    public CheckMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VPNServerCheckMarkView);
        bgColor = array.getColor(R.styleable.VPNServerCheckMarkView_checkBgColor, 0xff00ff00);
        // The default stroke width is 10 pixels, since the unit passed to applyDimension is plain
        // px.
        paintWidth = array.getDimensionPixelSize(R.styleable.VPNServerCheckMarkView_checkPaintWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, getResources().getDisplayMetrics()));
        speed = array.getInt(R.styleable.VPNServerCheckMarkView_checkSpeed, 10);
        array.recycle();

        paint = new Paint();
        // Stroke colour comes from ButtonTheme's warning colour, while the four-argument
        // constructor below uses its bgColor argument instead.
        paint.setColor(context.getResources().getColor(ButtonTheme.getWarningColor()));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(paintWidth);
        playCheckAnimation();
    }

    public CheckMarkView(Context context, int bgColor, int speed, int paintWidth) {
        super(context);
        this.bgColor = bgColor;
        this.speed = speed;
        this.paintWidth = paintWidth;
        paint = new Paint();
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(paintWidth);
        playCheckAnimation();
    }

    /**
     * Advances the first stroke, then the second, to full length, requesting a redraw after each step.
     */
    public void playCheckAnimation() {
        running = true;
        firstProgress = 0;
        secondProgress = 0;

        // The second stroke starts in the same pass where the first reaches 100. The animation
        // therefore ends after 199 passes, one every speed ms, with both values at 100.
        post(new Runnable() {
            @Override
            public void run() {
                if (firstProgress < maxProgress) {
                    firstProgress++;
                }
                if (firstProgress >= maxProgress && secondProgress < maxProgress) {
                    secondProgress++;
                }
                if (secondProgress >= maxProgress) {
                    running = false;
                }
                postInvalidate();
                if (running) {
                    postDelayed(this, speed);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // End points are inset by half the stroke width so the thick line stays inside the view.
        int paintRadius = paintWidth / 2;

        float startX1 = paintRadius;
        float startY1 = height / 2;
        float endX1 = width / 2 - paintRadius;
        float endY1 = height - paintRadius;
        // Each stop point is the start plus progress hundredths of the segment. With a 100x100
        // view and a 10 px stroke, the first stroke runs from (5,50) to (45,95), so at progress 50
        // it stops at (25,72.5).
        float stopX1 = startX1 + ((endX1 - startX1) / maxProgress) * firstProgress;
        float stopY1 = startY1 + ((endY1 - startY1) / maxProgress) * firstProgress;

        float startX2 = endX1;
        float startY2 = endY1;
        float endX2 = width - paintRadius;
        // The second stroke rises from the first stroke's end to the top right, which is (95,0) in
        // the example above.
        float endY2 = 0;
        float stopX2 = startX2 + ((endX2 - startX2) / maxProgress) * secondProgress;
        float stopY2 = startY2 + ((endY2 - startY2) / maxProgress) * secondProgress;

        canvas.drawLine(startX1, startY1, stopX1, stopY1, paint);
        canvas.drawLine(startX2, startY2, stopX2, stopY2, paint);
    }

}
