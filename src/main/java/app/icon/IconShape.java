/*
 * Builds a closed outline in a fixed 100 by 100 coordinate box from four `CornerSpec` values, and
 * gives a text key for the same corners. `getPath` starts on the left edge below the top-left
 * corner and runs clockwise. It draws each corner as an arc, a straight cut or a cubic curve
 * according to its family, joined by straight edges. Corner sizes are used directly as lengths in
 * those 100 units.
 */
package app.icon;

import android.graphics.Path;
import android.graphics.RectF;

public class IconShape implements ShapeDescriptor {

    private static final ShapeHolder SINGLETON_HOLDER = new ShapeHolder();
    private CornerSpec topLeftCorner;

    private CornerSpec topRightCorner;

    private CornerSpec bottomLeftCorner;

    private CornerSpec bottomRightCorner;

    @Override
    public String describe() {
        // Produces SHAPE:{size:FAMILY}:... in the order top-left, top-right, bottom-left,
        // bottom-right, e.g. SHAPE:{25:ROUND}:{25:ROUND}:{0:CROP}:{0:CROP}. A null corner throws
        // `NullPointerException`.
        StringBuilder descbuilder = new StringBuilder("SHAPE:");
        String f1 = topLeftCorner.getSize() + ":" + topLeftCorner.getFamily();
        String f2 = topRightCorner.getSize() + ":" + topRightCorner.getFamily();
        String f3 = bottomLeftCorner.getSize() + ":" + bottomLeftCorner.getFamily();
        String f4 = bottomRightCorner.getSize() + ":" + bottomRightCorner.getFamily();
        String desc = "{" + f1 + "}:{" + f2 + "}:{" + f3 + "}:{" + f4 + "}";
        descbuilder.append(desc);
        return descbuilder.toString();
    }

    @Override
    public Path getPath() {
        Path mPath = new Path();
        mPath.reset();

        float topLeftCornerSize = topLeftCorner.getSize() * 1F;
        float topRightCornerSize = topRightCorner.getSize() * 1F;
        float bottomLeftCornerSize = bottomLeftCorner.getSize() * 1F;
        float bottomRightCornerSize = bottomRightCorner.getSize() * 1F;

        // Starting at (0, size) on the left edge lets the first corner end at (size, 0) on the top
        // edge. Each later corner begins where the preceding straight edge stops.
        mPath.moveTo(0, topLeftCornerSize);

        // Each switch runs from the end of one straight edge to the start of the next. The false
        // flag of `arcTo` joins the arc to the current point with a line instead of opening a new
        // contour. A null family throws here, as a switch on a null enum does.
        switch (topLeftCorner.getFamily()) {
            case ROUND:
                // Top-left arc
                mPath.arcTo(new RectF(0, 0, 2 * topLeftCornerSize, 2 * topLeftCornerSize), -180, 90, false);
                break;
            case CROP:
                mPath.lineTo(topLeftCornerSize, 0);
                break;
            case SQUIRCLE:
                // Both control points sit at 0.2 of the size from the corner. For size 25 they are
                // (0,5) and (5,0), and the curve midpoint lands at (5,5), closer to the corner
                // than the `ROUND` arc's midpoint near (7.3,7.3).
                mPath.cubicTo(0, topLeftCornerSize * 0.2F, topLeftCornerSize * 0.2F, 0, topLeftCornerSize, 0);
                break;
        }

        mPath.lineTo(100 - topRightCornerSize, 0);

        switch (topRightCorner.getFamily()) {
            case ROUND:
                // Sweeps -90 to 0 degrees in a box hugging the top-right corner, from (100 - size,
                // 0) down to (100, size).
                mPath.arcTo(new RectF(100 - 2 * topRightCornerSize, 0, 100, 2 * topRightCornerSize), -90, 90, false);
                break;
            case CROP:
                mPath.lineTo(100, topRightCornerSize);
                break;
            case SQUIRCLE:
                mPath.cubicTo(100 - topRightCornerSize * 0.2F, 0, 100, topRightCornerSize * 0.2F, 100, topRightCornerSize);
                break;
        }

        mPath.lineTo(100, 100 - bottomRightCornerSize);

        switch (bottomRightCorner.getFamily()) {
            case ROUND:
                // Sweeps 0 to 90 degrees, from (100, 100 - size) to (100 - size, 100); the
                // bottom-left arc below then sweeps 90 to 180.
                mPath.arcTo(new RectF(100 - 2 * bottomRightCornerSize, 100 - 2 * bottomRightCornerSize, 100, 100), 0, 90, false);
                break;
            case CROP:
                mPath.lineTo(100 - bottomRightCornerSize, 100);
                break;
            case SQUIRCLE:
                mPath.cubicTo(100, 100 - bottomRightCornerSize * 0.2F, 100 - bottomRightCornerSize * 0.2F, 100, 100 - bottomRightCornerSize, 100);
                break;
        }

        mPath.lineTo(bottomLeftCornerSize, 100);

        switch (bottomLeftCorner.getFamily()) {
            case ROUND:
                mPath.arcTo(new RectF(0, 100 - 2 * bottomLeftCornerSize, 2 * bottomLeftCornerSize, 100), 90, 90, false);
                break;
            case CROP:
                mPath.lineTo(0, 100 - bottomLeftCornerSize);
                break;
            case SQUIRCLE:
                mPath.cubicTo(bottomLeftCornerSize * 0.2F, 100, 0, 100 - bottomLeftCornerSize * 0.2F, 0, 100 - bottomLeftCornerSize);
                break;
        }

        // `close()` adds the left edge from (0, 100 - bottom-left size) back up to the start
        // point.
        mPath.close();
        return mPath;
    }

    @Override
    public String toString() {
        return "";
    }

    // Set bits in mask make the matching corner default to topLeftCorner
    public IconShape(CornerSpec topLeftCorner, CornerSpec topRightCorner, CornerSpec bottomLeftCorner, CornerSpec bottomRightCorner, int mask) {
        CornerSpec topRightCorner2;
        CornerSpec cornerSpec;
        // Only bits 2, 4 and 8 are read; mask 14 makes all four corners the top-left spec.
        if ((mask & 2) != 0) {
            topRightCorner2 = topLeftCorner;
        } else {
            topRightCorner2 = topRightCorner;
        }
        cornerSpec = (mask & 4) != 0 ? topLeftCorner : bottomLeftCorner;
        if ((mask & 8) != 0) {
            bottomRightCorner = topLeftCorner;
        }
        this.topLeftCorner = topLeftCorner;
        this.topRightCorner = topRightCorner2;
        this.bottomLeftCorner = cornerSpec;
        this.bottomRightCorner = bottomRightCorner;
    }

    static class ShapeHolder {
        public static final Sentinel SENTINEL = Sentinel.INSTANCE;
    }

    static class Sentinel {
        public static final Sentinel INSTANCE = new Sentinel();
    }
}
