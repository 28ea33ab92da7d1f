package com.da.config.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.ads.config.ViewAttrs;
import com.welrovan.oreo.R;

/**
 * Plays a raw-resource GIF through Movie, scaled down to fit the measure constraints and centred
 * in the view.
 */
public class GifView extends View {

    private int resId = 0;
    private Movie movie = null;

    private long startTime = 0;

    private int movieTime = 0;

    private float drawX = 0;
    private float drawY = 0;
    private float scale = 0;

    private int movieWidth = 0;
    private int movieHeight = 0;

    private boolean visible = true;
    private boolean runOnce = false;

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movie drawing needs a software layer; hardware-accelerated canvases do not render it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray ta = context.obtainStyledAttributes(attrs, ViewAttrs.GifView, defStyleAttr, R.style.Widget_GifView);
        // Index 0 is the resource id and index 1 is the run-once flag, in the order of
        // ViewAttrs.GifView.
        resId = ta.getResourceId(0, -1);
        runOnce = ta.getBoolean(1, false);
        ta.recycle();
        if (resId != -1)
            movie = Movie.decodeStream(getResources().openRawResource(resId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (movie != null) {
                // When runOnce is true, movieTime stays 0, so only the first frame is drawn and no
                // redraw is scheduled.
                if (!runOnce) {
                    long now = SystemClock.uptimeMillis();
                    if (startTime == 0) {
                        startTime = now;
                    }

                    long dur = movie.duration();
                    // A zero duration, as for a single-frame image, would make the modulo divide
                    // by zero.
                    if (dur == 0) {
                        dur = 1000;
                    }
                    movieTime = (int) ((now - startTime) % dur);
                    drawFrame(canvas);
                    scheduleRedraw();
                } else {
                    drawFrame(canvas);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Must movie.setTime(time);
     */
    private void drawFrame(Canvas canvas) {
        // The frame must be selected before draw, otherwise the previous frame is shown.
        movie.setTime(movieTime);

        canvas.save();
        canvas.scale(scale, scale);
        // The offsets are divided by scale because the canvas is already scaled; this keeps the
        // centring in view pixels.
        movie.draw(canvas, drawX / scale, drawY / scale);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    private void scheduleRedraw() {
        if (visible) {
            super.postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        drawX = (getWidth() - movieWidth) / 2f;
        drawY = (getHeight() - movieHeight) / 2f;
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;

        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float scaleH = 1f;
            float scaleW = 1f;

            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);
            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                // The ratio is movie size over available size. For a 400 px movie in 200 px,
                // scaleW is 2, and the final scale of 0.5 fits it. A smaller movie is enlarged to
                // fill the limit. A maximum of 0 gives an infinite ratio and a scale of 0.
                scaleW = movieWidth * 1f / maximumWidth;
            }
            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);
            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                scaleH = movieHeight * 1f / maximumHeight;
            }

            float scale = Math.max(scaleW, scaleH);
            scale = 1f / scale;

            this.scale = scale;

            // The stored sizes are the scaled ones that onLayout uses for centring.
            width = (int) (movieWidth * scale);
            this.movieWidth = width;
            height = (int) (movieHeight * scale);
            this.movieHeight = height;
        } else {
            width = getSuggestedMinimumWidth();
            height = getSuggestedMinimumHeight();

        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

    }
}
