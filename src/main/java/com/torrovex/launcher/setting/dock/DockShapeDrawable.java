package com.torrovex.launcher.setting.dock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The dock background in the chosen shape, colour and opacity. Shape 0 is a plain rectangle;
 * higher shapes round the corners more (4 dp a step). Under the navigation bar it is drawn only
 * when navBarBg is set, or in the settings preview.
 */
public class DockShapeDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mCornerRadius;
    private final boolean mNavBarBg;
    private boolean mIsSetting;
    private int mNavHeight;

    public DockShapeDrawable(Context context, int shape, int color, int alpha, boolean navBarBg) {
        mCornerRadius = shape * 4 * context.getResources().getDisplayMetrics().density;
        mNavBarBg = navBarBg;
        mPaint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void setIsSetting(boolean isSetting) {
        mIsSetting = isSetting;
    }

    public void setNavHeight(int navHeight) {
        mNavHeight = navHeight;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        if (!mNavBarBg && !mIsSetting) {
            r.bottom -= mNavHeight;
        }
        canvas.drawRoundRect(r, mCornerRadius, mCornerRadius, mPaint);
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
