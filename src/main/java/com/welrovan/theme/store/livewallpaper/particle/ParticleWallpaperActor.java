/*
 * Renders a particle effect as a scene2d actor that drifts with device tilt. The constructor
 * creates the effect and a Timer, then calls refreshLayout. On first use refreshLayout loads the
 * effect file, samples and scales the reference emitter through applyScale, applies the width,
 * height and alpha modes, installs an endlessly repeating move action, and stretches each
 * emitter's spawn area to the screen. Every 200 ms after a 1 s delay, a timer task runs pollTouch
 * on the timer's own thread, which retargets that shared move action from accelerometer readings.
 * draw then places the effect at the actor's current offset each frame.
 */
package com.welrovan.theme.store.livewallpaper.particle;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Array;

import java.util.Timer;
import java.util.TimerTask;

public class ParticleWallpaperActor extends Actor {
    private ParticleEffect effect;
    private ParticleEmitter emitter;
    private Array<ParticleEmitter> emitters;

    private float smallScale = 0.5f;
    private float mediumScale = 0.6f;
    private float largeScale = 0.7f;
    private float xlargeScale = 1.2f;
    /**
     * Each refreshLayout call sets all four modes to 0 before comparing them with the saved
     * values.
     */
    private int motionMode;
    private int widthMode;
    private int heightMode;
    private int alphaMode;
    private int baseSpawnHeight;
    private int baseSpawnWidth;
    private int baseAlpha;
    private int baseSpawnAlpha;
    private int baseSpriteHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Factors used by modes 1 and 2 in the three mode blocks of refreshLayout.
     */
    private float reduceScale = 0.6f;
    private float enlargeScale = 1.4f;
    /**
     * -1 never equals a mode, so the first refreshLayout runs every mode block.
     */
    private int lastWidthMode = -1;
    private int lastMotionMode = -1;
    private int lastHeightMode = -1;
    /**
     * Width seen at the last spawn-area update; reset to 0 after a load so that block runs again.
     */
    private int lastScaleWidth;
    private int lastAlphaMode = -1;
    private int scaledSpawnWidth;
    /**
     * The timer task does nothing until this is true, and refreshLayout sets it to true.
     */
    private boolean touchActive;
    private boolean touchActivePrev;
    private float touchDeltaX;
    private float touchDeltaY;
    private float prevTouchX;
    private float prevTouchY;
    private float touchX;
    private float touchY;
    /**
     * The move action that pollTouch retargets; refreshLayout replaces the constructor's instance
     * with one wrapped in repeat actions, so polling steers the action that is actually running.
     */
    private MoveToAction touchTarget;
    private Timer pollTimer;
    /**
     * Indexed by motionMode, so with this single entry only mode 0 has a file.
     */
    private String[] particleFiles = new String[] {
            "p2.p",
    };

    /**
     * Runs on the java.util.Timer background thread at each 200 ms tick, always passing true so
     * both axes can be retargeted.
     */
    class TouchPollTask extends TimerTask
    {
        @Override
        public void run()
        {
            if (touchActive)
            {
                pollTouch(true);
            }
        }
    }

    /**
     * A TimerTask can be scheduled only once, so setStage builds a new one whenever it starts a
     * new timer.
     */
    private TimerTask pollTask = new TouchPollTask();

