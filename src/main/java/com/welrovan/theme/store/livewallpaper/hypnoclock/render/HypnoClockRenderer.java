/*
 * Animates a clock built from 45 part indices with OpenGL ES 1.0 (GL10) calls, optionally over a
 * background image whose path comes from shared preferences. Setup has an order: the constructor
 * fills the position tables through setLayout, setMetrics must come before any texture load,
 * createTextures generates the 24 texture names that loadPartTexture fills while storing each
 * part's width and scale, and loadBackground uploads the background on its own. On each frame
 * drawFrame decides from the last millisecond reading whether the clock may advance, then drawAll
 * visits every part index once, putting a black half-transparent shadow before each part. drawPart
 * re-reads the system clock through updateAngles, which turns the time and day into the shared
 * angles array, and drawShadow reuses whatever state the last drawPart call left.
 */
package com.welrovan.theme.store.livewallpaper.hypnoclock.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

import app.common.AlphaBlend;

public class HypnoClockRenderer {
    /**
     * Selects one of the two position tables in setLayout and one of two phase offsets for angles
     * 15, 10 and 11 in updateAngles; drawPart passes it along on every call.
     */
    private boolean useAltLayout;
    /**
     * When false, updateAngles moves only angles 39 and 40 and leaves every other angle at its
     * last value; drawFrame recomputes it on every frame from millis.
     */
    private boolean tickEnabled;
    /**
     * Selects the three-segment schedule for angle 39 and the matching size pulse of part 39, and
     * takes precedence over the sweep flags.
     */
    private boolean smooth;
    /**
     * hidden and animated are read only by drawAll: shadows appear when hidden is false and
     * animated is true, apart from parts 43 and 44, whose shadows are drawn regardless.
     */
    public boolean hidden;
    public boolean animated;
    /**
     * Replaced by a fresh Calendar.getInstance() on every updateAngles call, so each reading is
     * the current time in the default time zone.
     */
    private Calendar calendar;
    /**
     * Time cached from the last updateAngles call, with millis in 0 to 999; drawFrame and the part
     * 39 pulse read these cached values rather than taking a new reading.
     */
    private int millis;
    private int seconds;
    private int minutes;
    private int hours12;
    private int dayOfYear;
    private int hourOfDay;
    /**
     * One Sprite per part index. drawAll reaches index 44, so the array needs at least 45 entries;
     * each sprite carries the width and scale set by loadPartTexture and the colour set by
     * setPartColor.
     */
    private Sprite[] sprites;
    /**
     * Added to the x translation of every part and shadow in both orientations, before the product
     * with the part's scale.
     */
    private float rotationOffset;
    /**
     * Screen size from setMetrics; both texture loaders read it to decide whether to halve their
     * bitmaps, so it has to be set before they run.
     */
    private DisplayMetrics metrics;
    /**
     * Base z of every part: horizontal uses it plus offsetZ, vertical uses it times 0.5625, so the
     * default -2 gives -2 or -1.125, the same z values drawBackground uses for its plane.
     */
    private float depth = -2.0f;
    /**
     * Rotation in degrees per part index, 45 entries to match posX and posY; updateAngles writes
     * them and both draw methods read them.
     */
    private float[] angles = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Centre of each part in layout units, filled by setLayout; indices 41, 43 and 44 are never
     * assigned and keep their initial 0.
     */
    private float[] posX;
    private float[] posY;
    /**
     * Texture names from createTextures; the identical if-chains in drawShadow and drawPart map
     * each part index to one slot, and between them they use all 24 slots.
     */
    private int[] textureIds = new int[24];
    /**
     * Copied from createTextures; when true, loadPartTexture halves every scale it picks, so it
     * only takes effect if createTextures runs before the textures load.
     */
    private boolean texturesGenerated;
    /**
     * Set only by loadBackground, true once a file was found and decoded; drawBackground draws
     * nothing while it is false, and the constructor argument of the same name does not set it.
     */
    private boolean hasBackground;
    /**
     * Shift applied to every part and shadow. In the vertical case offsetX and offsetY trade axes
     * just as posX and posY do, and offsetZ is used only in the horizontal case.
     */
    private float offsetX;
    private float offsetY;
    private float offsetZ;
    /**
     * Quad for the background texture, created by the constructor, setBackgroundEnabled or
     * loadBackground.
     */
    private Sprite background;
    /**
     * Background darkening from 0 to 255, turned into a grey level of (255 - alpha) / 255 by
     * drawBackground.
     */
    private int alpha;
    /**
     * One-element holder for the background texture name that loadBackground generates.
     */
    private int[] backgroundTexture;
    /**
     * Together with smooth these select the schedule of angle 39 and the pulse of part 39: both
     * true, the default, gives the three-segment pattern; sweepSmooth alone gives one rise and
     * fall per second; neither gives a slow change spread over two seconds.
     */
    private boolean sweepSmooth;
    private boolean sweepTick;

    /**
     * numParts sets the sprite count and must be at least 45 for drawAll. The hasBackground
     * argument only pre-allocates the background sprite and texture holder, and the field stays
     * false until loadBackground succeeds. posX and posY are allocated before setLayout because
     * setLayout writes straight into them.
     */
    public HypnoClockRenderer(int numParts, boolean useAltLayout, boolean hasBackground) {
        this.hasBackground = false;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.offsetZ = 0.0f;
        this.sweepSmooth = true;
        this.sweepTick = true;
        this.sprites = new Sprite[numParts];
        if (hasBackground) {
            this.background = new Sprite();
            this.backgroundTexture = new int[1];
        }
        for (int i = 0; i < numParts; i++) {
            this.sprites[i] = new Sprite();
        }
        this.posX = new float[45];
        this.posY = new float[45];
        setLayout(useAltLayout);
    }

