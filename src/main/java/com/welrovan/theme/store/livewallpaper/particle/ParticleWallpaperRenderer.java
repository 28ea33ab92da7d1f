/*
 * Draws a libGDX live wallpaper: a background picture from external storage that slides sideways,
 * with a particle effect drawn on top at the last touch point. create() reads the wallpaper name
 * from shared preferences and loads the effect through ParticleEffectLoader. It also picks a drag
 * scale from the screen size and installs ScrollInputHandler. resize() must run before render():
 * it builds the Stage and SpriteBatch, (re)loads the picture and adds the ParticleWallpaperActor.
 * The sprite's x is moved by launcher page offsets in offsetChange() and by finger drags in
 * touchDragged(), both as scene2d actions, and render() clamps it every frame.
 */
package com.welrovan.theme.store.livewallpaper.particle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;

/**
 * Renders a particle effect over a vertically scrollable background image; resize() rebuilds the stage
 * and reloads the background, render() draws them.
 */
@SuppressLint({"HandlerLeak"})
public class ParticleWallpaperRenderer implements ApplicationListener, AndroidWallpaperListener {
    // Holds the width passed to resize(), while visibleHeight holds the height; currentOffset <
    // visibleHeight is the portrait test used throughout.
    private int currentOffset;
    ParticleEffectLoader particleSystem;
    private InputProcessor inputHandler;
    private String wallpaperName;
    private MoveByAction scrollEffect;
    private Context context;
    private Image backgroundSprite;
    private Texture backgroundTexture;
    private ParticleWallpaperActor backdrop;
    private MoveToAction tint;
    private Stage stage;
    private ParticleEffect particleBatch;
    private SpriteBatch renderBuffer;
    int visibleHeight;
    // needsRedraw and redrawRequested become true on the first resize() and nothing in this class
    // sets them false, so they only hold back particle drawing until then.
    private boolean needsRedraw;
    private boolean paused;
    private boolean redrawRequested;
    // wasResized is reset to false whenever a new stage is built, so the comparison in resize()
    // adds the backdrop actor to that stage.
    private boolean wasResized;
    private boolean resized;
    float scrollDelta;
    // imageHeight is applied as the background's on-screen width and imageWidth as its height (see
    // setWidth/setHeight in resize()).
    float imageHeight;
    float imageWidth;
    // Starts null, so the first resize() always attempts a load.
    private String previousBackgroundPath;
    // Cleared in landscape and when the picture is at most 60 pixels wider than the screen.
    private boolean scrollable;
    private int previousOffset;
    // While this is 0, touchDragged() keeps the previous touchVelocity instead of computing a new
    // one.
    private int lastTouchX;
    private float touchVelocity;
    private float scaleFactor;
    // Last touch point in libGDX's bottom-left origin, where the emitter is placed each frame.
    private float touchX;
    private float touchY;

    public ParticleWallpaperRenderer(Context context) {
        this.context = context;
    }


    @Override
    public void resume() {
    }


    @Override
    public void pause() {
        System.out.println("pause()");
    }

    @Override
    public void previewStateChange(boolean paused) {

        this.paused = paused;
        // Centres the picture when preview pauses in portrait: x = -(imageHeight - width) / 2, so
        // a 1600 wide picture on a 1080 wide screen gets x = -260.
        if (paused && this.currentOffset < this.visibleHeight && this.backgroundSprite != null) {

            this.backgroundSprite.setX(-((float) (this.imageHeight - ((float) this.currentOffset))) / 2.0f);
        }
    }