    void pollTouch(boolean paramBoolean) {
        if (touchActive) {
            prevTouchX = touchX;
            prevTouchY = touchY;
            touchX = Gdx.input.getAccelerometerX();
            touchY = Gdx.input.getAccelerometerY();
            // Deltas are taken against the previous poll, 200 ms earlier when the timer drives it.
            touchDeltaX = Math.abs(touchX - prevTouchX);
            touchDeltaY = Math.abs(touchY - prevTouchY);
            // ignore jitter below 0.3 and jumps of 10 or more
            if ((touchDeltaX >= 0.3F) || (touchDeltaY >= 0.3F)) {
                // X follows only when its own delta passes: with a width of 1080 and a reading of
                // 5, the target X is 0.15 * 1080 / 10 * 5 = 81.
                if ((touchDeltaX >= 0.3F) && (this.touchDeltaX < 10.0F)) {
                    touchTarget.setX(0.15F * screenWidth / 10.0F * touchX);
                }
                // Y is retargeted only when the caller passes true: a height of 1920 and a reading
                // of -3 give -86.4.
                if (paramBoolean) {
                    if ((touchDeltaY >= 0.3F) && (this.touchDeltaY < 10.0F)) {
                        touchTarget.setY(0.15F * screenHeight / 10.0F * touchY);
                    }
                }
                // With the shorter 0.2 s duration, the restart moves the actor from where it
                // stands now toward the new target.
                touchTarget.setDuration(0.2F);
                touchTarget.restart();
            }
        }
    }
    /**
     * Brings the emitters in line with the current screen and modes. Each block runs only when its
     * value differs from the one saved at the end of the previous call, so a repeat call with
     * nothing changed leaves the effect alone.
     */
    public void refreshLayout(){
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        motionMode = 0;
        widthMode = 0;
        heightMode = 0;
        alphaMode = 0;
        touchActive = true;
        if (motionMode != lastMotionMode){
            // Loading into the same ParticleEffect replaces its emitters, so the emitter list and
            // the reference emitter must be fetched again.
            effect.load(Gdx.files.internal("animal3d/particle/"+particleFiles[motionMode]), Gdx.files.internal("animal3d/particle/"));
            emitters = effect.getEmitters();
            emitter = emitters.peek();
            // Clearing the saved values forces every block below to apply to the freshly loaded
            // emitters.
            lastMotionMode = -1;
            lastWidthMode = -1;
            lastHeightMode = -1;
            lastAlphaMode = -1;
            lastScaleWidth = 0;
            // pick the scale from the shorter screen side
            if (screenWidth < screenHeight)
            {
                // Example: 1080x1920 checks width 1080, which fails both the < 1080 and >= 1440
                // tests and scales by 1.0.
                if (screenWidth > 480) {
                    if (screenWidth <= 720) {
                        applyScale(mediumScale);
                    } else if (screenWidth < 1080) {
                        applyScale(largeScale);
                    } else if (screenWidth >= 1440) {
                        applyScale(xlargeScale);
                    } else {
                        applyScale(1.0f);
                    }
                }
                else {
                    applyScale(smallScale);
                }
            }
            else
            {
                if (screenHeight > 480) {
                    if (screenHeight <= 720) {
                        applyScale(mediumScale);
                    } else if (screenHeight < 1080) {
                        applyScale(largeScale);
                    } else if (screenHeight < 1440) {
                        applyScale(1.0f);
                    } else {
                        applyScale(xlargeScale);
                    }
                }
                else {
                    applyScale(smallScale);
                }
            }
        }

        // Mode 0 writes the scaled reference counts, and modes 1 and 2 shrink or grow them: 60
        // becomes (int)(60 * 0.6) = 36 or (int)(60 * 1.4) = 84.
        if (widthMode != lastWidthMode)
        {
            for (int i = 0; i < emitters.size; i++)
            {
                emitter = this.emitters.get(i);
                if (widthMode == 0) {
                    emitter.setMaxParticleCount(scaledSpawnWidth);
                    emitter.setMinParticleCount(baseSpriteHeight);
                }
                else if (widthMode == 1) {
                    emitter.setMaxParticleCount((int)(scaledSpawnWidth * reduceScale));
                    emitter.setMinParticleCount((int)(baseSpriteHeight * reduceScale));
                }
                else if (widthMode == 2) {
                    emitter.setMaxParticleCount((int)(scaledSpawnWidth * enlargeScale));
                    emitter.setMinParticleCount((int)(baseSpriteHeight * enlargeScale));
                }
            }
        }
        // The reference emitter's scaled velocity range goes into every emitter, replacing any
        // per-emitter speeds from the file.
        if (heightMode != lastHeightMode) {
            for (int j = 0; j < emitters.size; j++)
            {
                emitter = emitters.get(j);
                if (heightMode == 0) {
                    emitter.getVelocity().setHighMax(baseSpawnHeight);
                    emitter.getVelocity().setHighMin(baseSpawnWidth);
                } else if (heightMode == 1) {
                    emitter.getVelocity().setHighMax((int)(baseSpawnHeight * reduceScale));
                    emitter.getVelocity().setHighMin((int)(baseSpawnWidth * reduceScale));
                } else if (heightMode == 2) {
                    emitter.getVelocity().setHighMax((int)(baseSpawnHeight * enlargeScale));
                    emitter.getVelocity().setHighMin((int)(baseSpawnWidth * enlargeScale));
                }
            }
        }
        // Mode 0 writes back the scaled x-scale high range of the reference emitter; modes 1 and 2
        // derive both bounds from those scaled values by the factors above.
        if (alphaMode != lastAlphaMode) {
        for (int k = 0; k < emitters.size; k++)
        {
            emitter = emitters.get(k);
            if (alphaMode == 0) {
                emitter.getXScale().setHighMax(baseAlpha);
                emitter.getXScale().setHighMin(baseSpawnAlpha);
            } else if (alphaMode == 1) {
                emitter.getXScale().setHighMax((int)(baseSpawnAlpha * reduceScale));
                emitter.getXScale().setHighMin((int)(baseSpawnAlpha * reduceScale));
            } else if (alphaMode == 2) {
                emitter.getXScale().setHighMax((int)(baseSpawnAlpha * enlargeScale));
                emitter.getXScale().setHighMin((int)(baseAlpha * enlargeScale));
            }
        }
        }
        // The action chain is built only when this flag turns from false to true. The inner move
        // runs three times inside an endless repeat, and pollTouch keeps rewriting its target and
        // restarting it.
        if (touchActive != touchActivePrev) {
            if (touchActive)
            {
                touchTarget = Actions.moveTo(0.0f, 0.0f, 1.0f);
                RepeatAction repeat = Actions.action(RepeatAction.class);
                repeat.setCount(3);
                repeat.setAction(touchTarget);
                RepeatAction repeatForever = Actions.action(RepeatAction.class);
                repeatForever.setCount(RepeatAction.FOREVER);
                repeatForever.setAction(repeat);
                addAction(repeatForever);
            }
            else
            {
                // Turning the flag off removes the endless repeat and puts the actor back at the
                // origin, which returns the effect to its base spot in draw.
                clearActions();
                setX(0.0f);
                setY(0.0f);
            }
        }
        // Keyed on width alone, so a change in height with the same width leaves the spawn area as
        // it was; all three motion branches make it the full screen in both axes.
        if (screenWidth != lastScaleWidth) {
            if (motionMode == 0) {
                for (int i = 0; i < emitters.size; i++)
                {
                    emitter = emitters.get(i);

                    emitter.getSpawnHeight().setHigh(screenHeight);
                    emitter.getSpawnHeight().setLow(screenHeight);

                    emitter.getSpawnWidth().setHigh(screenWidth);
                    emitter.getSpawnWidth().setLow(screenWidth);
                }
            }
            else if (motionMode == 1){
                for (int i = 0; i < emitters.size; i++)
                {
                    emitter = emitters.get(i);

                    emitter.getSpawnHeight().setHigh(screenHeight);
                    emitter.getSpawnHeight().setLow(screenHeight);

                    emitter.getSpawnWidth().setHigh(screenWidth);
                    emitter.getSpawnWidth().setLow(screenWidth);
                }
            }
            else if (motionMode == 2){
                for (int i = 0; i < emitters.size; i++)
                {
                    emitter = emitters.get(i);

                    emitter.getSpawnHeight().setHigh(screenHeight);
                    emitter.getSpawnHeight().setLow(screenHeight);

                    emitter.getSpawnWidth().setHigh(screenWidth);
                    emitter.getSpawnWidth().setLow(screenWidth);
                }
            }
        }
        // Saving the current values last is what lets the next call skip the blocks that have not
        // changed.
        lastMotionMode = motionMode;
        lastWidthMode = widthMode;
        lastHeightMode = heightMode;
        lastAlphaMode = alphaMode;
        touchActivePrev = touchActive;
        lastScaleWidth = screenWidth;

    }
    /**
     * The effect and a first move target must exist before refreshLayout, which loads into the
     * effect. The timer starts here, and its first poll comes one second later.
     */
    public ParticleWallpaperActor(String userId){
        if(TextUtils.equals(userId,"Sky")) {
            particleFiles = new String[] {
                    "p3.p"
            };
        }
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        effect = new ParticleEffect();
        touchTarget = Actions.moveTo(0.0f, 0.0f, 1.0f);
        pollTimer = new Timer();
        pollTimer.schedule(pollTask, 1000L, 200L);
        refreshLayout();
    }

