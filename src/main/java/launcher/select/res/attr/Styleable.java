package launcher.select.res.attr;

import com.welrovan.oreo.R;

/**
 * The select views' styleables, as the app's resources declare them.
 */
public final class Styleable {
    public static final int[] RulerView = R.styleable.RulerView;
}
