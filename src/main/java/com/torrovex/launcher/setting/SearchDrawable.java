package com.torrovex.launcher.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.welrovan.oreo.R;

/**
 * The search bar's background in the given colour: shape 0 a rectangle, 1 a pill, 2 an outlined
 * box, 3 a rectangle and 4 a round box that also hold the search logo (logo is its index in
 * pref_search_logo), drawn smaller when scaled.
 */
public class SearchDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Context mContext;
    private final float mDensity;
    private int mShape;
    private int mLogo;
    private boolean mScaleLogo;

    public SearchDrawable(Context context, int shape, int color, int logo) {
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        mShape = shape;
        mLogo = logo;
        mPaint.setColor(color);
    }

    public void upDate(int shape, int color) {
        mShape = shape;
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setLogo(int logo) {
        mLogo = logo;
        mScaleLogo = false;
        invalidateSelf();
    }

    /** The logo drawn smaller, for the wide logos in the round box. */
    public void setScaleLogo(int logo) {
        mLogo = logo;
        mScaleLogo = true;
        invalidateSelf();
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
        float radius = mShape == 1 || mShape == 4 ? r.height() / 2 : 0;
        canvas.drawRoundRect(r, radius, radius, mPaint);
        if (mShape == 3 || mShape == 4) {
            TypedArray logos = mContext.getResources().obtainTypedArray(R.array.pref_search_logo);
            Drawable logo = mLogo >= 0 && mLogo < logos.length() ? logos.getDrawable(mLogo) : null;
            logos.recycle();
            if (logo != null) {
                int size = (int) (Math.min(r.width(), r.height()) * (mScaleLogo ? 0.5f : 0.7f));
                Rect b = getBounds();
                logo.setBounds(b.centerX() - size / 2, b.centerY() - size / 2, b.centerX() + size / 2, b.centerY() + size / 2);
                logo.draw(canvas);
            }
        }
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
