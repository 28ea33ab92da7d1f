/*
 * Models the four sides of a crop window as enum constants whose float offsets are shared global
 * state, so every caller reads and moves the same rectangle. Width and height come from the
 * opposite pairs. applyFraction rebuilds one side from the other three. snapEdge places a side
 * from a touch point against an image rectangle. isOutOfBounds previews whether pushing a
 * perpendicular side to its bound would leave the resulting rectangle outside the bounds.
 * alignToRect jumps a side onto a rectangle and reports how far it moved.
 */
package com.welrovan.cropper.cropwindow.edge;

import android.graphics.Rect;

import app.icon.ViewMathUtils;

/**
 * Every switch in this enum uses ordinal(), so the constant order LEFT, TOP, RIGHT, BOTTOM must
 * stay 0 to 3; reordering the constants would make each side compute the wrong one.
 */
public enum Edge {
  LEFT,
  TOP,
  RIGHT,
  BOTTOM;

  /**
   * Position of this side along its axis, compared with x and rect.left or rect.right for LEFT and
   * RIGHT, and with y and rect.top or rect.bottom for TOP and BOTTOM.
   */
  private float offset;
  /**
   * Reads the shared offsets, so it reflects whatever the last move left: with TOP at 100 and
   * BOTTOM at 350 it returns 250.
   */
  public static float getHeight()
  {
    return (BOTTOM.offset - TOP.offset);
  }

  public static float getWidth() {
    return (RIGHT.offset - LEFT.offset);
  }

  /**
   * All four offsets are read into locals before this side is overwritten, and only this side
   * changes; its new value comes from the other three and the fraction through ViewMathUtils.
   */
  public void applyFraction(float fraction)
  {
    float left = LEFT.offset;
    float top = TOP.offset;
    float right = RIGHT.offset;
    float bottom = BOTTOM.offset;
    switch (this.ordinal()) {
      case 0:
        this.offset = ViewMathUtils.scaleAround(top, right, bottom, fraction);
        break;
      case 1:
        this.offset = ViewMathUtils.unscaleAround(left, right, bottom, fraction);
        break;
      case 2:
        this.offset = ViewMathUtils.interpolateInverse(left, top, bottom, fraction);
        break;
      case 3:
        this.offset = ViewMathUtils.interpolate(left, top, right, fraction);
    }


  }

  // Snaps to the image border when close to it, otherwise keeps at least 40 units from the opposite edge.
  public void snapEdge(float x, float y, Rect imageRect, float snapRadius, float aspectRatio)
  {
    float position;
    switch (this.ordinal()) {
      case 0:
        position = imageRect.left;
        // A touch left of the border, or less than snapRadius to its right, keeps the border as
        // the position.
        if (!(x - position < snapRadius))
        {
          float maxWidth = (RIGHT.offset - 40.0F);
          float posX;
          // With RIGHT at 300, aspectRatio 1 and x at 280, maxWidth is 260, so posX is 260; (300 -
          // 280) / 1 = 20 is at most 40, so verticalPos is also 260, and the minimum of 280, 260
          // and 260 is 260.
          if (x >= maxWidth) {
            posX = maxWidth;
          }
          else {
            // Infinity takes this limit out of the Math.min below when the touch is far enough
            // from RIGHT.
            posX = Float.POSITIVE_INFINITY;
          }

          float right = RIGHT.offset;

          float verticalPos;
          if ((right - x) / aspectRatio <= 40.0F) {
            verticalPos = (right - aspectRatio * 40.0F);
          }
          else {
            verticalPos = Float.POSITIVE_INFINITY;
          }

          position = Math.min(x, Math.min(posX, verticalPos));
        }
        break;
      case 1:
        position = imageRect.top;
        if (!(y - position < snapRadius))
        {
          float maxHeight = (BOTTOM.offset - 40.0F);
          float posY;
          if (y >= maxHeight) {
            posY = maxHeight;
          }
          else {
            posY = Float.POSITIVE_INFINITY;
          }

          float bottom = BOTTOM.offset;

          float horizontalEdge;
          if ((bottom - y) * aspectRatio <= 40.0F) {
            horizontalEdge = (bottom - 40.0F / aspectRatio);
          }
          else {
            horizontalEdge = Float.POSITIVE_INFINITY;
          }

          position = Math.min(y, Math.min(posY, horizontalEdge));
        }
        break;
      case 2:
        position = imageRect.right;
        // Mirror of LEFT: the limits are lower bounds, so negative infinity disables them and
        // Math.max keeps this side at least 40 units right of LEFT.
        if (!(position - x < snapRadius))
        {
          float minX = (LEFT.offset + 40.0F);

          float edgeX = Float.NEGATIVE_INFINITY;

          if (x <= minX) {
            edgeX = minX;
          }

          float left = LEFT.offset;

          float verticalEdge;
          if ((x - left) / aspectRatio <= 40.0F) {
            verticalEdge = (aspectRatio * 40.0F + left);
          }
          else {
            verticalEdge = Float.NEGATIVE_INFINITY;
          }

          position = Math.max(x, Math.max(edgeX, verticalEdge));
        }
        break;
      case 3:
        position = imageRect.bottom;
        if (!(position - y < snapRadius))
        {
          float minY = (TOP.offset + 40.0F);

          float edgeY = Float.NEGATIVE_INFINITY;

          if (y <= minY) {
            edgeY = minY;
          }

          float top = TOP.offset;

          float horizontalEdge;
          if ((y - top) * aspectRatio <= 40.0F) {
            horizontalEdge = (40.0F / aspectRatio + top);
          }
          else {
            horizontalEdge = Float.NEGATIVE_INFINITY;
          }

          position = Math.max(y, Math.max(horizontalEdge, edgeY));
        }

        break;
      default:
        return;
    }
    this.offset = position;
  }

