package com.welrovan.theme.store.livewallpaper.wavez.render;

import com.badlogic.gdx.math.Vector2;

/**
 * A glowing particle of the wave scene: where it is and drifts, how a touch pushes it away, and
 * how it fades in and out; the renderer moves and fades it.
 */
class Particle {
    Vector2 position = new Vector2();
    Vector2 velocity = new Vector2();
    Vector2 push = new Vector2();
    Vector2 anchor = new Vector2();
    Vector2 drift = new Vector2();
    Vector2 offset = new Vector2();
    Vector2 origin = new Vector2();
    float touchDx;
    float touchDy;
    float touchDistSq;
    double touchAngle;
    float pushStrength;
    float driftFactor;
    float driftSmoothing;
    float damping;
    float fadeTime;
    float fadeDuration;
    float fadeProgress;
    float fadeFrom;
    float fadeTo;
    float fadeRange;
    boolean loopFade;
    float alpha;
    float red = 1;
    float green = 1;
    float blue = 1;
    float width;
    float height;
    float scale = 1;

    /** Called after each move: a particle that leaves the scene comes back on its other side. */
    void onMoved() {
        float x = position.x;
        float y = position.y;
        if (x < -width) {
            x += WaveDisplay.width + 2 * width;
        } else if (x > WaveDisplay.width + width) {
            x -= WaveDisplay.width + 2 * width;
        }
        if (y < -height) {
            y += WaveDisplay.height + 2 * height;
        } else if (y > WaveDisplay.height + height) {
            y -= WaveDisplay.height + 2 * height;
        }
        if (x != position.x || y != position.y) {
            anchor.add(x - position.x, y - position.y);
            position.set(x, y);
        }
    }
}
