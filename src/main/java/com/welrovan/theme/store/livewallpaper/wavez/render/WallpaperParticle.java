package com.welrovan.theme.store.livewallpaper.wavez.render;

import java.util.Random;

/**
 * A particle of the wave wallpaper: placed at (x, y) in the given size, drifting slowly upward,
 * tinted like the wave and fading in and out by turns.
 */
class WallpaperParticle extends Particle {
    private static final Random RANDOM = new Random();

    WallpaperParticle(WaveWallpaperRenderer renderer, float x, float y, float width, float height) {
        position.set(x, y);
        anchor.set(x, y);
        origin.set(width / 2, height / 2);
        this.width = width;
        this.height = height;
        velocity.set((RANDOM.nextFloat() - 0.5f) * 20f, 5f + RANDOM.nextFloat() * 15f);
        pushStrength = 0.05f;
        driftFactor = 2f;
        driftSmoothing = 0.1f;
        damping = 0.95f;
        if (WaveTint.color != -1) {
            red = ((WaveTint.color >> 16) & 0xff) / 255f;
            green = ((WaveTint.color >> 8) & 0xff) / 255f;
            blue = (WaveTint.color & 0xff) / 255f;
        }
        loopFade = true;
        fadeFrom = 0.1f;
        fadeTo = 0.8f;
        fadeRange = fadeTo - fadeFrom;
        fadeDuration = 1f + RANDOM.nextFloat() * 2f;
        fadeTime = RANDOM.nextFloat() * fadeDuration;
        alpha = fadeFrom;
    }
}
