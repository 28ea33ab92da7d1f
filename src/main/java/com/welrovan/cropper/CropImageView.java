package com.welrovan.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.welrovan.cropper.cropwindow.edge.Edge;
import com.welrovan.cropper.cropwindow.handle.CropHandle;

/**
 * Shows a picture with a crop window over it: the largest centred window of the set aspect
 * ratio to start with; its inside drags it and its corners resize it (keeping the ratio when it
 * is fixed). Outside the window the picture is dimmed.
 */
public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int guidelines;
    /** The picture's place in the view. */
    private final Rect bitmapRect = new Rect();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final float touchTolerance;
    private CropHandle pressed;
    /** From the point pressed inside the window to its centre, kept while the window is dragged. */
    private float touchOffsetX;
    private float touchOffsetY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        touchTolerance = 24 * getResources().getDisplayMetrics().density;
        dimPaint.setColor(0xB0000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        resetCropWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCropWindow();
    }

    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        resetCropWindow();
    }

    /** 0: no guidelines, 1: while touched, 2: always. */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    private float aspectRatio() {
        return (float) aspectRatioX / aspectRatioY;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resetCropWindow();
    }

    /** Places the window: the largest centred window of the ratio (or the whole picture). */
    private void resetCropWindow() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        RectF drawn = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        matrix.mapRect(drawn);
        drawn.round(bitmapRect);
        float width = bitmapRect.width();
        float height = bitmapRect.height();
        if (fixedAspectRatio) {
            if (width / height > aspectRatio()) {
                width = height * aspectRatio();
            } else {
                height = width / aspectRatio();
            }
        }
        Edge.LEFT.setPosition(bitmapRect.centerX() - width / 2);
        Edge.RIGHT.setPosition(bitmapRect.centerX() + width / 2);
        Edge.TOP.setPosition(bitmapRect.centerY() - height / 2);
        Edge.BOTTOM.setPosition(bitmapRect.centerY() + height / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float l = Edge.LEFT.getPosition();
        float t = Edge.TOP.getPosition();
        float r = Edge.RIGHT.getPosition();
        float b = Edge.BOTTOM.getPosition();
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, t, dimPaint);
        canvas.drawRect(bitmapRect.left, b, bitmapRect.right, bitmapRect.bottom, dimPaint);
        canvas.drawRect(bitmapRect.left, t, l, b, dimPaint);
        canvas.drawRect(r, t, bitmapRect.right, b, dimPaint);
        canvas.drawRect(l, t, r, b, borderPaint);
        if (guidelines == 2 || (guidelines == 1 && pressed != null)) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, borderPaint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = CropHandle.at(event.getX(), event.getY(), touchTolerance);
                boolean inside = pressed == CropHandle.CENTER;
                touchOffsetX = inside ? (Edge.LEFT.getPosition() + Edge.RIGHT.getPosition()) / 2 - event.getX() : 0;
                touchOffsetY = inside ? (Edge.TOP.getPosition() + Edge.BOTTOM.getPosition()) / 2 - event.getY() : 0;
                return pressed != null;
            case MotionEvent.ACTION_MOVE:
                if (pressed != null) {
                    float x = event.getX() + touchOffsetX;
                    float y = event.getY() + touchOffsetY;
                    if (fixedAspectRatio) {
                        pressed.updateCropWindow(x, y, aspectRatio(), bitmapRect, touchTolerance / 2);
                    } else {
                        pressed.updateCropWindow(x, y, bitmapRect, touchTolerance / 2);
                    }
                    invalidate();
                }
                return true;
            default:
                pressed = null;
                invalidate();
                return true;
        }
    }

    /** The picture's part under the crop window, at the picture's own size. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        if (bitmapRect.isEmpty()) {
            // not laid out: the window is the largest centred window of the ratio
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (fixedAspectRatio && (float) w / h > aspectRatio()) {
                w = Math.round(h * aspectRatio());
            } else if (fixedAspectRatio) {
                h = Math.round(w / aspectRatio());
            }
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        }
        float scale = (float) bitmap.getWidth() / bitmapRect.width();
        int x = clamp(Math.round((Edge.LEFT.getPosition() - bitmapRect.left) * scale), bitmap.getWidth() - 1);
        int y = clamp(Math.round((Edge.TOP.getPosition() - bitmapRect.top) * scale), bitmap.getHeight() - 1);
        int w = clamp(Math.round(Edge.getWidth() * scale), bitmap.getWidth() - x);
        int h = clamp(Math.round(Edge.getHeight() * scale), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }
}
