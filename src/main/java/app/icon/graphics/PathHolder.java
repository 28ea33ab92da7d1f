package app.icon.graphics;

import android.graphics.Path;

/** One path per thread; callers reset it when done. */
public class PathHolder extends ThreadLocal<Path> {
    @Override
    protected Path initialValue() {
        return new Path();
    }
}