  /**
   * Returns true without any geometry when pairedEdge is not perpendicular to this side, for
   * example LEFT paired with LEFT or RIGHT.
   */
  public boolean isOutOfBounds(Edge pairedEdge, Rect bounds, float aspectRatio)
  {
    float pairedOffset = pairedEdge.offset;
    float pairedBound;
    switch (pairedEdge.ordinal()) {
      case 0:
        pairedBound = bounds.left;
        break;
      case 1:
        pairedBound = bounds.top;
        break;
      case 2:
        pairedBound = bounds.right;
        break;
      case 3:
        pairedBound = bounds.bottom;
        break;
      default:
        pairedBound = pairedOffset;
    }

    // distance the paired edge would move to reach its bound
    float ratio = pairedBound - pairedOffset;

    float left;
    float top;
    float right;
    float bottom;
    switch (this.ordinal()) {
      // The paired side jumps to its bound and the opposite parallel side moves the same amount
      // the other way: with TOP at 100, bounds.top at 50 and BOTTOM at 300, ratio is -50, so top
      // becomes 50 and bottom 350; this side is then recomputed from that span.
      case 0:
        if (pairedEdge.equals(TOP)) {
          top = bounds.top;
          bottom = BOTTOM.offset - ratio;
        }
        else if (pairedEdge.equals(BOTTOM)) {
          bottom = bounds.bottom;
          top = TOP.offset - ratio;
        }
        else {
          return true;
        }

        right = RIGHT.offset;
        left = ViewMathUtils.scaleAround(top, right, bottom, aspectRatio);
        break;
      case 1:
        if (pairedEdge.equals(LEFT)) {
          left = bounds.left;
          right = RIGHT.offset - ratio;
        }
        else if (pairedEdge.equals(RIGHT)) {
          right = bounds.right;
          left = LEFT.offset - ratio;
        }
        else {
          return true;
        }

        bottom = BOTTOM.offset;
        top = ViewMathUtils.unscaleAround(left, right, bottom, aspectRatio);
        break;
      case 2:
        if (pairedEdge.equals(TOP)) {
          top = bounds.top;
          bottom = BOTTOM.offset - ratio;
        }
        else if (pairedEdge.equals(BOTTOM)) {
          bottom = bounds.bottom;
          top = TOP.offset - ratio;
        }
        else {
          return true;
        }

        left = LEFT.offset;
        right = ViewMathUtils.interpolateInverse(left, top, bottom, aspectRatio);
        break;
      case 3:
        if (pairedEdge.equals(LEFT)) {
          left = bounds.left;
          right = RIGHT.offset - ratio;
        }
        else if (pairedEdge.equals(RIGHT)) {
          right = bounds.right;
          left = LEFT.offset - ratio;
        }
        else {
          return true;
        }

        top = TOP.offset;
        bottom = ViewMathUtils.interpolate(left, top, right, aspectRatio);
        break;
      default:
        return true;
    }

    // Any projected side past the bounds counts; lying exactly on a bound does not.
    return isOutside(top, left, bottom, right, bounds);
  }

  private boolean isOutside(float top, float left, float bottom, float right, Rect bounds) {
    return (top < bounds.top) || (left < bounds.left) || (bottom > bounds.bottom) || (right > bounds.right);
  }

  public float getPosition()
  {
    return offset;
  }

  /**
   * A side already beyond the rect side gives a negative distance, which also counts as near.
   */
  public boolean isNearEdge(Rect viewRect, float touchTolerance)
  {
    boolean nearEdge;

    switch (this.ordinal()) {
      case 0:
        nearEdge = this.offset - viewRect.left < touchTolerance;

        break;
      case 1:
        nearEdge = this.offset - viewRect.top < touchTolerance;

        break;
      case 2:
        nearEdge = viewRect.right - this.offset < touchTolerance;

        break;
      case 3:
        nearEdge = viewRect.bottom - this.offset < touchTolerance;

        break;
      default:
        nearEdge = false;
    }

    return nearEdge;
  }

  public void move(float distance)
  {
    this.offset += distance;
  }

  public void setPosition(float position)
  {
    this.offset = position;
  }

  /**
   * Returns the signed shift, new minus old: LEFT at 30 aligned to a rect whose left is 10 returns
   * -20.
   */
  public float alignToRect(Rect imageRect)
  {
    float previousOffset = this.offset;
    switch (this.ordinal()) {
      case 0:
        this.offset = imageRect.left;
        break;
      case 1:
        this.offset = imageRect.top;
        break;
      case 2:
        this.offset = imageRect.right;
        break;
      case 3:
        this.offset = imageRect.bottom;
    }


    return this.offset - previousOffset;
  }
}
