package com.welrovan.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.welrovan.cropper.cropwindow.edge.Edge;
import com.welrovan.cropper.cropwindow.edge.EdgePair;

/** A corner of the crop window: the nearer edge follows the touch, the other keeps the ratio. */
class CornerCropHandler extends CropHandler {
    CornerCropHandler(Edge horizontalEdge, Edge verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }

    @Override
    void moveEdges(float x, float y, float targetAspectRatio, Rect bounds, float snapRadius) {
        EdgePair edges = pickEdges(x, y, targetAspectRatio);
        edges.primary.snapEdge(x, y, bounds, snapRadius, targetAspectRatio);
        edges.secondary.applyFraction(targetAspectRatio);
        if (Edge.LEFT.getPosition() < bounds.left || Edge.TOP.getPosition() < bounds.top
                || Edge.RIGHT.getPosition() > bounds.right || Edge.BOTTOM.getPosition() > bounds.bottom) {
            // the kept edge would leave the picture: it stops at the border, the other follows
            edges.secondary.alignToRect(bounds);
            edges.primary.applyFraction(targetAspectRatio);
        }
    }
}
