package app.battery.model;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

/**
 * The battery picture filled up to the charge level (0-10000, as for any drawable level).
 */
public class LevelDrawable extends ClipDrawable {
    public LevelDrawable(Drawable drawable, int gravity, int orientation) {
        super(drawable, gravity, orientation);
    }
}
