package app.icon.graphics;

import android.graphics.Canvas;

/** One canvas per thread, pointed at a bitmap by each caller. */
public class CanvasPool extends ThreadLocal<Canvas> {
    @Override
    protected Canvas initialValue() {
        return new Canvas();
    }
}
