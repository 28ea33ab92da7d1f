package rounded.corners.roundcorner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torrovex.launcher.util.OsUtil;

/**
 * Draws the applied screen-corner style over the corners of the windows it is attached to: the
 * style's drawable is the top-left corner, turned for the other three.
 */
public class CornerManager {
    private static CornerManager instance;
    private final Context context;
    private final CornerOverlay overlay = new CornerOverlay();

    private CornerManager(Context context) {
        this.context = context.getApplicationContext();
        overlay.setCorner(OsUtil.getCornerStyle(this.context));
    }

    public static CornerManager getInstance(Context context) {
        if (instance == null) {
            instance = new CornerManager(context);
        }
        return instance;
    }

    /** Draws the corners over root, which keeps them in step with its size. */
    public void attach(View root) {
        root.getOverlay().add(overlay);
        root.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                overlay.setBounds(0, 0, right - left, bottom - top));
        overlay.setBounds(0, 0, root.getWidth(), root.getHeight());
    }

    /** Stores the style whose corner is resId and draws it from now on. */
    public void applyStyle(int resId) {
        OsUtil.setCornerStyle(context, resId);
        overlay.setCorner(resId);
    }

    private class CornerOverlay extends Drawable {
        private Drawable corner;

        void setCorner(int resId) {
            corner = resId == 0 ? null : ContextCompat.getDrawable(context, resId);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (corner == null) {
                return;
            }
            int width = getBounds().width();
            int height = getBounds().height();
            int size = corner.getIntrinsicWidth();
            corner.setBounds(0, 0, size, size);
            // top-left as drawn, then mirrored to the other corners
            float[][] mirrors = {{1, 1, 0, 0}, {-1, 1, width, 0}, {1, -1, 0, height}, {-1, -1, width, height}};
            for (float[] mirror : mirrors) {
                int save = canvas.save();
                canvas.translate(mirror[2], mirror[3]);
                canvas.scale(mirror[0], mirror[1]);
                corner.draw(canvas);
                canvas.restoreToCount(save);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
