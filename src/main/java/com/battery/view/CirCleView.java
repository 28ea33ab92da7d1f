package com.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pulsing circle: each advance() grows it a step, reset() starts it small again.
 */
public class CirCleView extends View {
    private static final int STEPS = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public CirCleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void advance() {
        step = Math.min(STEPS, step + 1);
        invalidate();
    }

    public void reset() {
        step = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        paint.setAlpha(255 - 200 * step / STEPS);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.5f + 0.5f * step / STEPS), paint);
    }
}
