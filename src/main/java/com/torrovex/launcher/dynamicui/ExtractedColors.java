package com.torrovex.launcher.dynamicui;

/**
 * Colours picked from the wallpaper, by index: 1 is the dock (hotseat) colour.
 */
public class ExtractedColors {
    public static final int HOTSEAT_INDEX = 1;
    private final int[] colors = new int[2];

    public void setColor(int index, int color) {
        colors[index] = color;
    }

    public int getColor(int index, int defaultColor) {
        return index >= 0 && index < colors.length && colors[index] != 0 ? colors[index] : defaultColor;
    }
}
