package com.welrovan.sidebar;

/**
 * Theme attributes read by hand: the theme's Material alert-dialog style.
 */
public class ThemeAttrs {
    public static final int[] dialogTheme = {com.google.android.material.R.attr.materialAlertDialogTheme};
}
