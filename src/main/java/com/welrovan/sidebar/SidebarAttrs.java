package com.welrovan.sidebar;

import com.welrovan.oreo.R;

/**
 * The attribute sets of the sidebar's views, one styleable read by index: SwitchView reads 0-1,
 * RippleView 2-12.
 */
public class SidebarAttrs {
    public static final int[] SWITCH_VIEW = R.styleable.SidebarAttrs;
    public static final int[] RIPPLE_VIEW = R.styleable.SidebarAttrs;
}
