package com.welrovan.theme.store.livewallpaper.wavez.render;

/**
 * The size the wave scene is laid out in: a base size with its long side across in landscape
 * and upright in portrait.
 */
class WaveDisplay {
    static int width;
    static int height;
    static boolean landscape;

    static void setLandscape(boolean landscape) {
        WaveDisplay.landscape = landscape;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        width = landscape ? longSide : shortSide;
        height = landscape ? shortSide : longSide;
    }

    static void setBaseSize(int longSide, int shortSide) {
        width = longSide;
        height = shortSide;
        setLandscape(landscape);
    }

    /** The wave picture's side: it covers the whole scene. */
    static float waveSize() {
        return Math.max(width, height);
    }
}
