package com.welrovan.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.welrovan.cropper.cropwindow.edge.Edge;

/** The inside of the crop window: moves the whole window, kept within the picture. */
class CenterCropHandler extends CropHandler {
    CenterCropHandler() {
        super(null, null);
    }

    @Override
    void moveEdges(float x, float y, float targetAspectRatio, Rect bounds, float snapRadius) {
        float dx = x - (Edge.LEFT.getPosition() + Edge.RIGHT.getPosition()) / 2;
        float dy = y - (Edge.TOP.getPosition() + Edge.BOTTOM.getPosition()) / 2;
        dx = Math.max(bounds.left - Edge.LEFT.getPosition(), Math.min(bounds.right - Edge.RIGHT.getPosition(), dx));
        dy = Math.max(bounds.top - Edge.TOP.getPosition(), Math.min(bounds.bottom - Edge.BOTTOM.getPosition(), dy));
        Edge.LEFT.move(dx);
        Edge.RIGHT.move(dx);
        Edge.TOP.move(dy);
        Edge.BOTTOM.move(dy);
    }
}
