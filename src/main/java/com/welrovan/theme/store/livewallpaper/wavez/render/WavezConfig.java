package com.welrovan.theme.store.livewallpaper.wavez.render;

/** A wave wallpaper's settings: its tint ("1" to "4", else white) and its background file. */
public class WavezConfig {
    public String colorId = "";
    public String backgroundFile = "";
}
