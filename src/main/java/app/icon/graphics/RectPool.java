package app.icon.graphics;

import android.graphics.Rect;

/** One rect per thread, set to the asked bounds on each obtain. */
public class RectPool extends ThreadLocal<Rect> {
    @Override
    protected Rect initialValue() {
        return new Rect();
    }

    public Rect obtain(int left, int top, int right, int bottom) {
        Rect rect = get();
        rect.set(left, top, right, bottom);
        return rect;
    }
}
