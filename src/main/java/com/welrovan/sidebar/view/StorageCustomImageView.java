package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The storage card's ring: the used share of the space drawn as an arc of 0 to 360 degrees from
 * the top.
 */
public class StorageCustomImageView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mAngle;

    public StorageCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFF4FC3F7);
    }

    public void setAngle(int angle) {
        mAngle = angle;
        invalidate();
    }

    public int getAngle() {
        return mAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        mPaint.setStrokeWidth(stroke);
        mBounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawArc(mBounds, -90, mAngle, false, mPaint);
    }
}
