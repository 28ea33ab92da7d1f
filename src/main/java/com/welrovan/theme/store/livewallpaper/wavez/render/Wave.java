package com.welrovan.theme.store.livewallpaper.wavez.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * The wave background: drawn at its position (which eases towards targetPosition as the pages
 * scroll), in its size and tint; extent is the part that is scrolled across, extension the
 * margin beyond it.
 */
class Wave {
    Vector2 position;
    Vector2 size;
    Vector2 extent;
    Vector2 targetPosition;
    float extension;
    private final Color tint = new Color(Color.WHITE);

    Wave(float x, float y, float width, float height) {
        position = new Vector2(x, y);
        targetPosition = new Vector2(x, y);
        size = new Vector2(width, height);
        extent = size;
    }

    /** rgb as 0xRRGGBB; -1 keeps the picture's own colours. */
    void setColor(int rgb) {
        if (rgb == -1) {
            tint.set(Color.WHITE);
        } else {
            Color.rgb888ToColor(tint, rgb);
        }
    }

    /** Moves the wave with the tilt (the grid layout). */
    void applyGravity(Vector2 gravity) {
        position.add(gravity.x * 0.1f, gravity.y * 0.1f);
    }

    void draw(SpriteBatch batch, TextureRegion region) {
        batch.setColor(tint);
        batch.draw(region, position.x, position.y, size.x, size.y);
        batch.setColor(Color.WHITE);
    }
}
