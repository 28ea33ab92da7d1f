package com.welrovan.theme.store.livewallpaper.space;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** One layer of stars: its picture, and t, how far it moves with the tilt. */
public class StarParticle extends TextureRegion {
    public float t;

    public StarParticle(Texture texture, float t, StarfieldRenderer renderer) {
        super(texture);
        this.t = t;
        renderer.stars.add(this);
    }
}
