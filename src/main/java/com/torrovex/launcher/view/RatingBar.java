package com.torrovex.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars in a row; while clickable, a touch sets the rating to the star under the finger.
 */
public class RatingBar extends View {
    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STARS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mStarStep;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public void setStar(float rating) {
        mStarStep = Math.max(0, Math.min(STARS, rating));
        invalidate();
        if (mListener != null) {
            mListener.onRatingChange(mStarStep);
        }
    }

    public float getStarStep() {
        return mStarStep;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float starWidth = getWidth() / (float) STARS;
            float rating = (float) Math.ceil(Math.max(1, event.getX()) / starWidth);
            if (rating != mStarStep) {
                setStar(rating);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float starWidth = getWidth() / (float) STARS;
        float radius = Math.min(starWidth, getHeight()) * 0.45f;
        for (int i = 0; i < STARS; i++) {
            float cx = starWidth * (i + 0.5f);
            float cy = getHeight() / 2f;
            mStar.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? radius : radius * 0.45f;
                float x = cx + (float) (Math.cos(angle) * r);
                float y = cy + (float) (Math.sin(angle) * r);
                if (p == 0) {
                    mStar.moveTo(x, y);
                } else {
                    mStar.lineTo(x, y);
                }
            }
            mStar.close();
            mPaint.setColor(i < mStarStep ? 0xFFFFC107 : 0x40000000);
            canvas.drawPath(mStar, mPaint);
        }
    }
}
