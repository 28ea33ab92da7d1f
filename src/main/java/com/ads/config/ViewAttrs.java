package com.ads.config;

import com.welrovan.oreo.R;

/**
 * Attribute sets read by the ad views, in the order they read them.
 */
public class ViewAttrs {
    /** [0] the GIF raw resource, [1] whether only the first frame is drawn. */
    public static final int[] GifView = R.styleable.GifView;
}
