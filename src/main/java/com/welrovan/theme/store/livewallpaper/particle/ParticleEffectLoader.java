/*
 * Loads one particle effect from the app's internal assets, with the file chosen by user id,
 * starts it, and fits it to the screen. The constructor reads five values from the reference
 * emitter, multiplies them by a factor chosen from the screen size, truncates them to int, and
 * writes the results into every emitter. getEffect then hands the prepared effect to callers in
 * this package.
 */
package com.welrovan.theme.store.livewallpaper.particle;

import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;

public class ParticleEffectLoader {
    private ParticleEffect effect;
    private Array<ParticleEmitter> emitters;
    private ParticleEmitter emitter;

    /**
     * Stays 1.0 only when the side checked is from 1080 to 1439; every other size overwrites it.
     */
    private float scale = 1.0f;
    private float smallScale = 0.5f;
    private float mediumScale = 0.6f;
    private float largeScale = 0.7f;
    private float xlargeScale = 1.2f;
    /**
     * Only index 0 is read, through fileIndex; the "Sky" id swaps in a one-entry array of its own.
     */
    private String[] particleFiles = new String[] {
            "f1.p",
    };

    private int spawnWidth;
    private int spawnHeight;
    private int spawnMinX;
    private int spawnMinY;
    private int spriteHeight;
    private int fileIndex = 0;
    public ParticleEffectLoader(String userId,int width,int height){
        // TextUtils.equals counts a null id as unequal to the literal, so a null id keeps the
        // default file.
        if(TextUtils.equals(userId,"Sky")) {
            particleFiles = new String[] {
                    "f2.p"
            };
        }

        effect = new ParticleEffect();

        // The same asset folder is passed as the image directory, so sprite images named in the
        // effect file are looked up beside it.
        effect.load(Gdx.files.internal("animal3d/particle/"+particleFiles[fileIndex]), Gdx.files.internal("animal3d/particle/"));

        emitters = effect.getEmitters();
        // The last emitter's values serve as the reference for every emitter, so they are read
        // before any emitter is changed.
        emitter = emitters.peek();

        effect.start();

        // pick the scale from the shorter screen side
        if (width < height)
        {
            // Example: a 720x1280 portrait screen checks width 720 and takes mediumScale, while
            // 480 or less falls to smallScale.
            if (width > 480) {
                if (width <= 720) {
                    scale = mediumScale;
                } else if (width < 1080) {
                    scale = largeScale;
                } else if (width >= 1440) {
                    // A width of exactly 1080 fails both this test and the one before it, so
                    // 1080x1920 keeps the effect at 1.0.
                    scale = xlargeScale;
                } else {
                    scale = 1.0f;
                }
            }
            else {
                scale = smallScale;
            }
        }
        else
        {
            // A landscape 1920x1080 screen checks height 1080 and also gets 1.0, the same as its
            // portrait form.
            if (height > 480) {
                if (height <= 720) {
                    scale = mediumScale;
                } else if (height < 1080) {
                    scale = largeScale;
                } else if (height < 1440) {
                    scale = 1.0f;
                } else {
                    scale = xlargeScale;
                }
            }
            else {
                scale = smallScale;
            }
        }

        // With a 720-wide portrait screen the scale is 0.6, so a value of 100 on the reference emitter
        // becomes 60.
        spawnWidth = (int)(emitter.getMaxParticleCount() * scale);
        // The (int) cast truncates: a minimum count of 45 at scale 0.5 gives 22.
        spawnHeight = (int)(emitter.getMinParticleCount() * scale);
        spawnMinX = (int)(emitter.getVelocity().getHighMax() * scale);
        spawnMinY = (int)(emitter.getVelocity().getHighMin() * scale);
        // Only the x scale's high minimum is sampled, and the loop below writes it to both high
        // bounds of each emitter.
        spriteHeight = (int)(emitter.getXScale().getHighMin() * scale);

        emitter.getXScale().getHighMax();
        // Every emitter gets the reference emitter's scaled values, so the per-emitter differences in
        // the file are lost.
        for (int i = 0; i < emitters.size; i++) {
            emitter = emitters.get(i);
            emitter.setMaxParticleCount(spawnWidth);
            emitter.setMinParticleCount(spawnHeight);
            emitter.getVelocity().setHighMax(spawnMinX);
            emitter.getVelocity().setHighMin(spawnMinY);
            emitter.getXScale().setHighMax(spriteHeight);
            emitter.getXScale().setHighMin(spriteHeight);
        }
    }
    /**
     * Returns the same instance the constructor built and started.
     */
    ParticleEffect getEffect(){
        return effect;
    }
}
