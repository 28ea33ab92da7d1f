package com.welrovan.theme.store.livewallpaper.wavez.render;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The wave scene's pictures: the particle's and the wave background's. */
class TextureSet {
    Texture itemTexture;
    Texture backgroundTexture;
    TextureRegion itemRegion;
    TextureRegion waveRegion;
}
