package app.icon.graphics;

import android.graphics.Paint;

/** One anti-aliased, filtering paint per thread, white until a caller sets its colour. */
public class PaintPool extends ThreadLocal<Paint> {
    @Override
    protected Paint initialValue() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(-1);
        return paint;
    }
}
