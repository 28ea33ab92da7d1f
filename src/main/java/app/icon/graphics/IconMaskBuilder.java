package app.icon.graphics;

import android.graphics.Bitmap;

/** Turns a drawn shape into an alpha-only mask of a square side. */
public class IconMaskBuilder {
    private final int size;

    public IconMaskBuilder(int size) {
        this.size = size;
    }

    public Bitmap build(Bitmap shape) {
        Bitmap scaled = shape.getWidth() == size && shape.getHeight() == size
                ? shape : Bitmap.createScaledBitmap(shape, size, size, true);
        return scaled.extractAlpha();
    }
}
