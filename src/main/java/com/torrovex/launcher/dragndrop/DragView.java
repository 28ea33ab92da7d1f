package com.torrovex.launcher.dragndrop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The image of the dragged item that follows the finger over the drag layer.
 */
@SuppressLint("ViewConstructor")
public class DragView extends View {
    private final Bitmap mBitmap;
    private final Rect mDragRegion;
    private boolean mHasDrawn;

    public DragView(Context context, Bitmap bitmap, Rect dragRegion) {
        super(context);
        mBitmap = bitmap;
        mDragRegion = dragRegion != null ? dragRegion : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** The part of the bitmap that is the icon itself. */
    public Rect getDragRegion() {
        return mDragRegion;
    }

    public boolean hasDrawn() {
        return mHasDrawn;
    }

    void show(DragLayer dragLayer, int x, int y) {
        dragLayer.addView(this, new FrameLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
        move(x, y);
    }

    void move(int x, int y) {
        setTranslationX(x);
        setTranslationY(y);
    }

    void remove() {
        if (getParent() != null) {
            ((DragLayer) getParent()).removeView(this);
        }
        mBitmap.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mHasDrawn = true;
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }
}
