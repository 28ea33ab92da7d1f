/*
 * Holds the settings for drawing one shaped icon: corner colors, edge shape, corner size, scale,
 * mode, and fixed width and height. Colors, edge and the initial corner size are set only by the
 * constructors. Scale and mode start at 1 and 0 and can change later.
 */
package app.icon;

import android.graphics.Color;

public class ShapeConfig {
    private CornerColors colors;

    private AdaptiveIconShape edge;

    private float cornerSize;

    private float scale = 1F;

    private int mode = 0;
    private final int width;
    private final int height;

    public CornerColors getColors() {
        return this.colors;
    }

    public AdaptiveIconShape getEdge() {
        return this.edge;
    }

    public float getCornerSize() {
        return this.cornerSize;
    }

    public float getScale() {
        return this.scale;
    }

    public int getMode() {
        return this.mode;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Multiplies the stored corner size on each call rather than its original value. Corner
        // size 10 becomes 20 after `setScale(2)` and 40 after a second `setScale(2)`, while scale
        // still reads 2.
        this.cornerSize *= scale;
    }

    public void setMode(int static_param_mode) {
        this.mode = static_param_mode;
    }

    // Bit 16 of mask replaces corners with all-transparent colors
    public ShapeConfig(float cornerSize, int width, int height, AdaptiveIconShape edge, CornerColors corners, int mask) {
        CornerColors cornerColors;

        // Other mask bits are ignored; without bit 16 the given corners are stored as passed,
        // including null.
        if ((mask & 16) != 0) {
            cornerColors = new CornerColors(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT);
        } else {
            cornerColors = corners;
        }

        this.cornerSize = cornerSize;
        this.width = width;
        this.height = height;
        this.edge = edge;
        this.colors = cornerColors;
    }

    /**
     * Behaves like the masked form with mask 0, keeping the given corners.
     */
    public ShapeConfig(float cornerSize, int width, int height, AdaptiveIconShape edge, CornerColors corners) {
        this.cornerSize = cornerSize;
        this.width = width;
        this.height = height;
        this.edge = edge;
        this.colors = corners;
    }
}
