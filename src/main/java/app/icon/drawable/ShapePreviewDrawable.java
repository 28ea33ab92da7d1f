package app.icon.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.icon.AdaptiveIconShape;

/** A background and a foreground layer cut to an icon shape, as an adaptive icon shows them. */
public class ShapePreviewDrawable extends Drawable {
    private final Drawable background;
    private final Drawable foreground;
    private AdaptiveIconShape shape = AdaptiveIconShape.NONE;
    private final Path clip = new Path();

    public ShapePreviewDrawable(Drawable background, Drawable foreground) {
        this.background = background;
        this.foreground = foreground;
    }

    public void setShape(AdaptiveIconShape shape) {
        this.shape = shape;
        updateClip(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        background.setBounds(bounds);
        foreground.setBounds(bounds);
        updateClip(bounds);
    }

    private void updateClip(Rect bounds) {
        Matrix matrix = new Matrix();
        matrix.setScale(bounds.width() / 100f, bounds.height() / 100f);
        matrix.postTranslate(bounds.left, bounds.top);
        shape.getPath().transform(matrix, clip);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clip);
        background.draw(canvas);
        foreground.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        foreground.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        background.setColorFilter(colorFilter);
        foreground.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
