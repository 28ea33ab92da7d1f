package app.icon.graphics;

import android.graphics.Matrix;

/** One matrix per thread; callers reset it when done. */
public class MatrixPool extends ThreadLocal<Matrix> {
    @Override
    protected Matrix initialValue() {
        return new Matrix();
    }
}
