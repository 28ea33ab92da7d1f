package com.welrovan.theme.store.livewallpaper.particle;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.android.wallpaperpicker.WallpaperHelper;
import com.badlogic.gdx.backends.android.j;
import com.badlogic.gdx.backends.android.v;

import java.util.Timer;
import java.util.TimerTask;

public class ParticleWallpaperActor extends c.b.a.s.a.b_2 {
    private com.badlogic.gdx.graphics.g2d.b_2 effect;
    private com.badlogic.gdx.graphics.g2d.c_2 emitter;
    private com.badlogic.gdx.utils.a<com.badlogic.gdx.graphics.g2d.c_2> emitters;

    private float smallScale = 0.5f;
    private float mediumScale = 0.6f;
    private float largeScale = 0.7f;
    private float xlargeScale = 1.2f;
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
    private float reduceScale = 0.6f;
    private float enlargeScale = 1.4f;
    private int lastWidthMode = -1;
    private int lastMotionMode = -1;
    private int lastHeightMode = -1;
    private int lastScaleWidth;
    private int lastAlphaMode = -1;
    private int scaledSpawnWidth;
    private boolean touchActive;
    private boolean touchActivePrev;
    private float touchDeltaX;
    private float touchDeltaY;
    private float prevTouchX;
    private float prevTouchY;
    private float touchX;
    private float touchY;
    private c.b.a.s.a.i.b_2 touchTarget;
    private Timer pollTimer;
    private String[] particleFiles = new String[] {
            "p2.p",
    };

