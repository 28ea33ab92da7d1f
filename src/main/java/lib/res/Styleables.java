package lib.res;

import com.welrovan.oreo.R;

/**
 * The preference widgets' styleables, as the app's resources declare them.
 */
public final class Styleables {
    public static final int[] CardFrame = R.styleable.CardFrame;
    public static final int[] DialogPreference = R.styleable.DialogPreference;
    public static final int[] DialogTheme = R.styleable.DialogTheme;
    public static final int[] SummaryListPreference = R.styleable.SummaryListPreference;
}
