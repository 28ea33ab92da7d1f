/*
 * Shows a bitmap scaled to cover the whole view through an image matrix, and pans it along the
 * cropped axis by a progress fraction from 0 to 1. A bitmap being set and each layout both rebuild
 * a centered cover matrix. setProgress rebuilds the matrix at a given fraction, and a fling
 * animates that fraction through PROGRESS. Drags and pinches edit the same matrix directly. onDraw
 * reads the matrix back to recompute progress and report it to the listener. baseMatrix, progress
 * and translateRange are state shared by all of these paths.
 */
package com.welrovan.theme.store;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.util.Arrays;

public class TransformSetImageView extends ImageView {
    private Matrix baseMatrix;
    private float progress = 0.5f;
    private Bitmap bitmap;
    private float[] matrixValues;
    /**
     * Horizontal scale recorded on the first draw; onTouchEvent treats a larger scale as zoomed
     * in.
     */
    private float initialScale ;
    /**
     * Scaled-width slack, zero or negative when the image is wider than the view; onScroll keeps
     * the horizontal offset between this value and 0.
     */
    private float translateRange = 0;
    private boolean initialScalePending;
    public interface ProgressListener {
    }

    private ProgressListener listener;

    public float getProgress() {
        return progress;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Picks the larger of the two ratios so the bitmap covers the view, then centers the overflow.
     * For a 1080x1920 view and a 2160x1920 bitmap: sx=0.5, sy=1, so maxScale=1 and
     * translateX=(1080-2160)/2=-540. Returns null with no bitmap. The first call takes the view's
     * own image matrix and reuses it after that.
     */
    public Matrix computeFitMatrix() {
        if (bitmap == null) {
            return null;
        }

        if (baseMatrix == null) {
            baseMatrix = getImageMatrix();
        }

        // The post operations compose onto what is already there, so the matrix is cleared first.
        baseMatrix.reset();

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();

        final float bw = bitmap.getWidth();
        final float bh = bitmap.getHeight();

        final float sx = viewWidth / bw;
        final float sy = viewHeight / bh;

        final float maxScale = Math.max(sx, sy);

        float translateX = 0;
        float translateY = 0;

        // 根据较大的缩放比，决定从哪边裁切
        if (sx < sy) {
            translateX = (viewWidth - bw * maxScale) / 2.0f;
            translateRange = viewWidth - bw * maxScale;
        } else {
            translateY = (viewHeight - bh * maxScale) / 2.0f;
            translateRange = viewWidth - bw * maxScale;
        }
        baseMatrix.postScale(maxScale, maxScale);
        baseMatrix.postTranslate(translateX, translateY);
        return baseMatrix;
    }

    /**
     * Stores the fraction even when there is no bitmap or matrix yet. Otherwise it rebuilds the
     * matrix from scratch, so any pinch or drag offset is dropped. Progress 0 aligns the left or
     * top edge and 1 aligns the opposite edge.
     */
    public void setProgress(float progress) {
        this.progress = progress;

        // 尚未设置图像数据，返回。
        if (bitmap == null) {
            return;
        }

        // 尚未计算过matrix，返回。
        if (baseMatrix == null) {
            return;
        }

        baseMatrix.reset();

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();

        final float bw = bitmap.getWidth();
        final float bh = bitmap.getHeight();

        final float sx = viewWidth / bw;
        final float sy = viewHeight / bh;

        final float maxScale = Math.max(sx, sy);

        float translateX = 0;
        float translateY = 0;

        // 根据较大的缩放比，决定从哪边裁切
        if (sx < sy) { // 宽高比 < 图像宽高比
            // In the 1080-wide example, progress 0.25 gives translateX = -1080 * 0.25 = -270.
            translateX = (viewWidth - (bw * maxScale)) * progress;
            translateRange = viewWidth - (bw * maxScale);
        } else { // 宽高比 >= 图像宽高比
            translateY = (viewHeight - (bh * maxScale)) * progress;
            translateRange = viewWidth - (bw * maxScale);
        }
        baseMatrix.postScale(maxScale, maxScale);
        baseMatrix.postTranslate(translateX, translateY);

        // The view is redrawn, and onDraw then derives progress from this matrix again.
        setImageMatrix(baseMatrix);
        invalidate();
    }

    /**
     * Every touch event is fed to this detector from onTouchEvent.
     */
    public GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener());

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private int minFlingDistance = 40;
        private int minFlingVelocity = 2000;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true; // 返回true表示事件被消耗
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A leftward move of more than 40 px faster than 2000 px/s counts as a fling. Speed
            // divided by 4000, capped at 1, sets how much of the remaining way to 1 the progress
            // moves. For example, -3000 px/s gives 0.75, so a progress of 0.2 becomes 0.2 + 0.8 *
            // 0.75 = 0.8 over 400 ms.
            if (e1.getX() - e2.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
                // Fling left
                float velocityFraction = Math.min(1f, Math.abs(velocityX) / minFlingVelocity / 2);
                float finalProgress = progress + (1 - progress) * velocityFraction;
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        TransformSetImageView.this, PROGRESS, progress, finalProgress);