    /**
     * Runs on the Timer thread every 200 ms after a 1 s delay, so the fields it writes are shared
     * with the render thread without locking.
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

    private TimerTask pollTask = new TouchPollTask();

    void pollTouch(boolean paramBoolean) {
        if (touchActive) {
            prevTouchX = touchX;
            prevTouchY = touchY;
            touchX = ((v) WallpaperHelper.input).c();
            touchY = ((v) WallpaperHelper.input).d();
            // Deltas are absolute values, so only the size of the motion between two polls counts,
            // not its direction.
            touchDeltaX = Math.abs(touchX - prevTouchX);
            touchDeltaY = Math.abs(touchY - prevTouchY);
            // ignore jitter below 0.3 and jumps of 10 or more
            if ((touchDeltaX >= 0.3F) || (touchDeltaY >= 0.3F)) {
                if ((touchDeltaX >= 0.3F) && (this.touchDeltaX < 10.0F)) {
                    // With a 1080-wide screen and touchX 200, the target is 0.15 * 1080 / 10 * 200
                    // = 3240.
                    touchTarget.l(0.15F * screenWidth / 10.0F * touchX);
                }
                // The vertical target is only updated when the caller asks for it; the timer
                // always passes true.
                if (paramBoolean) {
                    if ((touchDeltaY >= 0.3F) && (this.touchDeltaY < 10.0F)) {
                        touchTarget.m(0.15F * screenHeight / 10.0F * touchY);
                    }
                }
                touchTarget.h(0.2F);
                touchTarget.c();
            }
        }
    }
    public void refreshLayout(){
        screenWidth = ((j) WallpaperHelper.androidApplication).h();
        screenHeight = ((j) WallpaperHelper.androidApplication).g();
        motionMode = 0;
        widthMode = 0;
        heightMode = 0;
        alphaMode = 0;
        touchActive = true;
        // Since motionMode is always set to 0 here and lastMotionMode starts at -1, the reload
        // happens on the first call only.
        if (motionMode != lastMotionMode){
            effect.d(WallpaperHelper.files.a("animal3d/particle/"+particleFiles[motionMode]), WallpaperHelper.files.a("animal3d/particle/"));
            emitters = effect.c();
            emitter = emitters.d();
            // Resetting every last* marker forces all the blocks below to reapply their values to
            // the reloaded emitters.
            lastMotionMode = -1;
            lastWidthMode = -1;
            lastHeightMode = -1;
            lastAlphaMode = -1;
            lastScaleWidth = 0;
            // pick the scale from the shorter screen side
            if (screenWidth < screenHeight)
            {
                if (screenWidth > 480) {
                    if (screenWidth <= 720) {
                        // applyScale reads from the emitter just loaded, so it must run after the
                        // effect is reloaded.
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

        if (widthMode != lastWidthMode)
        {
            // With widthMode 1, a scaled width of 100 becomes 60; with mode 2 it becomes 140.
            for (int i = 0; i < emitters.b; i++)
            {
                emitter = this.emitters.get(i);
                if (widthMode == 0) {
                    emitter.v(scaledSpawnWidth);
                    emitter.u(baseSpriteHeight);
                }
                else if (widthMode == 1) {
                    emitter.v((int)(scaledSpawnWidth * reduceScale));
                    emitter.u((int)(baseSpriteHeight * reduceScale));
                }
                else if (widthMode == 2) {
                    emitter.v((int)(scaledSpawnWidth * enlargeScale));
                    emitter.u((int)(baseSpriteHeight * enlargeScale));
                }
            }
        }
        if (heightMode != lastHeightMode) {
            for (int j = 0; j < emitters.b; j++)
            {
                emitter = emitters.get(j);
                if (heightMode == 0) {
                    emitter.m().k(baseSpawnHeight);
                    emitter.m().j(baseSpawnWidth);
                } else if (heightMode == 1) {
                    emitter.m().k((int)(baseSpawnHeight * reduceScale));
                    emitter.m().j((int)(baseSpawnWidth * reduceScale));
                } else if (heightMode == 2) {
                    emitter.m().k((int)(baseSpawnHeight * enlargeScale));
                    emitter.m().j((int)(baseSpawnWidth * enlargeScale));
                }
            }
        }
        if (alphaMode != lastAlphaMode) {
        for (int k = 0; k < emitters.b; k++)
        {
            emitter = emitters.get(k);
            if (alphaMode == 0) {
                emitter.l().k(baseSpawnAlpha);
                emitter.l().j(baseSpawnAlpha);
            } else if (alphaMode == 1) {
                emitter.l().k((int)(baseSpawnAlpha * reduceScale));
                emitter.l().j((int)(baseSpawnAlpha * reduceScale));
            } else if (alphaMode == 2) {
                emitter.l().k((int)(baseSpawnAlpha * enlargeScale));
                // This line uses baseAlpha while its neighbour uses baseSpawnAlpha, so in mode 2
                // the two values can differ.
                emitter.l().j((int)(baseAlpha * enlargeScale));
            }
        }
        }
        if (touchActive != touchActivePrev) {
            if (touchActive)
            {
                // Replaces the target made in the constructor, so pollTouch always moves the one
                // driven by the new actions.
                touchTarget = WallpaperHelper.createColor(0.0f, 0.0f, 1.0f);
                c.b.a.s.a.i.c_2 repeat = WallpaperHelper.createAction(c.b.a.s.a.i.c_2.class);
                repeat.h(3);
                repeat.g(touchTarget);
                c.b.a.s.a.i.c_2 repeatForever = WallpaperHelper.createAction(c.b.a.s.a.i.c_2.class);
                // A count of -1 repeats without end, so the inner three-step repeat loops for as
                // long as the actor holds it.
                repeatForever.h(-1);
                repeatForever.g(repeat);
                i(repeatForever);
            }
            else
            {
                k();
                R(0.0f);
                S(0.0f);
            }
        }
        // lastScaleWidth is reset to 0 on reload, so this block always runs after a reload even if
        // the width stays the same.
        if (screenWidth != lastScaleWidth) {
            if (motionMode == 0) {
                for (int i = 0; i < emitters.b; i++)
                {
                    emitter = emitters.get(i);

                    emitter.j().i(screenHeight);
                    emitter.j().c(screenHeight);

                    emitter.k().i(screenWidth);
                    emitter.k().c(screenWidth);
                }
            }
            else if (motionMode == 1){
                for (int i = 0; i < emitters.b; i++)
                {
                    emitter = emitters.get(i);

                    emitter.j().i(screenHeight);
                    emitter.j().c(screenHeight);

                    emitter.k().i(screenWidth);
                    emitter.k().c(screenWidth);
                }
            }
            else if (motionMode == 2){
                for (int i = 0; i < emitters.b; i++)
                {
                    emitter = emitters.get(i);

                    emitter.j().i(screenHeight);
                    emitter.j().c(screenHeight);

                    emitter.k().i(screenWidth);
                    emitter.k().c(screenWidth);
                }
            }
        }
        // The last* markers must be stored after every block runs; otherwise each call would
        // reapply every setting.
        lastMotionMode = motionMode;
        lastWidthMode = widthMode;
        lastHeightMode = heightMode;
        lastAlphaMode = alphaMode;
        touchActivePrev = touchActive;
        lastScaleWidth = screenWidth;

    }
    public ParticleWallpaperActor(String userId){
        if(TextUtils.equals(userId,"Sky")) {
            particleFiles = new String[] {
                    "p3.p"
            };
        }
        screenWidth = ((j) WallpaperHelper.androidApplication).h();
        screenHeight = ((j) WallpaperHelper.androidApplication).g();
        effect = new com.badlogic.gdx.graphics.g2d.b_2();
        // Created before refreshLayout, so pollTouch has a target before the first layout, and the
        // timer's 1 s delay gives refreshLayout time to finish first.
        touchTarget = WallpaperHelper.createColor(0.0f, 0.0f, 1.0f);
        pollTimer = new Timer();
        // Starts the timer before the first layout; it only acts once touchActive has been set.
        pollTimer.schedule(pollTask, 1000L, 200L);
        refreshLayout();
    }

    private void applyScale(float scale) {
        scaledSpawnWidth = (int)(emitter.i() * scale);
        baseSpriteHeight = (int)(emitter.h() * scale);
        baseSpawnHeight = (int)(emitter.m().e() * scale);
        baseSpawnWidth = (int)(emitter.m().d() * scale);
        baseSpawnAlpha = (int)(emitter.l().d() * scale);
        baseAlpha = (int)(emitter.l().e() * scale);
    }
    @Override
    public void l(com.badlogic.gdx.graphics.g2d.a batch, float parentAlpha) {
        float f = ((j) WallpaperHelper.androidApplication).f();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        com.badlogic.gdx.graphics.g2d.b_2 currentEffect = this.effect;
        int i = this.screenWidth;
        int j = this.screenHeight;
        float f1 = y();
        float f2 = A();
        switch (this.motionMode)
        {
            // The effect is placed 30% across and 40% up from the actor's own position; a mode
            // outside 0 to 2 leaves it where it was.
            case 0: case 1: case 2: currentEffect.e(f1 + i * 0.3F, f2 + j * 0.4F);
                break;
        }
        // The frame delta from the application is passed on, so the particle speed tracks real
        // time, not the frame count.
        this.effect.b(batch, f);
    }
}