    @Override
    public void create() {
        Context context = this.context;
        // Mode 4 is MODE_MULTI_PROCESS; with no stored name an empty string is passed on.
        this.wallpaperName = context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).getString("particle_wallpaper_name", "");
        this.backdrop = new ParticleWallpaperActor(this.wallpaperName);
        this.particleBatch = new ParticleEffect();
        // The loader gets the screen size, and its effect replaces the empty ParticleEffect
        // created just above.
        ParticleEffectLoader particleEffectLoader = new ParticleEffectLoader(this.wallpaperName, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.particleSystem = particleEffectLoader;
        this.particleBatch = particleEffectLoader.getEffect();


        // scaleFactor stays 0 if no branch matches, which makes every drag scroll in touchDragged() move by
        // zero.
        int deviceWidth = Gdx.graphics.getWidth();
        int deviceHeight = Gdx.graphics.getHeight();
        // Portrait: height below 1280 gives 0.4, 1280 to 1919 gives 0.6, exactly 1920 gives 0.8
        // and above 1920 gives 1.5.
        if (deviceWidth < deviceHeight) {
            if (deviceHeight >= 1280&&deviceHeight<1920) {
                this.scaleFactor = 0.6f;
            }
            if (deviceHeight < 1280) {
                this.scaleFactor = 0.4f;
            }
            if (deviceHeight > 1920) {
                this.scaleFactor = 1.5f;
            }
            if(deviceHeight==1920){
                this.scaleFactor=0.8f;
            }
        } else {

            // The ifs are not chained, so later ones override this: 2400x1080 first gets 0.6 and
            // then 1.5, and 1920x1080 ends at 0.8.
            if (deviceWidth >= 1280&&deviceHeight<1920) {
                this.scaleFactor = 0.6f;
            }
            if (deviceWidth < 1280) {
                this.scaleFactor = 0.45f;
            }
            if (deviceWidth > 1920) {
                this.scaleFactor = 1.5f;
            }
            if(deviceWidth==1920){
                this.scaleFactor=0.8f;
            }
        }

        this.inputHandler = new ScrollInputHandler();
        Gdx.input.setInputProcessor(this.inputHandler);

    }

    @Override
    public void iconDropped(int x, int y) {

    }

