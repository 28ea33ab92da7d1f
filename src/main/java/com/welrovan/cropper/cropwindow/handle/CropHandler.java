/*
 * Base for drag handles that move one side checked against TOP and BOTTOM (firstEdge) and one side
 * checked against LEFT and RIGHT (secondEdge) of the shared Edge rectangle. Subclasses implement
 * moveEdges. A single EdgePair is reused and rewritten on every pickEdges call.
 */
package com.welrovan.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.welrovan.cropper.cropwindow.edge.Edge;
import com.welrovan.cropper.cropwindow.edge.EdgePair;

abstract class CropHandler
{
  private EdgePair edgePair;
  private Edge firstEdge;
  private Edge secondEdge;

  /**
   * Substitutes the touch point for the dragged sides, then makes the side along the too-long
   * dimension primary. For example, left 0, touched right 200, top 0 and bottom 100 give 2.0,
   * which is above a target of 1.0, so secondEdge leads.
   */
  EdgePair pickEdges(float xCoord, float yCoord, float targetAspectRatio)
  {
    float left = secondEdge == Edge.LEFT ? xCoord : Edge.LEFT.getPosition();

    float top = firstEdge == Edge.TOP ? yCoord : Edge.TOP.getPosition();

    float right = secondEdge == Edge.RIGHT ? xCoord : Edge.RIGHT.getPosition();

    float bottom = firstEdge == Edge.BOTTOM ? yCoord : Edge.BOTTOM.getPosition();

    float currentAspectRatio = (right - left) / (bottom - top);

    if (currentAspectRatio > targetAspectRatio)
    {
      edgePair.primary = secondEdge;
      edgePair.secondary = firstEdge;
    }
    else
    {
      edgePair.primary = firstEdge;
      edgePair.secondary = secondEdge;
    }

    return this.edgePair;
  }

  /**
   * Snaps each non-null side with a fixed aspect ratio of 1, whatever ratio the crop uses.
   */
  void clampEdges(float touchX, float touchY, Rect bounds, float tolerance) {
    Edge primary = edgePair.primary;
    Edge secondary = edgePair.secondary;

    if (primary != null) primary.snapEdge(touchX, touchY, bounds, tolerance, 1.0F);
    if (secondary != null) secondary.snapEdge(touchX, touchY, bounds, tolerance, 1.0F);
  }

  abstract void moveEdges(float x, float y, float targetAspectRatio, Rect bounds, float snapRadius);

  CropHandler(Edge first, Edge second) {
    this.firstEdge = first;
    this.secondEdge = second;
    this.edgePair = new EdgePair(first, second);
  }
}
