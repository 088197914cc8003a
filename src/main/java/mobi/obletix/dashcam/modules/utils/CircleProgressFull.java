/*
 * Draws a fixed ring with an arc over it; the drawing never changes between frames. Every
 * constructor ends in the three-argument one, which converts the stroke from dp to pixels and sets
 * up a translucent white ring paint and an opaque white arc paint with round caps.
 */
package mobi.obletix.dashcam.modules.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate progress ring: a full faint circle with a bright arc on it. The layout rotates
 * the view to show that work goes on.
 */
public class CircleProgressFull extends View {
    private static final float STROKE_DP = 2.5f;
    private static final float ARC_DEGREES = 90;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressFull(Context context) {
        this(context, null);
    }

    public CircleProgressFull(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressFull(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At a density of 3.0 the stroke is 2.5 × 3 = 7.5 px.
        final float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(0x55, 0xff, 0xff, 0xff));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on their path, so the bounds are inset by half the stroke. Without
        // the inset, the outer 3.75 px at density 3 would be clipped at the view's edge.
        final float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, ringPaint);
        // Android measures angles clockwise from three o'clock, so -90 starts at the top and the
        // arc sweeps a quarter turn to the right side.
        canvas.drawArc(bounds, -90, ARC_DEGREES, false, arcPaint);
    }
}
