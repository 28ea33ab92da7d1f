package com.welrovan.theme.store.livewallpaper.wavez.render;

/** The wave wallpaper's tint as 0xRRGGBB (-1: white). */
class WaveTint {
    static int color = -1;
}