    @Override
    public void render() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);

        // 16384 is GL_COLOR_BUFFER_BIT.
        GLES20.glClear(16384);


        // keep the background inside its scrollable range
        if (this.currentOffset < this.visibleHeight && this.scrollable && this.backgroundSprite != null) {
            // Allowed x runs from -(imageHeight - width) + 20 to -20; a 1600 wide picture on a
            // 1080 screen may sit between -500 and -20, leaving at least 20 pixels beyond each
            // edge.
            if (this.backgroundSprite.getX() < -(this.imageHeight - ((float) this.currentOffset)) + 20.0f) {
                this.backgroundSprite.setX(-(this.imageHeight - ((float) this.currentOffset)) + 20.0f);
            } else if (this.backgroundSprite.getX() > -20.0f) {
                this.backgroundSprite.setX(-20.0f);
            }

        }

        // The stage is created in resize(), so render() needs resize() to have run first.
        this.stage.act();
        this.stage.draw();


        // The particle batch is only drawn once resize() has set needsRedraw at least once.
        if (this.needsRedraw || this.redrawRequested) {
            this.particleBatch.setPosition(this.touchX, this.touchY);
            this.renderBuffer.begin();
            // With only redrawRequested set the batch opens and closes empty; draw() both advances
            // the effect by the frame delta and draws it.
            if (this.needsRedraw) {
                this.particleBatch.draw(this.renderBuffer, Gdx.graphics.getDeltaTime());
            }
            this.renderBuffer.end();
        }
    }

    @Override
    public void resize(int offset, int visibleHeight) {
        this.currentOffset = offset;
        this.visibleHeight = visibleHeight;
        this.needsRedraw = true;
        this.redrawRequested = true;

        // A new width rebuilds the Stage, dropping every actor; the reload check below and the
        // reset wasResized re-add the picture and backdrop.
        if (offset != this.previousOffset) {
            this.resized = true;
            if (this.stage != null) {
                this.stage.dispose();
                this.stage = null;
            }
            if (this.renderBuffer != null) {
                this.renderBuffer.dispose();
                this.renderBuffer = null;
            }
            this.stage = new Stage();
            this.renderBuffer = new SpriteBatch();
            if (this.resized) {
                this.wasResized = false;
            }
        }
        this.scrollable = true;

        Context context = this.context;
        String path = context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).getString("particle_wallpaper_background_path", "");

        // Reloads when the stored path or the width changes.
        if (!path.equals(this.previousBackgroundPath) || this.currentOffset != this.previousOffset) {
            // the old picture leaves the stage with its texture
            if (this.backgroundSprite != null) {
                this.backgroundSprite.remove();
            }
            this.backgroundSprite = null;
            if (this.backgroundTexture != null) {
                this.backgroundTexture.dispose();
                this.backgroundTexture = null;
            }
            // If the file is missing or a directory, backgroundSprite stays null and
            // previousBackgroundPath is unchanged, so the next resize() retries.
            File file = new File(KKStoreTabHostActivity.sdCardPath + File.separator + path);
            if (file.exists() && !file.isDirectory()) {
                this.previousBackgroundPath = path;
                this.backgroundTexture = new Texture(Gdx.files.external(this.previousBackgroundPath));
                this.backgroundSprite = new Image(this.backgroundTexture);
                // Portrait: the picture fills the screen height with its aspect ratio kept; a
                // 2000x1000 texture on 1080x1920 becomes 3840 wide. If that is narrower than the
                // screen it fills the width instead: 500x1000 becomes 1080 by 2160.
                if (this.currentOffset < this.visibleHeight) {
                    this.imageWidth = (float) this.visibleHeight;
                    this.imageHeight = ((float) this.backgroundTexture.getWidth()) / ((float) this.backgroundTexture.getHeight()) * this.imageWidth;
                    if (this.imageHeight < ((float) this.currentOffset)) {
                        this.imageHeight = (float) this.currentOffset;
                        this.imageWidth = (((float) this.backgroundTexture.getHeight()) / ((float) this.backgroundTexture.getWidth())) * this.imageHeight;
                    }
                } else {
                    // Landscape: the picture fills the width, is centred vertically and does not
                    // scroll.
                    this.imageHeight = (float) this.currentOffset;
                    this.imageWidth = (((float) this.backgroundTexture.getHeight()) / ((float) this.backgroundTexture.getWidth())) * this.imageHeight;
                    this.backgroundSprite.setX(0.0f);
                    this.backgroundSprite.setY(-((float) (this.imageWidth - ((float) this.visibleHeight))) / 2.0f);
                    this.scrollable = false;
                }
                this.backgroundSprite.setWidth(this.imageHeight);
                this.backgroundSprite.setHeight(this.imageWidth);
                // Index 0 keeps the picture behind actors already on the stage, such as the
                // backdrop.
                if (this.stage.getActors().size == 0) {
                    this.stage.addActor(this.backgroundSprite);
                } else {
                    this.stage.getRoot().addActorAt(0, this.backgroundSprite);
                }
            }
        }
        // With the 20 pixel margins on both sides in render(), a picture 60 pixels wider than the
        // screen would have only 20 pixels of travel, so it is fixed instead.
        if (this.imageHeight <= this.currentOffset + 60) {
            this.scrollable = false;
        }

        // Precedence makes this (!scrollable && sprite != null && portrait) || paused; either way
        // the picture is centred.
        if (!this.scrollable && this.backgroundSprite != null && this.currentOffset < this.visibleHeight || this.paused) {
            if (this.backgroundSprite != null) {
                this.backgroundSprite.setX(-((float) (this.imageHeight - ((float) this.currentOffset))) / 2.0f);
            }
        }


        this.resized = true;
        // contains() with identity comparison keeps the backdrop from being added twice to the
        // same stage.
        if (this.wasResized != this.resized && !this.stage.getActors().contains(this.backdrop, true)) {
            this.stage.addActor(this.backdrop);
        }
        if (this.resized) {
            // resized was just set true, so refreshLayout() runs on every resize().
            this.backdrop.refreshLayout();
        }
        this.wasResized = this.resized;
        this.previousOffset = this.currentOffset;

    }

    @Override
    public void dispose() {
    }


    @Override
    public void offsetChange(float x, float y, float z, float previousX, int previousY, int previousZ) {
        // x is the launcher page offset; only a movable picture in portrait outside preview pause
        // follows it.
        if ((!scrollable)||(x > 1.0f)) return;
        if (currentOffset < visibleHeight && backgroundSprite != null && !paused) {
            // Offset 0 maps to x = 0 and 1 to -(imageHeight - width); 0.5 with a 1600 wide picture
            // on 1080 gives -260 over 0.7 s, and render() then clamps within -500 to -20.
            scrollDelta = -x * (imageHeight - currentOffset);
            tint = Actions.moveTo(scrollDelta, 0, 0.7f);
            backgroundSprite.addAction(tint);
        }

    }

    // Every callback returns false, so no event is reported as handled.
    class ScrollInputHandler implements InputProcessor {

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            if (particleBatch != null) {
                // Lifting the finger restarts the effect, while touchDown() lets running emitters
                // finish.
                particleBatch.start();
            }
            return false;
        }

        @Override
        public boolean keyDown(int keycode) {
            return false;
        }


        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            if (particleBatch != null) {
                particleBatch.allowCompletion();
            }
            touchX = screenX;
            // Screen y grows downward and libGDX drawing y upward, hence the flip.
            touchY = (float) Gdx.graphics.getHeight() - screenY;
            return false;
        }

        @Override
        public boolean keyUp(int keycode) {
            return false;
        }

        @Override
        public boolean mouseMoved(int screenX, int screenY) {

            return false;
        }

        @Override
        public boolean scrolled(float v, float v1) {
            return false;
        }

        @Override
        public boolean keyTyped(char charval) {
            return false;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            touchX = screenX;
            touchY = (float) Gdx.graphics.getHeight() - screenY;
            if (canScroll(ParticleWallpaperRenderer.this) && backgroundSprite != null) {
                if (lastTouchX != 0) {
                    // touchVelocity is the x distance since the previous drag event.
                    touchVelocity = (float) (screenX - lastTouchX);
                }
                lastTouchX = screenX;

                // Deltas 1 to 10 are doubled, 10 to 20 get a third added, and 20 to 40 a quarter,
                // each times scaleFactor, with longer durations for faster drags; delta 15 at
                // scale 0.6 gives (5 + 15) * 0.6 = 12 px over 0.7 s.
                if (((float) 1) <= Math.abs(touchVelocity) && Math.abs(touchVelocity) <= ((float) 10)) {

                    touchVelocity = touchVelocity * 2 * scaleFactor;
                    scrollEffect = Actions.moveBy(touchVelocity, 0, 0.5f);

                } else if (((float) 10) < Math.abs(touchVelocity) && Math.abs(touchVelocity) < ((float) 20)) {

                    touchVelocity = (touchVelocity / 3 + touchVelocity) * scaleFactor;
                    scrollEffect = Actions.moveBy(touchVelocity, 0, 0.7f);

                } else if (((float) 20) < Math.abs(touchVelocity) && Math.abs(touchVelocity) <= ((float) 40)) {

                    touchVelocity = (touchVelocity / 4 + touchVelocity) * scaleFactor;
                    scrollEffect = Actions.moveBy(touchVelocity, 0, 0.8f);

                } else if (((float) 40) >= Math.abs(touchVelocity) || Math.abs(touchVelocity) > ((float) 60)) {
                    touchVelocity = 0;
                    scrollEffect = Actions.moveBy(touchVelocity, 0, 0.2f);

                } else {

                    touchVelocity *= scaleFactor;
                    scrollEffect = Actions.moveBy(touchVelocity, 0, 0.9f);
                }

                // Applies the move only if the resulting y stays inside the same 20 pixel margins
                // that render() enforces.
                if (-(imageHeight - currentOffset) + 20 < backgroundSprite.getX() + touchVelocity && backgroundSprite.getX() + touchVelocity < -20) {
                    backgroundSprite.addAction(scrollEffect);
                }
            }
            return false;
        }
    }


    // True only in portrait with a picture wide enough to move; offsetChange() checks the same
    // pair.
    static boolean canScroll(ParticleWallpaperRenderer particleWallpaperRenderer) {
        return particleWallpaperRenderer.currentOffset < particleWallpaperRenderer.visibleHeight && particleWallpaperRenderer.scrollable;
    }
}