    /**
     * Reads the background path from shared preferences (mode 4 is Context.MODE_MULTI_PROCESS) and
     * uploads the image as a new texture. Must run with a GL context on the calling thread and
     * after setMetrics. A missing path, a directory or a file that does not decode leaves
     * hasBackground false and creates no texture.
     */
    public void loadBackground(GL10 gl10, Context context) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        String path = context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).getString("hypnotic_clock_wallpaper_background_path", "");
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            this.hasBackground = false;
            return;
        }
        // The flag is set before decoding and cleared again when decodeFile returns null, so it
        // ends true only when a bitmap really exists.
        this.hasBackground = true;
        Bitmap bg = BitmapFactory.decodeFile(path);
        if (bg == null) {
            this.hasBackground = false;
            return;
        }
        // The copy yields a mutable ARGB_8888 bitmap whatever format the file decoded to.
        bg = bg.copy(Bitmap.Config.ARGB_8888, true);
        // Halves the image when the longer screen side is at most 1370 px: on a 720 x 1280 screen
        // a 2048 x 1024 image becomes 1024 x 512, while on 1080 x 1920 it stays full size.
        // loadPartTexture uses the same test.
        if (this.metrics.widthPixels > this.metrics.heightPixels ? this.metrics.widthPixels <= 1370 : this.metrics.heightPixels <= 1370) {
            bg = Bitmap.createScaledBitmap(bg, bg.getWidth() / 2, bg.getHeight() / 2, false);
        }
        // Every call creates a new sprite and a new texture name and replaces the earlier
        // references.
        this.backgroundTexture = new int[1];
        this.background = new Sprite();
        gl10.glGenTextures(1, this.backgroundTexture, 0);
        // 3553 is GL_TEXTURE_2D; 10240 and 10241 are the magnification and minification filters,
        // both set to GL_LINEAR (9729).
        gl10.glBindTexture(3553, this.backgroundTexture[0]);
        gl10.glTexParameterf(3553, 10240, 9729.0f);
        gl10.glTexParameterf(3553, 10241, 9729.0f);
        GLUtils.texImage2D(3553, 0, bg, 0);
        // texImage2D has already copied the pixels into GL, so the bitmap can be recycled straight
        // away.
        bg.recycle();
    }

    /**
     * Draws every part index from 0 to 44 exactly once per frame, in groups: the shadows of a
     * group are issued before its parts, so a group's shadows come after the parts of earlier
     * groups and before its own. Reordering the calls changes that sequence. Part 27 passes
     * through both methods, but neither draws a sprite for it.
     */
    public void drawAll(GL10 gl, boolean isVertical) {
        // Reads as: draw shadows only when not hidden and animated.
        if (!(this.hidden || !this.animated)) {
            drawShadow(gl, isVertical, 0);
            drawShadow(gl, isVertical, 5);
            drawShadow(gl, isVertical, 2);
            drawShadow(gl, isVertical, 7);
            drawShadow(gl, isVertical, 9);
            drawShadow(gl, isVertical, 13);
            drawShadow(gl, isVertical, 32);
            drawShadow(gl, isVertical, 30);
        }
        drawPart(gl, isVertical, 0);
        drawPart(gl, isVertical, 5);
        drawPart(gl, isVertical, 2);
        drawPart(gl, isVertical, 7);
        drawPart(gl, isVertical, 9);
        drawPart(gl, isVertical, 13);
        drawPart(gl, isVertical, 32);
        drawPart(gl, isVertical, 30);
        if (!(this.hidden || !this.animated)) {
            drawShadow(gl, isVertical, 3);
            drawShadow(gl, isVertical, 4);
            drawShadow(gl, isVertical, 8);
            drawShadow(gl, isVertical, 16);
            drawShadow(gl, isVertical, 14);
            drawShadow(gl, isVertical, 28);
            drawShadow(gl, isVertical, 33);
            drawShadow(gl, isVertical, 34);
            drawShadow(gl, isVertical, 35);
        }
        drawPart(gl, isVertical, 3);
        drawPart(gl, isVertical, 4);
        drawPart(gl, isVertical, 8);
        drawPart(gl, isVertical, 16);
        drawPart(gl, isVertical, 14);
        drawPart(gl, isVertical, 28);
        drawPart(gl, isVertical, 33);
        drawPart(gl, isVertical, 34);
        drawPart(gl, isVertical, 35);
        if (!(this.hidden || !this.animated)) {
            drawShadow(gl, isVertical, 18);
            drawShadow(gl, isVertical, 19);
            drawShadow(gl, isVertical, 12);
            drawShadow(gl, isVertical, 36);
        }
        drawPart(gl, isVertical, 18);
        drawPart(gl, isVertical, 19);
        drawPart(gl, isVertical, 12);
        drawPart(gl, isVertical, 36);
        if (!(this.hidden || !this.animated)) {
            drawShadow(gl, isVertical, 6);
            drawShadow(gl, isVertical, 1);
            drawShadow(gl, isVertical, 17);
            drawShadow(gl, isVertical, 22);
            drawShadow(gl, isVertical, 23);
            drawShadow(gl, isVertical, 24);
            drawShadow(gl, isVertical, 25);
            drawShadow(gl, isVertical, 38);
            drawShadow(gl, isVertical, 37);
        }
        drawPart(gl, isVertical, 6);
        drawPart(gl, isVertical, 1);
        drawPart(gl, isVertical, 17);
        drawPart(gl, isVertical, 22);
        drawPart(gl, isVertical, 23);
        drawPart(gl, isVertical, 24);
        drawPart(gl, isVertical, 25);
        drawPart(gl, isVertical, 38);
        drawPart(gl, isVertical, 37);
        if (!(this.hidden || !this.animated)) {
            drawShadow(gl, isVertical, 39);
        }
        drawPart(gl, isVertical, 39);
        if (!(this.hidden || !this.animated)) {
            drawShadow(gl, isVertical, 40);
        }
        drawPart(gl, isVertical, 40);
        if (!(this.hidden || !this.animated)) {
            drawShadow(gl, isVertical, 15);
            drawShadow(gl, isVertical, 10);
            drawShadow(gl, isVertical, 11);
        }
        // The two shadow blocks run back to back, so all seven shadows of parts 15, 10, 11, 41,
        // 21, 20 and 31 come before any of those parts.
        if (!(this.hidden || !this.animated)) {
            drawShadow(gl, isVertical, 41);
            drawShadow(gl, isVertical, 21);
            drawShadow(gl, isVertical, 20);
            drawShadow(gl, isVertical, 31);
        }
        drawPart(gl, isVertical, 15);
        drawPart(gl, isVertical, 10);
        drawPart(gl, isVertical, 11);
        drawPart(gl, isVertical, 41);
        drawPart(gl, isVertical, 21);
        drawPart(gl, isVertical, 20);
        drawPart(gl, isVertical, 31);
        if (!(this.hidden || !this.animated)) {
            drawShadow(gl, isVertical, 26);
            drawShadow(gl, isVertical, 27);
            drawShadow(gl, isVertical, 42);
            drawShadow(gl, isVertical, 29);
        }
        drawPart(gl, isVertical, 26);
        drawPart(gl, isVertical, 27);
        drawPart(gl, isVertical, 42);
        drawPart(gl, isVertical, 29);
        // Parts 43 and 44 get their shadows without the hidden and animated test and are drawn
        // last, after every other part.
        drawShadow(gl, isVertical, 43);
        drawPart(gl, isVertical, 43);
        drawShadow(gl, isVertical, 44);
        drawPart(gl, isVertical, 44);
    }

    /**
     * Draws part num's silhouette in black at half alpha, using the texture, position and rotation
     * that drawPart uses plus a small shift. It does not call updateAngles, so it works from the
     * angles and millis left by the most recent drawPart call, which on a frame's first group is
     * the previous frame's part 44.
     */
    private void drawShadow(GL10 gl, boolean isVertical, int num) {
        // Texture slot per part index. This chain must stay identical to the one in drawPart, or a
        // shadow would take another part's shape; several parts share a slot, for example 0, 1,
        // 27, 32 and 42 all use slot 0.
        if (num == 0 || num == 1 || num == 27 || num == 32 || num == 42) {
            gl.glBindTexture(3553, this.textureIds[0]);
        } else if (num == 2 || num == 33 || num == 38) {
            gl.glBindTexture(3553, this.textureIds[1]);
        } else if (num == 3 || num == 35) {
            gl.glBindTexture(3553, this.textureIds[3]);
        } else if (num == 4 || num == 5 || num == 19 || num == 29) {
            gl.glBindTexture(3553, this.textureIds[4]);
        } else if (num == 6 || num == 7 || num == 13 || num == 23) {
            gl.glBindTexture(3553, this.textureIds[2]);
        } else if (num == 8 || num == 16) {
            gl.glBindTexture(3553, this.textureIds[7]);
        } else if (num == 9 || num == 22) {
            gl.glBindTexture(3553, this.textureIds[8]);
        } else if (num == 10 || num == 11 || num == 15) {
            gl.glBindTexture(3553, this.textureIds[6]);
        } else if (num == 12) {
            gl.glBindTexture(3553, this.textureIds[11]);
        } else if (num == 14) {
            gl.glBindTexture(3553, this.textureIds[9]);
        } else if (num == 17) {
            gl.glBindTexture(3553, this.textureIds[12]);
        } else if (num == 18 || num == 34) {
            gl.glBindTexture(3553, this.textureIds[10]);
        } else if (num == 20) {
            gl.glBindTexture(3553, this.textureIds[23]);
        } else if (num == 21) {
            gl.glBindTexture(3553, this.textureIds[5]);
        } else if (num == 24) {
            gl.glBindTexture(3553, this.textureIds[13]);
        } else if (num == 25) {
            gl.glBindTexture(3553, this.textureIds[14]);
        } else if (num == 26 || num == 28 || num == 37) {
            gl.glBindTexture(3553, this.textureIds[15]);
        } else if (num == 30 || num == 31) {
            gl.glBindTexture(3553, this.textureIds[16]);
        } else if (num == 36) {
            gl.glBindTexture(3553, this.textureIds[17]);
        } else if (num == 39) {
            gl.glBindTexture(3553, this.textureIds[18]);
        } else if (num == 40) {
            gl.glBindTexture(3553, this.textureIds[19]);
        } else if (num == 41) {
            gl.glBindTexture(3553, this.textureIds[20]);
        } else if (num == 43) {
            gl.glBindTexture(3553, this.textureIds[21]);
        } else if (num == 44) {
            gl.glBindTexture(3553, this.textureIds[22]);
        }
        // Resets the current matrix for each part, so no transform carries over from one part to
        // the next.
        gl.glLoadIdentity();
        if (isVertical) {
            // The vertical case swaps axes: x comes from -posY and y from -posX, all times the
            // part's scale. Part 2 in the default layout, at (-0.675, 0.539), with zero offsets
            // and scale 1 lands at (-0.539, 0.675, -1.125).
            gl.glTranslatef(((-this.posY[num]) + this.rotationOffset + this.offsetY) * this.sprites[num].scale, ((-this.posX[num]) + this.offsetX) * this.sprites[num].scale, (this.depth * 0.5625f) * this.sprites[num].scale);
            // Shadows sit slightly offset from the part they belong to
            if (num == 43 || num == 44) {
                gl.glTranslatef(0.01f, 0.01f, 0.0f);
            } else {
                // The shift grows as this part's bitmap narrows relative to part 2's: with part 2
                // at 256 px and this part at 128 px it is 256 / 128 * 0.05 = 0.1 on x and on y.
                // Both widths come from loadPartTexture, and a zero width here makes the ratio
                // infinite.
                gl.glTranslatef((((float) this.sprites[2].width) / ((float) this.sprites[num].width)) * 0.05f, (((float) this.sprites[2].width) / ((float) this.sprites[num].width)) * 0.05f, 0.0f);
            }
            // Parts 36 and 37 ride on an arm. The outer rotation by angles[41] plus 90 swings the
            // arm, the x translation sets its length (3.25 for 37, 1.65 for 36), and the inner
            // rotation spins the part about its own centre. GL normalises the rotation axis, so
            // (0, 0, 3.25) is simply the z axis.
            if (num == 37 || num == 36) {
                gl.glPushMatrix();
                gl.glRotatef(this.angles[41] + 90.0f, 0.0f, 0.0f, 1.0f);
                if (num == 37) {
                    gl.glTranslatef(3.25f, 0.0f, 0.0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 3.25f);
                } else {
                    gl.glTranslatef(1.65f, 0.0f, 0.0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.65f);
                }
                gl.glPushMatrix();
                // A 180 degree turn about (1, 1, 0) maps (x, y, z) to (y, x, -z), swapping the
                // sprite's axes and turning it over. Every branch applies it just before drawing.
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                gl.glColor4f(0.0f, 0.0f, 0.0f, 0.5f);
                this.sprites[num].draw(gl);
                // Three pops match the three pushes above and leave the matrix stack as it was
                // before the part.
                gl.glPopMatrix();
                gl.glPopMatrix();
                gl.glPopMatrix();
            } else if (num == 39) {
                gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                // Three-segment pulse, scale = distance / 400 + 0.2. On an even second it rises
                // from 0.2 at 0 ms to 1.0325 at 333 ms, falls to 0.2 at 667 ms and climbs to 1.03
                // at 999 ms. Odd seconds run the mirror image, so the size carries smoothly across
                // each second boundary.
                if (this.smooth) {
                    if (this.seconds % 2 != 0) {
                        if (this.millis <= 333) {
                            gl.glScalef(((float) (333 - this.millis)) / 400.0f + 0.2f, ((float) (333 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        } else if (this.millis <= 667) {
                            gl.glScalef((((float) (this.millis - 333)) / 400.0f) + 0.2f, (((float) (this.millis - 333)) / 400.0f) + 0.2f, 1.0f);
                        } else if (this.millis <= 1000) {
                            gl.glScalef(((float) (1000 - this.millis)) / 400.0f + 0.2f, ((float) (1000 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        }
                    } else if (this.millis <= 333) {
                        gl.glScalef((((float) this.millis) / 400.0f) + 0.2f, (((float) this.millis) / 400.0f) + 0.2f, 1.0f);
                    } else if (this.millis <= 667) {
                        gl.glScalef(((float) (667 - this.millis)) / 400.0f + 0.2f, ((float) (667 - this.millis)) / 400.0f + 0.2f, 1.0f);
                    } else if (this.millis <= 1000) {
                        gl.glScalef((((float) (this.millis - 667)) / 400.0f) + 0.2f, (((float) (this.millis - 667)) / 400.0f) + 0.2f, 1.0f);
                    }
                } else if (this.sweepSmooth) {
                    if (this.sweepTick) {
                        if (this.seconds % 2 != 0) {
                            if (this.millis <= 333) {
                                gl.glScalef(((float) (333 - this.millis)) / 400.0f + 0.2f, ((float) (333 - this.millis)) / 400.0f + 0.2f, 1.0f);
                            } else if (this.millis <= 667) {
                                gl.glScalef((((float) (this.millis - 333)) / 400.0f) + 0.2f, (((float) (this.millis - 333)) / 400.0f) + 0.2f, 1.0f);
                            } else if (this.millis <= 1000) {
                                gl.glScalef(((float) (1000 - this.millis)) / 400.0f + 0.2f, ((float) (1000 - this.millis)) / 400.0f + 0.2f, 1.0f);
                            }
                        } else if (this.millis <= 333) {
                            gl.glScalef((((float) this.millis) / 400.0f) + 0.2f, (((float) this.millis) / 400.0f) + 0.2f, 1.0f);
                        } else if (this.millis <= 667) {
                            gl.glScalef(((float) (667 - this.millis)) / 400.0f + 0.2f, ((float) (667 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        } else if (this.millis <= 1000) {
                            gl.glScalef((((float) (this.millis - 667)) / 400.0f) + 0.2f, (((float) (this.millis - 667)) / 400.0f) + 0.2f, 1.0f);
                        }
                    } else if (this.millis < 500) {
                        gl.glScalef((((float) this.millis) / 800.0f) + 0.2f, (((float) this.millis) / 800.0f) + 0.2f, 1.0f);
                    } else {
                        gl.glScalef(((float) (1000 - this.millis)) / 800.0f + 0.2f, ((float) (1000 - this.millis)) / 800.0f + 0.2f, 1.0f);
                    }
                } else {
                    // With neither flag the scale grows as millis / 1600 + 0.2 through even
                    // seconds, reaching about 0.82 at 999 ms, and shrinks the same way through odd
                    // seconds, so one rise and fall spans two seconds.
                    if (this.seconds % 2 == 0) {
                        gl.glScalef((((float) this.millis) / 1600.0f) + 0.2f, (((float) this.millis) / 1600.0f) + 0.2f, 1.0f);
                    } else {
                        gl.glScalef(((float) (1000 - this.millis)) / 1600.0f + 0.2f, ((float) (1000 - this.millis)) / 1600.0f + 0.2f, 1.0f);
                    }
                }
                gl.glColor4f(0.0f, 0.0f, 0.0f, 0.5f);
                this.sprites[num].draw(gl);
            } else {
                // Parts 41, 43 and 44 hang on an arm from their pivot: rotate by the angle, move
                // out along the rotated y axis by 1.475, 0.35 or 0.51, then turn the sprite a
                // further -90 degrees.
                if (num == 41 || num == 43 || num == 44) {
                    if (num == 41) {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 1.475f, 0.0f);
                    } else if (num == 43) {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 0.35f, 0.0f);
                    } else {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 0.51f, 0.0f);
                    }
                    gl.glRotatef(-90.0f, 0.0f, 0.0f, 1.0f);
                } else {
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                    if (num == 0) {
                        // Part 0 and its shadow both carry a fixed extra 60 degree turn on top of
                        // angles[0], so the two stay aligned.
                        gl.glRotatef(60.0f, 0.0f, 0.0f, 1.0f);
                    }
                }
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                // Part 27 receives the transform but no sprite, here and in drawPart.
                if (num != 27) {
                    gl.glColor4f(0.0f, 0.0f, 0.0f, 0.5f);
                    this.sprites[num].draw(gl);
                }
            }
        } else {
            // The horizontal case uses posX and posY directly and adds offsetZ to depth. Every
            // term is multiplied by the part's scale, so a part whose bitmap was 64 px wide (scale
            // 16) is translated 16 times further than one 1024 px wide (scale 1).
            gl.glTranslatef((this.posX[num] + this.rotationOffset + this.offsetX) * this.sprites[num].scale, (this.posY[num] + this.offsetY) * this.sprites[num].scale, (this.depth + this.offsetZ) * this.sprites[num].scale);
            if (num == 43 || num == 44) {
                gl.glTranslatef(0.01f, 0.01f, 0.0f);
            } else {
                gl.glTranslatef((((float) this.sprites[2].width) / ((float) this.sprites[num].width)) * 0.05f, (((float) this.sprites[2].width) / ((float) this.sprites[num].width)) * 0.05f, 0.0f);
            }
            // This half repeats the vertical transforms step for step, so any change to one half
            // has to be mirrored in the other, and in drawPart as well.
            if (num == 37 || num == 36) {
                gl.glPushMatrix();
                gl.glRotatef(this.angles[41] + 90.0f, 0.0f, 0.0f, 1.0f);
                if (num == 37) {
                    gl.glTranslatef(3.25f, 0.0f, 0.0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 3.25f);
                } else {
                    gl.glTranslatef(1.65f, 0.0f, 0.0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.65f);
                }
                gl.glPushMatrix();
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                gl.glColor4f(0.0f, 0.0f, 0.0f, 0.5f);
                this.sprites[num].draw(gl);
                gl.glPopMatrix();
                gl.glPopMatrix();
                gl.glPopMatrix();
            } else if (num == 39) {
                gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                if (this.smooth) {
                    if (this.seconds % 2 != 0) {
                        if (this.millis <= 333) {
                            gl.glScalef(((float) (333 - this.millis)) / 400.0f + 0.2f, ((float) (333 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        } else if (this.millis <= 667) {
                            gl.glScalef((((float) (this.millis - 333)) / 400.0f) + 0.2f, (((float) (this.millis - 333)) / 400.0f) + 0.2f, 1.0f);
                        } else if (this.millis <= 1000) {
                            gl.glScalef(((float) (1000 - this.millis)) / 400.0f + 0.2f, ((float) (1000 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        }
                    } else if (this.millis <= 333) {
                        gl.glScalef((((float) this.millis) / 400.0f) + 0.2f, (((float) this.millis) / 400.0f) + 0.2f, 1.0f);
                    } else if (this.millis <= 667) {
                        gl.glScalef(((float) (667 - this.millis)) / 400.0f + 0.2f, ((float) (667 - this.millis)) / 400.0f + 0.2f, 1.0f);
                    } else if (this.millis <= 1000) {
                        gl.glScalef((((float) (this.millis - 667)) / 400.0f) + 0.2f, (((float) (this.millis - 667)) / 400.0f) + 0.2f, 1.0f);
                    }
                } else if (this.sweepSmooth) {
                    if (this.sweepTick) {
                        if (this.seconds % 2 != 0) {
                            if (this.millis <= 333) {
                                gl.glScalef(((float) (333 - this.millis)) / 400.0f + 0.2f, ((float) (333 - this.millis)) / 400.0f + 0.2f, 1.0f);
                            } else if (this.millis <= 667) {
                                gl.glScalef((((float) (this.millis - 333)) / 400.0f) + 0.2f, (((float) (this.millis - 333)) / 400.0f) + 0.2f, 1.0f);
                            } else if (this.millis <= 1000) {
                                gl.glScalef(((float) (1000 - this.millis)) / 400.0f + 0.2f, ((float) (1000 - this.millis)) / 400.0f + 0.2f, 1.0f);
                            }
                        } else if (this.millis <= 333) {
                            gl.glScalef((((float) this.millis) / 400.0f) + 0.2f, (((float) this.millis) / 400.0f) + 0.2f, 1.0f);
                        } else if (this.millis <= 667) {
                            gl.glScalef(((float) (667 - this.millis)) / 400.0f + 0.2f, ((float) (667 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        } else if (this.millis <= 1000) {
                            gl.glScalef((((float) (this.millis - 667)) / 400.0f) + 0.2f, (((float) (this.millis - 667)) / 400.0f) + 0.2f, 1.0f);
                        }
                    } else if (this.millis < 500) {
                        gl.glScalef((((float) this.millis) / 800.0f) + 0.2f, (((float) this.millis) / 800.0f) + 0.2f, 1.0f);
                    } else {
                        gl.glScalef(((float) (1000 - this.millis)) / 800.0f + 0.2f, ((float) (1000 - this.millis)) / 800.0f + 0.2f, 1.0f);
                    }
                } else {
                    if (this.seconds % 2 == 0) {
                        gl.glScalef((((float) this.millis) / 1600.0f) + 0.2f, (((float) this.millis) / 1600.0f) + 0.2f, 1.0f);
                    } else {
                        gl.glScalef(((float) (1000 - this.millis)) / 1600.0f + 0.2f, ((float) (1000 - this.millis)) / 1600.0f + 0.2f, 1.0f);
                    }
                }
                gl.glColor4f(0.0f, 0.0f, 0.0f, 0.5f);
                this.sprites[num].draw(gl);
            } else {
                if (num == 41 || num == 43 || num == 44) {
                    if (num == 41) {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 1.475f, 0.0f);
                    } else if (num == 43) {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 0.35f, 0.0f);
                    } else {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 0.51f, 0.0f);
                    }
                    gl.glRotatef(-90.0f, 0.0f, 0.0f, 1.0f);
                } else {
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                    if (num == 0) {
                        gl.glRotatef(60.0f, 0.0f, 0.0f, 1.0f);
                    }
                }
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                if (num != 27) {
                    gl.glColor4f(0.0f, 0.0f, 0.0f, 0.5f);
                    this.sprites[num].draw(gl);
                }
            }
        }
    }

    /**
     * Reads the clock and, when tickEnabled is set, recomputes every angle from it. Most entries
     * are fixed multiples of three drivers: angles[21] makes one turn a minute, angles[29] one
     * turn an hour, and angles[1] is built from hours12, minutes and seconds. A negative multiple
     * turns the part the opposite way.
     */
    private void updateAngles(boolean useAltLayout) {
        // Field ids 14, 13, 12, 10, 6 and 11 are Calendar.MILLISECOND, SECOND, MINUTE, HOUR (0 to
        // 11), DAY_OF_YEAR and HOUR_OF_DAY.
        this.calendar = Calendar.getInstance();
        this.millis = this.calendar.get(14);
        this.seconds = this.calendar.get(13);
        this.minutes = this.calendar.get(12);
        this.hours12 = this.calendar.get(10);
        this.dayOfYear = this.calendar.get(6);
        this.hourOfDay = this.calendar.get(11);
        if (this.tickEnabled) {
            // hours12 / 12 * 360 is 30 degrees per hour, for example 90 at 3 o'clock, and
            // AlphaBlend.map combines it with minutes against 60 and 30. The seconds and millis
            // terms on the next line add seconds / 120 + millis / 120000 degrees, 0.25 at 30 s,
            // and the whole sum is negated.
            float hourAngle = AlphaBlend.map(this.minutes, 60.0f, 30.0f, ((float) this.hours12) / 12.0f * 360.0f);
            this.angles[1] = (((float) this.millis) / 60.0f * 30.0f / 60.0f / 1000.0f + (((float) this.seconds) / 60.0f * 30.0f / 60.0f + hourAngle)) * -1.0f;
            // Comes to minutes * 6 + seconds * 0.1 + millis * 0.0001, negated: at 30 min 30 s that
            // is -(180 + 3) = -183 degrees, one full turn per hour.
            this.angles[29] = (((float) this.seconds) / 60.0f * 360.0f / 360.0f * 6.0f + (((float) this.millis) / 1000.0f * 360.0f / 360.0f * 0.1f + ((float) this.minutes) / 60.0f * 360.0f)) * -1.0f;
            // seconds * 6 + millis * 0.006 + 12.5, which the next line negates: at 10 s 0 ms the
            // result is -72.5 degrees. Many of the angles below are multiples of this value.
            this.angles[21] = ((((((float) this.millis) / 1000.0f) * 360.0f) / 360.0f) * 6.0f) + ((((float) this.seconds) / 60.0f) * 360.0f) + 12.5f;
            this.angles[21] = this.angles[21] * -1.0f;
            // Ratios on angles[21]: with angles[21] at -72.5, angles[8] and angles[7] become
            // -652.5, and further down angles[9] becomes 1305 and angles[5] 217.5.
            this.angles[8] = this.angles[21] * 9.0f;
            this.angles[7] = this.angles[8];
            // The two layouts place parts 15, 10 and 11 differently, and their phase offsets
            // differ too. In the alternative layout 15 and 10 share 6 * angles[21] + 3 and 11 adds
            // 6 more; in the default layout 15 takes the bare product and 10 and 11 add 3.
            if (useAltLayout) {
                this.angles[15] = (this.angles[21] * 6.0f) + 3.0f;
                this.angles[10] = this.angles[15];
                this.angles[11] = this.angles[15] + 6.0f;
            } else {
                this.angles[15] = this.angles[21] * 6.0f;
                this.angles[10] = this.angles[15] + 3.0f;
                this.angles[11] = this.angles[15] + 3.0f;
            }
            // angles[20] turns 1.5 times and angles[12] half as fast as angles[21], so in one
            // minute they cover 540 and 180 degrees and would jump at the minute change; odd
            // minutes add -180 to keep them continuous. At the end of an even minute angles[20] is
            // 3 + 1.5 * 372.5 = 561.75, and at the start of the odd minute -177 + 18.75 = -158.25,
            // exactly 720 apart.
            if (this.minutes % 2 == 0) {
                this.angles[20] = 3.0f - (this.angles[21] * 1.5f);
                this.angles[14] = this.angles[20] - 3.0f;
                this.angles[18] = this.angles[20] - 3.0f;
                this.angles[12] = (-this.angles[21]) / 2.0f;
                this.angles[17] = this.angles[12];
            } else {
                this.angles[20] = -177.0f - (this.angles[21] * 1.5f);
                this.angles[14] = this.angles[20] - 3.0f;
                this.angles[18] = this.angles[20] - 3.0f;
                this.angles[12] = -180.0f - (this.angles[21] / 2.0f);
                this.angles[17] = this.angles[12];
            }
            // angles[29] moves 6 degrees a minute, so the multiples taken from it move faster:
            // angles[24] at 18 times turns 108 degrees a minute and angles[22] at 12 times turns
            // 72.
            this.angles[9] = this.angles[8] * -2.0f;
            this.angles[13] = this.angles[7];
            this.angles[16] = this.angles[7];
            this.angles[19] = this.angles[21];
            this.angles[22] = this.angles[29] * 12.0f;
            this.angles[23] = this.angles[29] * -6.0f;
            this.angles[24] = this.angles[29] * 18.0f;
            this.angles[25] = this.angles[22] * -1.0f;
            this.angles[6] = (this.angles[29] * 6.0f) + 3.0f;
            // dayOfYear % 3 and the half of the day choose one of three phases for angles[3],
            // which follows angles[1] at two thirds. dayOfYear starts at 1, so the remainder is
            // always 0, 1 or 2 and one branch always runs; day 1 before noon takes the branch that
            // passes 120 to AlphaBlend.map.
            if (this.dayOfYear % 3 == 0) {
                if (this.hourOfDay < 12) {
                    this.angles[3] = (this.angles[1] / 3.0f) * 2.0f;
                } else {
                    this.angles[3] = AlphaBlend.map(this.angles[1], 3.0f, 2.0f, 270.0f);
                }
            } else if (this.dayOfYear % 3 == 1) {
                if (this.hourOfDay < 12) {
                    this.angles[3] = AlphaBlend.map(this.angles[1], 3.0f, 2.0f, 120.0f);
                } else {
                    this.angles[3] = (this.angles[1] / 3.0f) * 2.0f;
                }
            } else if (this.dayOfYear % 3 == 2) {
                if (this.hourOfDay < 12) {
                    this.angles[3] = AlphaBlend.map(this.angles[1], 3.0f, 2.0f, 270.0f);
                } else {
                    this.angles[3] = AlphaBlend.map(this.angles[1], 3.0f, 2.0f, 120.0f);
                }
            }
            this.angles[4] = this.angles[1] * -2.0f;
            this.angles[5] = this.angles[21] * -3.0f;
            // minutes % 3 chooses the phase for angles[0], which follows angles[29] at -2/3:
            // remainder 0 uses the plain product, while 1 and 2 pass -120 and -240 to
            // AlphaBlend.map. Minute 7, for example, has remainder 1.
            if (this.minutes % 3 == 0) {
                this.angles[0] = (this.angles[29] / 3.0f) * -2.0f;
            } else if (this.minutes % 3 == 1) {
                this.angles[0] = AlphaBlend.map(this.angles[29], 3.0f, -2.0f, -120.0f);
            } else {
                this.angles[0] = AlphaBlend.map(this.angles[29], 3.0f, -2.0f, -240.0f);
            }
            // Parts 27 and 42 copy angles[0] and share part 0's centre in setLayout; part 28
            // likewise copies angles[2] and shares part 2's centre.
            this.angles[27] = this.angles[0];
            this.angles[2] = this.angles[1];
            this.angles[26] = this.angles[6];
            this.angles[28] = this.angles[2];
            // angles[30] is -6 times angles[20]; part 31 shares its centre and trails it by a
            // fixed 33 degrees.
            this.angles[30] = this.angles[20] * -6.0f;
            this.angles[31] = this.angles[30] - 33.0f;
            this.angles[32] = this.angles[21] * 2.0f;
            this.angles[33] = this.angles[32];
            this.angles[34] = this.angles[21] * -3.0f;
            // angles[35] and angles[41] equal the negated seconds * 6 + millis * 0.006, without
            // the 12.5 offset of angles[21]. angles[37] and angles[36] spin six times as fast,
            // -558 degrees at 15.5 s.
            this.angles[35] = (((float) this.millis) / 1000.0f * 360.0f / 360.0f * 6.0f + ((float) this.seconds) / 60.0f * 360.0f) * -1.0f;
            this.angles[38] = 0.0f;
            this.angles[37] = (((float) this.millis) / 1000.0f * 360.0f / 360.0f * 6.0f + ((float) this.seconds) / 60.0f * 360.0f) * -1.0f * 6.0f;
            this.angles[36] = this.angles[37];
            // Schedule of angles[39]. The smooth branch and the sweepSmooth-plus-sweepTick branch
            // hold the same code and give the same angle; sweepSmooth alone splits the second at
            // 500 ms; the last branch, reached only when smooth and sweepSmooth are both false,
            // runs one segment over the full 1000 ms with the sign alternating from second to
            // second.
            if (this.smooth) {
                if (this.seconds % 2 == 0) {
                    // Calendar milliseconds stop at 999, so the tests against 1000 cover 668 to
                    // 999.
                    if (this.millis <= 333) {
                        this.angles[39] = AlphaBlend.map(this.millis, 333.0f, 540.0f, -270.0f);
                    } else if (this.millis <= 667) {
                        this.angles[39] = AlphaBlend.map(667 - this.millis, 333.0f, -540.0f, 270.0f);
                    } else if (this.millis <= 1000) {
                        this.angles[39] = AlphaBlend.map(1000 - this.millis, 333.0f, 540.0f, -270.0f);
                    }
                } else if (this.millis <= 333) {
                    this.angles[39] = AlphaBlend.map(667 - this.millis, 333.0f, -540.0f, 270.0f);
                } else if (this.millis <= 667) {
                    this.angles[39] = AlphaBlend.map(1000 - this.millis, 333.0f, 540.0f, -270.0f);
                } else if (this.millis <= 1000) {
                    this.angles[39] = AlphaBlend.map(667 - this.millis, 333.0f, -540.0f, 270.0f);
                }
            } else if (this.sweepSmooth && !this.sweepTick) {
                if (this.millis < 500) {
                    this.angles[39] = AlphaBlend.map(this.millis, 500.0f, 540.0f, -270.0f);
                } else {
                    this.angles[39] = AlphaBlend.map(this.millis - 500, 500.0f, -540.0f, 270.0f);
                }
            } else if (this.sweepSmooth && this.sweepTick) {
                if (this.seconds % 2 == 0) {
                    if (this.millis <= 333) {
                        this.angles[39] = AlphaBlend.map(this.millis, 333.0f, 540.0f, -270.0f);
                    } else if (this.millis <= 667) {
                        this.angles[39] = AlphaBlend.map(667 - this.millis, 333.0f, -540.0f, 270.0f);
                    } else if (this.millis <= 1000) {
                        this.angles[39] = AlphaBlend.map(1000 - this.millis, 333.0f, 540.0f, -270.0f);
                    }
                } else if (this.millis <= 333) {
                    this.angles[39] = AlphaBlend.map(667 - this.millis, 333.0f, -540.0f, 270.0f);
                } else if (this.millis <= 667) {
                    this.angles[39] = AlphaBlend.map(1000 - this.millis, 333.0f, 540.0f, -270.0f);
                } else if (this.millis <= 1000) {
                    this.angles[39] = AlphaBlend.map(667 - this.millis, 333.0f, -540.0f, 270.0f);
                }
            } else if (!this.sweepSmooth) {
                if (this.seconds % 2 == 0) {
                    this.angles[39] = AlphaBlend.map(this.millis, 1000.0f, 540.0f, -270.0f);
                } else {
                    this.angles[39] = AlphaBlend.map(this.millis, 1000.0f, -540.0f, 270.0f);
                }
            }
            // Part 40 shares part 39's angle and centre, so the two move as one.
            this.angles[40] = this.angles[39];
            this.angles[41] = (((float) this.millis) / 1000.0f * 360.0f / 360.0f * 6.0f + ((float) this.seconds) / 60.0f * 360.0f) * -1.0f;
            // Parts 43 and 44 follow angles[1] and angles[29]; the draw methods then hang them on
            // arms from their pivot.
            this.angles[43] = this.angles[1];
            this.angles[44] = this.angles[29];
            this.angles[42] = this.angles[0];
            return;
        }
        // Between ticks only the pendulum keeps moving
        if (this.seconds % 2 == 0) {
            if (this.millis <= 333) {
                this.angles[39] = AlphaBlend.map(this.millis, 333.0f, 540.0f, -270.0f);
            } else if (this.millis <= 667) {
                this.angles[39] = AlphaBlend.map(667 - this.millis, 333.0f, -540.0f, 270.0f);
            } else if (this.millis <= 1000) {
                this.angles[39] = AlphaBlend.map(1000 - this.millis, 333.0f, 540.0f, -270.0f);
            }
        } else if (this.millis <= 333) {
            this.angles[39] = AlphaBlend.map(667 - this.millis, 333.0f, -540.0f, 270.0f);
        } else if (this.millis <= 667) {
            this.angles[39] = AlphaBlend.map(1000 - this.millis, 333.0f, 540.0f, -270.0f);
        } else if (this.millis <= 1000) {
            this.angles[39] = AlphaBlend.map(667 - this.millis, 333.0f, -540.0f, 270.0f);
        }
        this.angles[40] = this.angles[39];
    }

    /**
     * Draws the background only after loadBackground has succeeded. The plane turns 270 degrees in
     * the vertical case and 180 in the horizontal one and sits at z -1.125 or -2, the same depths
     * parts get from the default depth at scale 1.
     */
    public void drawBackground(GL10 gl, boolean isVertical) {
        if (this.hasBackground) {
            gl.glBindTexture(3553, this.backgroundTexture[0]);
            gl.glLoadIdentity();
            if (isVertical) {
                gl.glRotatef(270.0f, 0.0f, 0.0f, 1.0f);
                gl.glTranslatef(0.0f, 0.0f, -1.125f);
            } else {
                gl.glRotatef(180.0f, 0.0f, 0.0f, 1.0f);
                gl.glTranslatef(0.0f, 0.0f, -2.0f);
            }
            gl.glPushMatrix();
            // The extra 180 degree turn about y mirrors the sprite left to right; the push and pop
            // keep it out of later draws.
            gl.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
            // alpha 0 gives white, 255 gives black, and 64 gives 191 / 255, about 0.75.
            float col = ((float) (255 - this.alpha)) / 255.0f;
            gl.glColor4f(col, col, col, 1.0f);
            this.background.draw(gl);
            gl.glPopMatrix();
        }
    }

    /**
     * Takes effect on the next frame and shifts every part along x by this amount times its scale.
     */
    public void setRotationOffset(float rotationOffset) {
        this.rotationOffset = rotationOffset;
    }

    /**
     * Stored unscaled and multiplied by each part's scale when drawn; offsetZ is used only in the
     * horizontal case.
     */
    public void setOffset(float offsetX, float offsetY, float offsetZ) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    /**
     * Components are stored as given and divided by 255 in drawPart, so 0 to 255 is the expected
     * range; shadows ignore them and stay black.
     */
    public void setPartColor(int part, int r, int g, int b) {
        this.sprites[part].red = r;
        this.sprites[part].green = g;
        this.sprites[part].blue = b;
    }

    /**
     * Must be called before loadBackground or loadPartTexture, because both read the pixel sizes.
     */
    public void setMetrics(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    /**
     * Uploads one drawable resource into texture slot texRes and gives every part listed in parts
     * the bitmap's width and a scale derived from it. Needs setMetrics and createTextures first
     * and a GL context on the calling thread. inScaled false keeps the decoded size at the
     * resource's own pixel size, so the width buckets below see real pixels.
     */
    public void loadPartTexture(GL10 gl, Context context, int texRes, int resId, int[] parts) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId, opt);
        // Halving happens before the width is stored: on a screen whose longer side is at most
        // 1370 px a 512 px resource is stored as 256 wide and lands in the scale-4 bucket.
        if (this.metrics.widthPixels > this.metrics.heightPixels ? this.metrics.widthPixels <= 1370 : this.metrics.heightPixels <= 1370) {
            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, false);
        }
        gl.glBindTexture(3553, this.textureIds[texRes]);
        gl.glTexParameterf(3553, 10240, 9729.0f);
        gl.glTexParameterf(3553, 10241, 9729.0f);
        GLUtils.texImage2D(3553, 0, bmp, 0);
        // Parts that share one texture all get the same width and scale.
        for (int part : parts) {
            this.sprites[part].width = bmp.getWidth();
            // The scale is 1024 divided by the next power of two at or above the width: 200 px
            // gives 4 and 1000 px gives 1. Widths above 1024 match no bucket and leave the scale
            // as it was.
            if (bmp.getWidth() <= 8) {
                this.sprites[part].scale = 128;
            } else if (bmp.getWidth() <= 16) {
                this.sprites[part].scale = 64;
            } else if (bmp.getWidth() <= 32) {
                this.sprites[part].scale = 32;
            } else if (bmp.getWidth() <= 64) {
                this.sprites[part].scale = 16;
            } else if (bmp.getWidth() <= 128) {
                this.sprites[part].scale = 8;
            } else if (bmp.getWidth() <= 256) {
                this.sprites[part].scale = 4;
            } else if (bmp.getWidth() <= 512) {
                this.sprites[part].scale = 2;
            } else if (bmp.getWidth() <= 1024) {
                this.sprites[part].scale = 1;
            }
            // When createTextures received true, the scale is halved, for example 4 becomes 2,
            // which halves every translation applied to that part.
            if (this.texturesGenerated) {
                this.sprites[part].scale = this.sprites[part].scale / 2;
            }
        }
        // The pixels are already in GL after texImage2D, so the bitmap is recycled; System.gc only
        // requests a collection.
        bmp.recycle();
        System.gc();
    }

    /**
     * Re-reads the clock through updateAngles, binds the part's texture, places the part from the
     * shared tables and draws it in its own colour. drawAll calls it 45 times per frame, so each
     * part may see a slightly later time than the one before, and every later drawShadow reuses
     * the state this call leaves.
     */
    public void drawPart(GL10 gl, boolean isVertical, int num) {
        updateAngles(this.useAltLayout);
        // Must stay identical to the texture chain in drawShadow.
        if (num == 0 || num == 1 || num == 27 || num == 32 || num == 42) {
            gl.glBindTexture(3553, this.textureIds[0]);
        } else if (num == 2 || num == 33 || num == 38) {
            gl.glBindTexture(3553, this.textureIds[1]);
        } else if (num == 3 || num == 35) {
            gl.glBindTexture(3553, this.textureIds[3]);
        } else if (num == 4 || num == 5 || num == 19 || num == 29) {
            gl.glBindTexture(3553, this.textureIds[4]);
        } else if (num == 6 || num == 7 || num == 13 || num == 23) {
            gl.glBindTexture(3553, this.textureIds[2]);
        } else if (num == 8 || num == 16) {
            gl.glBindTexture(3553, this.textureIds[7]);
        } else if (num == 9 || num == 22) {
            gl.glBindTexture(3553, this.textureIds[8]);
        } else if (num == 10 || num == 11 || num == 15) {
            gl.glBindTexture(3553, this.textureIds[6]);
        } else if (num == 12) {
            gl.glBindTexture(3553, this.textureIds[11]);
        } else if (num == 14) {
            gl.glBindTexture(3553, this.textureIds[9]);
        } else if (num == 17) {
            gl.glBindTexture(3553, this.textureIds[12]);
        } else if (num == 18 || num == 34) {
            gl.glBindTexture(3553, this.textureIds[10]);
        } else if (num == 20) {
            gl.glBindTexture(3553, this.textureIds[23]);
        } else if (num == 21) {
            gl.glBindTexture(3553, this.textureIds[5]);
        } else if (num == 24) {
            gl.glBindTexture(3553, this.textureIds[13]);
        } else if (num == 25) {
            gl.glBindTexture(3553, this.textureIds[14]);
        } else if (num == 26 || num == 28 || num == 37) {
            gl.glBindTexture(3553, this.textureIds[15]);
        } else if (num == 30 || num == 31) {
            gl.glBindTexture(3553, this.textureIds[16]);
        } else if (num == 36) {
            gl.glBindTexture(3553, this.textureIds[17]);
        } else if (num == 39) {
            gl.glBindTexture(3553, this.textureIds[18]);
        } else if (num == 40) {
            gl.glBindTexture(3553, this.textureIds[19]);
        } else if (num == 41) {
            gl.glBindTexture(3553, this.textureIds[20]);
        } else if (num == 43) {
            gl.glBindTexture(3553, this.textureIds[21]);
        } else if (num == 44) {
            gl.glBindTexture(3553, this.textureIds[22]);
        }
        gl.glLoadIdentity();
        if (isVertical) {
            // Same vertical placement as in drawShadow, without the shadow shift.
            gl.glTranslatef(((-this.posY[num]) + this.rotationOffset + this.offsetY) * this.sprites[num].scale, ((-this.posX[num]) + this.offsetX) * this.sprites[num].scale, (this.depth * 0.5625f) * this.sprites[num].scale);
            if (num == 37 || num == 36) {
                gl.glPushMatrix();
                gl.glRotatef(this.angles[41] + 90.0f, 0.0f, 0.0f, 1.0f);
                if (num == 37) {
                    gl.glTranslatef(3.25f, 0.0f, 0.0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 3.25f);
                } else {
                    gl.glTranslatef(1.65f, 0.0f, 0.0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.65f);
                }
                gl.glPushMatrix();
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                // The colour from setPartColor, scaled from 0 to 255 down to 0 to 1, drawn at full
                // alpha.
                gl.glColor4f(((float) this.sprites[num].red) / 255.0f, ((float) this.sprites[num].green) / 255.0f, ((float) this.sprites[num].blue) / 255.0f, 1.0f);
                this.sprites[num].draw(gl);
                gl.glPopMatrix();
                gl.glPopMatrix();
                gl.glPopMatrix();
            } else if (num == 39) {
                // Part 39 follows the same pulse as its shadow, so the shadow grows and shrinks
                // with it.
                gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                if (this.smooth) {
                    if (this.seconds % 2 != 0) {
                        if (this.millis <= 333) {
                            gl.glScalef(((float) (333 - this.millis)) / 400.0f + 0.2f, ((float) (333 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        } else if (this.millis <= 667) {
                            gl.glScalef((((float) (this.millis - 333)) / 400.0f) + 0.2f, (((float) (this.millis - 333)) / 400.0f) + 0.2f, 1.0f);
                        } else if (this.millis <= 1000) {
                            gl.glScalef(((float) (1000 - this.millis)) / 400.0f + 0.2f, ((float) (1000 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        }
                    } else if (this.millis <= 333) {
                        gl.glScalef((((float) this.millis) / 400.0f) + 0.2f, (((float) this.millis) / 400.0f) + 0.2f, 1.0f);
                    } else if (this.millis <= 667) {
                        gl.glScalef(((float) (667 - this.millis)) / 400.0f + 0.2f, ((float) (667 - this.millis)) / 400.0f + 0.2f, 1.0f);
                    } else if (this.millis <= 1000) {
                        gl.glScalef((((float) (this.millis - 667)) / 400.0f) + 0.2f, (((float) (this.millis - 667)) / 400.0f) + 0.2f, 1.0f);
                    }
                } else if (this.sweepSmooth) {
                    if (this.sweepTick) {
                        if (this.seconds % 2 != 0) {
                            if (this.millis <= 333) {
                                gl.glScalef(((float) (333 - this.millis)) / 400.0f + 0.2f, ((float) (333 - this.millis)) / 400.0f + 0.2f, 1.0f);
                            } else if (this.millis <= 667) {
                                gl.glScalef((((float) (this.millis - 333)) / 400.0f) + 0.2f, (((float) (this.millis - 333)) / 400.0f) + 0.2f, 1.0f);
                            } else if (this.millis <= 1000) {
                                gl.glScalef(((float) (1000 - this.millis)) / 400.0f + 0.2f, ((float) (1000 - this.millis)) / 400.0f + 0.2f, 1.0f);
                            }
                        } else if (this.millis <= 333) {
                            gl.glScalef((((float) this.millis) / 400.0f) + 0.2f, (((float) this.millis) / 400.0f) + 0.2f, 1.0f);
                        } else if (this.millis <= 667) {
                            gl.glScalef(((float) (667 - this.millis)) / 400.0f + 0.2f, ((float) (667 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        } else if (this.millis <= 1000) {
                            gl.glScalef((((float) (this.millis - 667)) / 400.0f) + 0.2f, (((float) (this.millis - 667)) / 400.0f) + 0.2f, 1.0f);
                        }
                    } else if (this.millis < 500) {
                        gl.glScalef((((float) this.millis) / 800.0f) + 0.2f, (((float) this.millis) / 800.0f) + 0.2f, 1.0f);
                    } else {
                        gl.glScalef(((float) (1000 - this.millis)) / 800.0f + 0.2f, ((float) (1000 - this.millis)) / 800.0f + 0.2f, 1.0f);
                    }
                } else {
                    if (this.seconds % 2 == 0) {
                        gl.glScalef((((float) this.millis) / 1600.0f) + 0.2f, (((float) this.millis) / 1600.0f) + 0.2f, 1.0f);
                    } else {
                        gl.glScalef(((float) (1000 - this.millis)) / 1600.0f + 0.2f, ((float) (1000 - this.millis)) / 1600.0f + 0.2f, 1.0f);
                    }
                }
                gl.glColor4f(((float) this.sprites[num].red) / 255.0f, ((float) this.sprites[num].green) / 255.0f, ((float) this.sprites[num].blue) / 255.0f, 1.0f);
                this.sprites[num].draw(gl);
            } else {
                if (num == 41 || num == 43 || num == 44) {
                    if (num == 41) {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 1.475f, 0.0f);
                    } else if (num == 43) {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 0.35f, 0.0f);
                    } else {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 0.51f, 0.0f);
                    }
                    gl.glRotatef(-90.0f, 0.0f, 0.0f, 1.0f);
                } else {
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                    if (num == 0) {
                        gl.glRotatef(60.0f, 0.0f, 0.0f, 1.0f);
                    }
                }
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                if (num != 27) {
                    gl.glColor4f(((float) this.sprites[num].red) / 255.0f, ((float) this.sprites[num].green) / 255.0f, ((float) this.sprites[num].blue) / 255.0f, 1.0f);
                    this.sprites[num].draw(gl);
                }
            }
        } else {
            // Same horizontal placement as in drawShadow, without the shift; depth plus offsetZ
            // gives z.
            gl.glTranslatef((this.posX[num] + this.rotationOffset + this.offsetX) * this.sprites[num].scale, (this.posY[num] + this.offsetY) * this.sprites[num].scale, (this.depth + this.offsetZ) * this.sprites[num].scale);
            if (num == 37 || num == 36) {
                gl.glPushMatrix();
                gl.glRotatef(this.angles[41] + 90.0f, 0.0f, 0.0f, 1.0f);
                if (num == 37) {
                    gl.glTranslatef(3.25f, 0.0f, 0.0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 3.25f);
                } else {
                    gl.glTranslatef(1.65f, 0.0f, 0.0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.65f);
                }
                gl.glPushMatrix();
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                gl.glColor4f(((float) this.sprites[num].red) / 255.0f, ((float) this.sprites[num].green) / 255.0f, ((float) this.sprites[num].blue) / 255.0f, 1.0f);
                this.sprites[num].draw(gl);
                gl.glPopMatrix();
                gl.glPopMatrix();
                gl.glPopMatrix();
            } else if (num == 39) {
                gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                if (this.smooth) {
                    if (this.seconds % 2 != 0) {
                        if (this.millis <= 333) {
                            gl.glScalef(((float) (333 - this.millis)) / 400.0f + 0.2f, ((float) (333 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        } else if (this.millis <= 667) {
                            gl.glScalef((((float) (this.millis - 333)) / 400.0f) + 0.2f, (((float) (this.millis - 333)) / 400.0f) + 0.2f, 1.0f);
                        } else if (this.millis <= 1000) {
                            gl.glScalef(((float) (1000 - this.millis)) / 400.0f + 0.2f, ((float) (1000 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        }
                    } else if (this.millis <= 333) {
                        gl.glScalef((((float) this.millis) / 400.0f) + 0.2f, (((float) this.millis) / 400.0f) + 0.2f, 1.0f);
                    } else if (this.millis <= 667) {
                        gl.glScalef(((float) (667 - this.millis)) / 400.0f + 0.2f, ((float) (667 - this.millis)) / 400.0f + 0.2f, 1.0f);
                    } else if (this.millis <= 1000) {
                        gl.glScalef((((float) (this.millis - 667)) / 400.0f) + 0.2f, (((float) (this.millis - 667)) / 400.0f) + 0.2f, 1.0f);
                    }
                } else if (this.sweepSmooth) {
                    if (this.sweepTick) {
                        if (this.seconds % 2 != 0) {
                            if (this.millis <= 333) {
                                gl.glScalef(((float) (333 - this.millis)) / 400.0f + 0.2f, ((float) (333 - this.millis)) / 400.0f + 0.2f, 1.0f);
                            } else if (this.millis <= 667) {
                                gl.glScalef((((float) (this.millis - 333)) / 400.0f) + 0.2f, (((float) (this.millis - 333)) / 400.0f) + 0.2f, 1.0f);
                            } else if (this.millis <= 1000) {
                                gl.glScalef(((float) (1000 - this.millis)) / 400.0f + 0.2f, ((float) (1000 - this.millis)) / 400.0f + 0.2f, 1.0f);
                            }
                        } else if (this.millis <= 333) {
                            gl.glScalef((((float) this.millis) / 400.0f) + 0.2f, (((float) this.millis) / 400.0f) + 0.2f, 1.0f);
                        } else if (this.millis <= 667) {
                            gl.glScalef(((float) (667 - this.millis)) / 400.0f + 0.2f, ((float) (667 - this.millis)) / 400.0f + 0.2f, 1.0f);
                        } else if (this.millis <= 1000) {
                            gl.glScalef((((float) (this.millis - 667)) / 400.0f) + 0.2f, (((float) (this.millis - 667)) / 400.0f) + 0.2f, 1.0f);
                        }
                    } else if (this.millis < 500) {
                        gl.glScalef((((float) this.millis) / 800.0f) + 0.2f, (((float) this.millis) / 800.0f) + 0.2f, 1.0f);
                    } else {
                        gl.glScalef(((float) (1000 - this.millis)) / 800.0f + 0.2f, ((float) (1000 - this.millis)) / 800.0f + 0.2f, 1.0f);
                    }
                } else {
                    if (this.seconds % 2 == 0) {
                        gl.glScalef((((float) this.millis) / 1600.0f) + 0.2f, (((float) this.millis) / 1600.0f) + 0.2f, 1.0f);
                    } else {
                        gl.glScalef(((float) (1000 - this.millis)) / 1600.0f + 0.2f, ((float) (1000 - this.millis)) / 1600.0f + 0.2f, 1.0f);
                    }
                }
                gl.glColor4f(((float) this.sprites[num].red) / 255.0f, ((float) this.sprites[num].green) / 255.0f, ((float) this.sprites[num].blue) / 255.0f, 0.5f);
                this.sprites[num].draw(gl);
            } else {
                if (num == 41 || num == 43 || num == 44) {
                    if (num == 41) {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 1.475f, 0.0f);
                    } else if (num == 43) {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 0.35f, 0.0f);
                    } else {
                        gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                        gl.glTranslatef(0.0f, 0.51f, 0.0f);
                    }
                    gl.glRotatef(-90.0f, 0.0f, 0.0f, 1.0f);
                } else {
                    gl.glRotatef(this.angles[num], 0.0f, 0.0f, 1.0f);
                    if (num == 0) {
                        gl.glRotatef(60.0f, 0.0f, 0.0f, 1.0f);
                    }
                }
                gl.glRotatef(180.0f, 1.0f, 1.0f, 0.0f);
                if (num != 27) {
                    gl.glColor4f(((float) this.sprites[num].red) / 255.0f, ((float) this.sprites[num].green) / 255.0f, ((float) this.sprites[num].blue) / 255.0f, 1.0f);
                    this.sprites[num].draw(gl);
                }
            }
        }
    }

    /**
     * Allocates a fresh sprite and texture holder only when true; it loads no image and does not
     * set hasBackground, and false changes nothing.
     */
    public void setBackgroundEnabled(boolean bgEnabled) {
        if (bgEnabled) {
            this.background = new Sprite();
            this.backgroundTexture = new int[1];
        }
    }

    /**
     * Both default to true; the schedules they choose are applied in updateAngles and in the part
     * 39 pulse.
     */
    public void setSweepFlags(boolean sweepSmooth, boolean sweepTick) {
        this.sweepSmooth = sweepSmooth;
        this.sweepTick = sweepTick;
    }

    /**
     * Multiplied by each part's scale like the other coordinates, and also by 0.5625 in the
     * vertical case.
     */
    public void setDepth(float depth) {
        this.depth = depth;
    }

    /**
     * Sets tickEnabled from the millis of the previous updateAngles call, then draws. The flag is
     * true for millis 0 to 20, 310 to 340, 650 to 680 and 980 to 999, so 500 gives false while 665
     * and 990 give true. On the first frame millis still holds its initial 0, so that frame
     * advances.
     */
    public void drawFrame(GL10 gl, boolean isVertical) {
        // The gears only advance around each third of a second and around the full second
        if (this.millis < 310 || this.millis > 340) {
            if ((this.millis < 650 || this.millis > 680) && this.millis < 980 && this.millis > 20) {
                this.tickEnabled = false;
            } else {
                this.tickEnabled = true;
            }
        } else {
            this.tickEnabled = true;
        }
        drawAll(gl, isVertical);
    }

    /**
     * Writes the part centres for the chosen layout and stores the choice for updateAngles. Some
     * entries copy others, so each copy must stay after the assignment it reads. Indices 41, 43
     * and 44 are left alone at 0, the same origin where parts 1, 21, 20 and 29 sit in both
     * layouts.
     */
    public void setLayout(boolean useAltLayout) {
        this.useAltLayout = useAltLayout;
        if (useAltLayout) {
            // In both layouts the pairs 7 and 8, 13 and 16, 14 and 18, and 12 and 17 get equal
            // coordinates, so each pair turns about one shared centre.
            this.posX[1] = 0.0f;
            this.posY[1] = 0.0f;
            this.posX[2] = -0.5375f;
            this.posY[2] = 0.6375f;
            this.posX[6] = 0.13f;
            this.posY[6] = 0.43f;
            this.posX[3] = -0.7f;
            this.posY[3] = 0.3f;
            this.posX[4] = -0.4175f;
            this.posY[4] = -0.1485f;
            this.posX[5] = -0.325f;
            this.posY[5] = -0.5425f;
            this.posX[0] = -0.165f;
            this.posY[0] = 0.405f;
            this.posX[21] = 0.0f;
            this.posY[21] = 0.0f;
            this.posX[15] = 0.0f;
            this.posY[15] = -0.43f;
            this.posX[10] = -0.3675f;
            this.posY[10] = 0.22f;
            this.posX[11] = 0.3675f;
            this.posY[11] = 0.22f;
            this.posX[20] = 0.0f;
            this.posY[20] = 0.0f;
            this.posX[8] = 0.44f;
            this.posY[8] = -0.125f;
            this.posX[7] = 0.44f;
            this.posY[7] = -0.125f;
            this.posX[9] = 0.695f;
            this.posY[9] = -0.05f;
            this.posX[13] = 0.71f;
            this.posY[13] = 0.215f;
            this.posX[16] = 0.71f;
            this.posY[16] = 0.215f;
            this.posX[14] = 0.63f;
            this.posY[14] = 0.615f;
            this.posX[18] = 0.63f;
            this.posY[18] = 0.615f;
            this.posX[19] = 0.45f;
            this.posY[19] = 0.8525f;
            this.posX[12] = 0.144f;
            this.posY[12] = 1.28f;
            this.posX[17] = 0.144f;
            this.posY[17] = 1.28f;
            this.posX[22] = 0.0775f;
            this.posY[22] = 1.175f;
            this.posX[23] = -0.05f;
            this.posY[23] = 0.95f;
            this.posX[24] = 0.14f;
            this.posY[24] = 0.805f;
            this.posX[25] = 0.22f;
            this.posY[25] = 0.68f;
            // In this layout part 26 gets the same literal coordinates as part 6 instead of a
            // copy.
            this.posX[26] = 0.13f;
            this.posY[26] = 0.43f;
            // Parts 27 and 42 sit on part 0 and part 28 on part 2; these copies read values
            // written just above.
            this.posX[27] = this.posX[0];
            this.posY[27] = this.posY[0];
            this.posX[28] = this.posX[2];
            this.posY[28] = this.posY[2];
            this.posX[29] = 0.0f;
            this.posY[29] = 0.0f;
            this.posX[30] = -0.2f;
            this.posY[30] = -0.35f;
            this.posX[31] = this.posX[30];
            this.posY[31] = this.posY[30];
            this.posX[32] = -0.69f;
            this.posY[32] = -0.78f;
            this.posX[33] = this.posX[32];
            this.posY[33] = this.posY[32];
            this.posX[34] = -0.425f;
            this.posY[34] = -0.91f;
            // Parts 35 to 40 share one centre, (0, -1.1) in this layout.
            this.posX[35] = 0.0f;
            this.posY[35] = -1.1f;
            this.posX[38] = 0.0f;
            this.posY[38] = -1.1f;
            this.posX[37] = 0.0f;
            this.posY[37] = -1.1f;
            this.posX[36] = 0.0f;
            this.posY[36] = -1.1f;
            this.posX[39] = 0.0f;
            this.posY[39] = -1.1f;
            this.posX[40] = 0.0f;
            this.posY[40] = -1.1f;
            this.posX[42] = this.posX[0];
            this.posY[42] = this.posY[0];
        } else {
            this.posX[1] = 0.0f;
            this.posY[1] = 0.0f;
            this.posX[2] = -0.675f;
            this.posY[2] = 0.539f;
            this.posX[6] = -0.42f;
            this.posY[6] = -0.1f;
            this.posX[3] = -0.36f;
            this.posY[3] = 0.75f;
            this.posX[4] = 0.055f;
            this.posY[4] = 0.43f;
            this.posX[5] = 0.5f;
            this.posY[5] = 0.39f;
            this.posX[0] = -0.3975f;
            this.posY[0] = 0.195f;
            this.posX[21] = 0.0f;
            this.posY[21] = 0.0f;
            this.posX[15] = -0.21775f;
            this.posY[15] = -0.365f;
            this.posX[10] = -0.21775f;
            this.posY[10] = 0.365f;
            this.posX[11] = 0.43f;
            this.posY[11] = 0.0f;
            this.posX[20] = 0.0f;
            this.posY[20] = 0.0f;
            this.posX[8] = 0.125f;
            this.posY[8] = -0.44f;
            this.posX[7] = 0.125f;
            this.posY[7] = -0.44f;
            this.posX[9] = 0.14f;
            this.posY[9] = -0.705f;
            this.posX[13] = 0.375f;
            this.posY[13] = -0.82f;
            this.posX[16] = 0.375f;
            this.posY[16] = -0.82f;
            this.posX[14] = 0.1f;
            this.posY[14] = -1.125f;
            this.posX[18] = 0.1f;
            this.posY[18] = -1.125f;
            this.posX[19] = -0.19f;
            this.posY[19] = -1.14f;
            this.posX[12] = -0.475f;
            this.posY[12] = -0.6975f;
            this.posX[17] = -0.475f;
            this.posY[17] = -0.6975f;
            this.posX[22] = -0.52f;
            this.posY[22] = -0.58f;
            this.posX[23] = -0.775f;
            this.posY[23] = -0.5f;
            this.posX[24] = -0.785f;
            this.posY[24] = -0.27f;
            this.posX[25] = -0.64f;
            this.posY[25] = -0.25f;
            // The default layout copies part 6's centre to part 26, and parts 36 to 40 take part
            // 35's centre (0.3, 1.1).
            this.posX[26] = this.posX[6];
            this.posY[26] = this.posY[6];
            this.posX[27] = this.posX[0];
            this.posY[27] = this.posY[0];
            this.posX[28] = this.posX[2];
            this.posY[28] = this.posY[2];
            this.posX[29] = 0.0f;
            this.posY[29] = 0.0f;
            this.posX[30] = 0.33f;
            this.posY[30] = 0.225f;
            this.posX[31] = this.posX[30];
            this.posY[31] = this.posY[30];
            this.posX[32] = 0.805f;
            this.posY[32] = 0.705f;
            this.posX[33] = this.posX[32];
            this.posY[33] = this.posY[32];
            this.posX[34] = 0.7525f;
            this.posY[34] = 0.9875f;
            this.posX[35] = 0.3f;
            this.posY[35] = 1.1f;
            this.posX[38] = this.posX[35];
            this.posY[38] = this.posY[35];
            this.posX[37] = this.posX[35];
            this.posY[37] = this.posY[35];
            this.posX[36] = this.posX[35];
            this.posY[36] = this.posY[35];
            this.posX[39] = this.posX[35];
            this.posY[39] = this.posY[35];
            this.posX[40] = this.posX[35];
            this.posY[40] = this.posY[35];
            this.posX[42] = this.posX[0];
            this.posY[42] = this.posY[0];
        }
    }

    /**
     * Generates all 24 texture names at once; run it with a GL context before loadPartTexture,
     * which binds these names, and pass the flag that loadPartTexture uses to halve scales.
     */
    public void createTextures(GL10 gl, boolean texturesGenerated) {
        gl.glGenTextures(24, this.textureIds, 0);
        this.texturesGenerated = texturesGenerated;
    }

    /**
     * Turning smooth off also sets tickEnabled, but drawFrame recomputes that flag from millis on
     * every frame.
     */
    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
        if (!smooth) {
            this.tickEnabled = true;
        }
    }

    /**
     * Stored without clamping; drawBackground uses it directly in (255 - alpha) / 255.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