                animator.setDuration(400);
                animator.setInterpolator(new DecelerateInterpolator());
                startAnimation(TransformSetImageView.this, animator);

            } else if (e2.getX() - e1.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
                // Fling right
                float velocityFraction = Math.min(1f, Math.abs(velocityX) / minFlingVelocity / 2);
                // A rightward fling moves progress toward 0 by the same fraction, so 0.8 with a
                // fraction of 0.5 becomes 0.4.
                float finalProgress = progress - progress * velocityFraction;
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        TransformSetImageView.this, PROGRESS, progress, finalProgress );

                animator.setDuration(400);
                animator.setInterpolator(new DecelerateInterpolator());
                startAnimation(TransformSetImageView.this, animator);

            }
            // SimpleOnGestureListener returns false here, so the fling is not reported as
            // consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float[] values = new float[9];
            baseMatrix.getValues(values);
            Log.e("TransformSetImageView", "onScroll: tanslateX = "+values[2]);
            Log.e("TransformSetImageView", "onScroll: tanslateY = "+values[5]);
            // distanceX is the previous position minus the current one, so it is negated to follow
            // the finger.
            float translateX = -distanceX;

            float tanslateY = values[5];
            float tanslateX = values[2];
            // The move applies only if the new horizontal offset stays within translateRange..0,
            // so no gap opens at either edge. At offset -500 with a range of -1080, a delta of
            // -600 would give -1100 and is skipped. Vertical drag is ignored.
            if (tanslateX + translateX <= 0 && tanslateX + translateX >= translateRange) {
                baseMatrix.postTranslate(translateX, 0);
            }
            setImageMatrix(baseMatrix);
            invalidate();
            return true;
        }
    }

    /**
     * Cancels any running animator first so two animations never write progress at once. An
     * AnimationEndListener bound to the view is attached before start.
     */
    static void startAnimation(TransformSetImageView file, ObjectAnimator animator) {
        if (file.animator != null) {
            file.animator.cancel();
        }
        file.animator = animator;
        file.animator.addListener(new AnimationEndListener(file));
        file.animator.start();
    }

    ObjectAnimator animator;

    /**
     * Lets ObjectAnimator drive setProgress on each frame and read the start value from
     * getProgress.
     */
    public static final Property<TransformSetImageView, Float> PROGRESS =
            new Property<TransformSetImageView, Float>(Float.class, "progress") {
                @Override
                public Float get(TransformSetImageView object) {
                    return object.getProgress();
                }
                @Override
                public void set(TransformSetImageView object, Float value) {
                    object.setProgress(value);
                }
            };

    /**
     * Scales the shared matrix around the pinch focus point. currentScale keeps the running
     * product within one gesture and is reset when the gesture ends.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float currentScale = 1.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            currentScale *= detector.getScaleFactor();
            baseMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                    detector.getFocusX(), detector.getFocusY());


            setImageMatrix(baseMatrix);
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            currentScale = 1.0f;
        }
    }
    public TransformSetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        setScaleType(ScaleType.MATRIX);
        initialScalePending = true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The live matrix may have been changed by setProgress, a drag or a pinch, so progress is
        // derived from it rather than trusted.
        baseMatrix = getImageMatrix();

        float[] values = new float[9];
        baseMatrix.getValues(values);

        Log.e("TransformSetImageView", "TransformSetImageView: image view  ="+Arrays.toString(values));
        Log.e("TransformSetImageView", "onDraw: scaleX = "+values[Matrix.MSCALE_X]);
        Log.e("TransformSetImageView", "onDraw: scaleY = "+values[Matrix.MSCALE_Y]);
        Log.e("TransformSetImageView", "onDraw: translate Y = "+values[Matrix.MTRANS_Y]);

        Log.e("TransformSetImageView", "onDraw: translate X = "+values[Matrix.MTRANS_X]);

        if (bitmap != null) {
            final float translateX = values[Matrix.MTRANS_X];

            final float viewWidth = getWidth();
            final float viewHeight = getHeight();

            final float bw = bitmap.getWidth();
            final float bh = bitmap.getHeight();

            // When the slide range (the view width minus the scaled bitmap width) is nonzero,
            // divides by it, then clamps the result to 0..1.
            final float slideRange = viewWidth - bw * values[Matrix.MSCALE_X];
            if (slideRange != 0) {
                // With translateX -270 and slideRange -1080 this gives 0.25. When the range is 0
                // the previous progress is kept.
                progress = translateX / slideRange;
            }

            if (progress < 0) {
                progress = 0;
            }
            if (progress > 1) {
                progress = 1;
            }

            ProgressListener listener = this.listener;
            if (listener != null) {
                ((WallpaperSetActivity) listener).onSlide(progress);
            }
        }

        // Only the first draw sets the baseline; values[0] is the horizontal scale.
        if (initialScalePending) {
            initialScalePending = false;
            initialScale = values[0];
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout recenters the image using the current view size.
        if (bitmap != null) {
            setImageMatrix(computeFitMatrix());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        // While zoomed past the first drawn scale, a move asks the parent not to intercept, so the
        // drag pans the image. Control goes back to the parent once the image's right edge (offset
        // plus scaled width) is left of the screen's right edge.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrixValues = new float[9];
            if (baseMatrix == null) {
                baseMatrix = getImageMatrix();
            }
            baseMatrix.getValues(matrixValues);
            if (matrixValues[Matrix.MSCALE_X] > initialScale) {
                getParent().requestDisallowInterceptTouchEvent(true);
                float scale = matrixValues[Matrix.MSCALE_X];
                if (getDrawable() != null) { // 防止空指针
                    float imageWidth = getDrawable().getIntrinsicWidth();
                    float scaledWidth = imageWidth * scale;

                    // 获取屏幕宽度
                    int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                    if (screenWidth - scaledWidth > matrixValues[Matrix.MTRANS_X]) {
                        getParent().requestDisallowInterceptTouchEvent(false);

                    }
                }

            }
        }

        // Every event is consumed so that later moves and ups keep reaching this view.
        return true;
    }

    /**
     * Keeps the bitmap before computing the matrix so that computeFitMatrix sees it. Before layout
     * the width is 0, which gives a scale of 0 until onLayout recomputes it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // 记录bitmap对象
        bitmap = bm;
        // 设置imageView自身的matrix
        setImageMatrix(computeFitMatrix());
    }
}
