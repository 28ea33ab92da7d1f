package com.torrovex.launcher.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The search bar's background: shape 0 a rectangle, 1 a pill, 2 an outlined box, in the given
 * colour.
 */
public class SearchDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mShape;
    private int mLogo;

    public SearchDrawable(Context context, int shape, int color, int logo) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mShape = shape;
        mLogo = logo;
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        if (mShape == 2) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * mDensity);
            r.inset(mDensity, mDensity);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }
        float radius = mShape == 1 ? r.height() / 2 : 0;
        canvas.drawRoundRect(r, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