    /**
     * Samples the reference emitter (the last one, from peek) and stores six scaled, truncated
     * values for the mode blocks. refreshLayout calls it only right after a load, before those
     * blocks read the fields. At 0.6, a velocity high max of 150 stores 90, while an x-scale bound
     * of 1.5 stores (int)0.9 = 0.
     */
    private void applyScale(float scale) {
        scaledSpawnWidth = (int)(emitter.getMaxParticleCount() * scale);
        baseSpriteHeight = (int)(emitter.getMinParticleCount() * scale);
        baseSpawnHeight = (int)(emitter.getVelocity().getHighMax() * scale);
        baseSpawnWidth = (int)(emitter.getVelocity().getHighMin() * scale);
        baseSpawnAlpha = (int)(emitter.getXScale().getHighMin() * scale);
        baseAlpha = (int)(emitter.getXScale().getHighMax() * scale);
    }

    /**
     * Leaving a stage cancels the timer so that polling stops. Joining a stage with no timer makes
     * a fresh Timer and task, because a cancelled Timer cannot schedule again. The constructor's
     * timer is kept when the actor is first added.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null) {
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
        } else if (pollTimer == null) {
            pollTask = new TouchPollTask();
            pollTimer = new Timer();
            pollTimer.schedule(pollTask, 1000L, 200L);
        }
    }
    /**
     * Each frame clears the whole GL color buffer, then draws the effect with the frame's delta
     * time, which also advances its particles.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        float f = Gdx.graphics.getDeltaTime();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ParticleEffect currentEffect = this.effect;
        int i = this.screenWidth;
        int j = this.screenHeight;
        float f1 = getX();
        float f2 = getY();
        switch (this.motionMode)
        {
            // The effect sits at 30% of the screen width and 40% of its height, shifted by the
            // actor's tilt offset: 1080x1920 with an offset of (81, 0) gives (405, 768). Any other
            // mode keeps the last position.
            case 0: case 1: case 2: currentEffect.setPosition(f1 + i * 0.3F, f2 + j * 0.4F);
                break;
        }
        this.effect.draw(batch, f);
    }
}
