package com.welrovan.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.welrovan.cropper.cropwindow.edge.Edge;

/** What a touch on the crop window holds: one of its corners, or its inside. */
public enum CropHandle {
    TOP_LEFT(new CornerCropHandler(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new CornerCropHandler(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new CornerCropHandler(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new CornerCropHandler(Edge.BOTTOM, Edge.RIGHT)),
    CENTER(new CenterCropHandler());

    private final CropHandler handler;

    CropHandle(CropHandler handler) {
        this.handler = handler;
    }

    /** The handle at (x, y), or null when the touch is outside the window. */
    public static CropHandle at(float x, float y, float tolerance) {
        float left = Edge.LEFT.getPosition();
        float top = Edge.TOP.getPosition();
        float right = Edge.RIGHT.getPosition();
        float bottom = Edge.BOTTOM.getPosition();
        boolean nearLeft = Math.abs(x - left) <= tolerance;
        boolean nearRight = Math.abs(x - right) <= tolerance;
        boolean nearTop = Math.abs(y - top) <= tolerance;
        boolean nearBottom = Math.abs(y - bottom) <= tolerance;
        if (nearTop && nearLeft) {
            return TOP_LEFT;
        } else if (nearTop && nearRight) {
            return TOP_RIGHT;
        } else if (nearBottom && nearLeft) {
            return BOTTOM_LEFT;
        } else if (nearBottom && nearRight) {
            return BOTTOM_RIGHT;
        }
        return x > left && x < right && y > top && y < bottom ? CENTER : null;
    }

    public void updateCropWindow(float x, float y, float targetAspectRatio, Rect bounds, float snapRadius) {
        handler.moveEdges(x, y, targetAspectRatio, bounds, snapRadius);
    }

    /** Without a set ratio: a corner's two edges both follow the touch; the inside moves the window. */
    public void updateCropWindow(float x, float y, Rect bounds, float snapRadius) {
        if (this == CENTER) {
            handler.moveEdges(x, y, 1f, bounds, snapRadius);
        } else {
            handler.clampEdges(x, y, bounds, snapRadius);
        }
    }
}
