/*
 * Draws a live-wallpaper clock with OpenGL ES 1.x by driving one HypnoClockRenderer held in a
 * field. The host must call setContext and setMetrics before the GL thread calls onSurfaceCreated.
 * That method resets GL state and colours every part on its first run only. On every run it builds
 * textures, binds each part to a texture slot and marks the renderer ready. onSurfaceChanged sets
 * the viewport, projection and landscape flag, and onDrawFrame uses that flag with the ready and
 * background flags to draw the background, then the parts.
 */
package com.welrovan.theme.store.livewallpaper.hypnoclock;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.DisplayMetrics;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.livewallpaper.hypnoclock.render.HypnoClockRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Begin class HypnoRenderer
public class HypnoRenderer implements GLSurfaceView.Renderer {
	/**
	 * lit is the layout flag passed in portrait and isLit the one passed in landscape;
	 * onSurfaceCreated sets both true.
	 */
	private boolean lit;
	private boolean isLit;
	/**
	 * When true, onDrawFrame calls drawFrame instead of drawAll; onSurfaceCreated sets it false.
	 */
	private boolean isAlternate;
	
	private Context theContext;
	/**
	 * Receives every colour, texture, layout and draw call; the part indices used in this class
	 * run from 0 to 44.
	 */
	private HypnoClockRenderer hypnoRendererObject = new HypnoClockRenderer(45,false,false);
	/**
	 * True until the first onSurfaceCreated finishes, so part colours are set only once per
	 * instance.
	 */
	private boolean runOnce = true;
	private float varRot = 0.0f;
	
	/**
	 * Read every frame to switch GL_LIGHTING; onSurfaceCreated clears it, so frames draw unlit.
	 */
	private boolean lightingEnabled = true;
	/**
	 * When on, frames draw with blending and no depth test; when off, they draw with depth test
	 * and no blending.
	 */
	private boolean fillEnabled = true;
	// When set, the blend function is switched every frame according to additiveEnabled
	private boolean blendEnabled;
	private boolean additiveEnabled;
	
	private String mLabel;
	private int mValue;
	
	/**
	 * isLandscape is set by onSurfaceChanged; isLoadTextureBg asks the next frame to load the
	 * background texture.
	 */
	private boolean isLandscape, isLoadTextureBg;
	
	/**
	 * Set by setMetrics and read in onSurfaceCreated to pick the texture size.
	 */
	private DisplayMetrics metrics;
	
	//Color Code
	private int mColorR;
	private int mColorG;
	private int mColorB;
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Only a height strictly greater than the width counts as portrait, so a square surface is
		// treated as landscape.
		if (height > width) {
			isLandscape = false;
		} else {
			isLandscape = true;
		}
		
		// Clamping the height to 1 keeps the aspect ratio below from dividing by zero; the
		// landscape test above has already used the real height.
		if (height == 0)
			height = 1;

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Uses a 45-degree vertical field of view with near plane 0.1 and far plane 100; a
		// 1080x1920 surface gives an aspect of 0.5625.
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, 100.0f);

		// Leaves the modelview matrix current, so glLoadIdentity in onDrawFrame resets the model
		// transform, not the projection.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// These settings apply to the new context; onDrawFrame reapplies lighting, blend and depth
		// state from the flags on each frame.
		lightingEnabled = false;
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		gl.glClearDepthf(1.0f);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		gl.glEnable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_DEPTH_TEST);

		blendEnabled = false;
		// Normal alpha blending with hidden false matches the non-additive branch in onDrawFrame.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		additiveEnabled = false;
		hypnoRendererObject.hidden = false;
		hypnoRendererObject.setDepth((float)(-5.0));
		isAlternate = false;
		hypnoRendererObject.setSmooth(false);
		lit = true;
		isLit = true;
		this.hypnoRendererObject.animated = true;
		// Only the first surface creation sets colours. Every creation reloads textures and the
		// background into the new context, and also resets the GL state and flags above.
		if (runOnce) {
			this.hypnoRendererObject.setSweepFlags(false, false);
			// Across the calls below, every part index from 0 to 44 gets exactly one colour.
			mColorR = 164;
			mColorG = 190;
			mColorB = 217;
			hypnoRendererObject.setRotationOffset(0.0f);
			// Each colour is the base minus the truncated fraction of itself: with 0.2f, red gives
			// 164 - 32 = 132 and blue 217 - 43 = 174; with 0.6f, red gives 164 - 98 = 66.
			hypnoRendererObject.setPartColor(6,((int)(mColorR-(int)(mColorR*0.2f))),((int)(mColorG-(int)(mColorG*0.2f))),((int)(mColorB-(int)(mColorB*0.2f))));
			hypnoRendererObject.setPartColor(2,((int)(mColorR-(int)(mColorR*0.6f))),((int)(mColorG-(int)(mColorG*0.6f))),((int)(mColorB-(int)(mColorB*0.6f))));
			hypnoRendererObject.setPartColor(28,((int)(mColorR-(int)(mColorR*0.3f))),((int)(mColorG-(int)(mColorG*0.3f))),((int)(mColorB-(int)(mColorB*0.3f))));
			hypnoRendererObject.setPartColor(4,((int)(mColorR-(int)(mColorR*0.6f))),((int)(mColorG-(int)(mColorG*0.6f))),((int)(mColorB-(int)(mColorB*0.6f))));
			hypnoRendererObject.setPartColor(5,((int)(mColorR-(int)(mColorR*0.6f))),((int)(mColorG-(int)(mColorG*0.6f))),((int)(mColorB-(int)(mColorB*0.6f))));
			hypnoRendererObject.setPartColor(3,((int)(mColorR-(int)(mColorR*0.3f))),((int)(mColorG-(int)(mColorG*0.3f))),((int)(mColorB-(int)(mColorB*0.3f))));
			hypnoRendererObject.setPartColor(8,((int)(mColorR-(int)(mColorR*0.45f))),((int)(mColorG-(int)(mColorG*0.45f))),((int)(mColorB-(int)(mColorB*0.45f))));
			hypnoRendererObject.setPartColor(7,((int)(mColorR-(int)(mColorR*0.6f))),((int)(mColorG-(int)(mColorG*0.6f))),((int)(mColorB-(int)(mColorB*0.6f))));
			hypnoRendererObject.setPartColor(9,((int)(mColorR-(int)(mColorR*0.6f))),((int)(mColorG-(int)(mColorG*0.6f))),((int)(mColorB-(int)(mColorB*0.6f))));
			hypnoRendererObject.setPartColor(13,((int)(mColorR-(int)(mColorR*0.6f))),((int)(mColorG-(int)(mColorG*0.6f))),((int)(mColorB-(int)(mColorB*0.6f))));
			hypnoRendererObject.setPartColor(16,((int)(mColorR-(int)(mColorR*0.45f))),((int)(mColorG-(int)(mColorG*0.45f))),((int)(mColorB-(int)(mColorB*0.45f))));
			hypnoRendererObject.setPartColor(14,((int)(mColorR-(int)(mColorR*0.45f))),((int)(mColorG-(int)(mColorG*0.45f))),((int)(mColorB-(int)(mColorB*0.45f))));
			hypnoRendererObject.setPartColor(18,((int)(mColorR-(int)(mColorR*0.35f))),((int)(mColorG-(int)(mColorG*0.35f))),((int)(mColorB-(int)(mColorB*0.35f))));
			hypnoRendererObject.setPartColor(19,((int)(mColorR-(int)(mColorR*0.35f))),((int)(mColorG-(int)(mColorG*0.35f))),((int)(mColorB-(int)(mColorB*0.35f))));
			hypnoRendererObject.setPartColor(12,((int)(mColorR-(int)(mColorR*0.35f))),((int)(mColorG-(int)(mColorG*0.35f))),((int)(mColorB-(int)(mColorB*0.35f))));
			hypnoRendererObject.setPartColor(17,((int)(mColorR-(int)(mColorR*0.2f))),((int)(mColorG-(int)(mColorG*0.2f))),((int)(mColorB-(int)(mColorB*0.2f))));
			hypnoRendererObject.setPartColor(22,((int)(mColorR-(int)(mColorR*0.2f))),((int)(mColorG-(int)(mColorG*0.2f))),((int)(mColorB-(int)(mColorB*0.2f))));
			hypnoRendererObject.setPartColor(23,((int)(mColorR-(int)(mColorR*0.2f))),((int)(mColorG-(int)(mColorG*0.2f))),((int)(mColorB-(int)(mColorB*0.2f))));
			hypnoRendererObject.setPartColor(24,((int)(mColorR-(int)(mColorR*0.2f))),((int)(mColorG-(int)(mColorG*0.2f))),((int)(mColorB-(int)(mColorB*0.2f))));
			hypnoRendererObject.setPartColor(25,((int)(mColorR-(int)(mColorR*0.2f))),((int)(mColorG-(int)(mColorG*0.2f))),((int)(mColorB-(int)(mColorB*0.2f))));
			hypnoRendererObject.setPartColor(26,mColorR,mColorG,mColorB);
			// A factor of 0.0f leaves the base colour unchanged, the same as passing it directly.
			hypnoRendererObject.setPartColor(31,((int)(mColorR-(int)(mColorR*0.0f))),((int)(mColorG-(int)(mColorG*0.0f))),((int)(mColorB-(int)(mColorB*0.0f))));
			hypnoRendererObject.setPartColor(30,((int)(mColorR-(int)(mColorR*0.6f))),((int)(mColorG-(int)(mColorG*0.6f))),((int)(mColorB-(int)(mColorB*0.6f))));
			hypnoRendererObject.setPartColor(32,((int)(mColorR-(int)(mColorR*0.6f))),((int)(mColorG-(int)(mColorG*0.6f))),((int)(mColorB-(int)(mColorB*0.6f))));
			hypnoRendererObject.setPartColor(33,((int)(mColorR-(int)(mColorR*0.2f))),((int)(mColorG-(int)(mColorG*0.2f))),((int)(mColorB-(int)(mColorB*0.2f))));
			hypnoRendererObject.setPartColor(34,((int)(mColorR-(int)(mColorR*0.2f))),((int)(mColorG-(int)(mColorG*0.2f))),((int)(mColorB-(int)(mColorB*0.2f))));
			hypnoRendererObject.setPartColor(1,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(41,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(43,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(44,mColorR,mColorG,mColorB);
			
			hypnoRendererObject.setPartColor(29,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(21,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(27,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(42,mColorR,mColorG,mColorB);
			
			// Integer division halves the base: 164/2 = 82, 190/2 = 95, 217/2 = 108.
			hypnoRendererObject.setPartColor(0,(int)(mColorR/2),(int)(mColorG/2),(int)(mColorB/2));
			hypnoRendererObject.setPartColor(15,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(10,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(11,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(20,mColorR,mColorG,mColorB);
			
			hypnoRendererObject.setPartColor(35,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(38,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(37,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(36,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(39,mColorR,mColorG,mColorB);
			hypnoRendererObject.setPartColor(40,mColorR,mColorG,mColorB);
		}
		// Textures belong to the GL context, so they are loaded on every surface creation.
		{
			
			// Textures are sized by the longer screen side, so rotation does not change the
			// choice; the bitmaps are halved up to 1370 px, so the halved size goes with them.
			// metrics must already be set through setMetrics, or this line throws a
			// NullPointerException.
			if((metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels) > 1370){
				// A 1080x1920 screen has a longer side of 1920 > 1370 and passes false; a 720x1280
				// screen passes true.
				hypnoRendererObject.createTextures(gl, false);
			}
			else{
				hypnoRendererObject.createTextures(gl, true);
			}

			// Each call loads one drawable into texture slot 0 to 23 and assigns it to the listed
			// parts; across the 24 calls, every part index from 0 to 44 appears in exactly one
			// list.
			hypnoRendererObject.loadPartTexture(gl,theContext,0,R.drawable.g90_3s,new int[]{0,1,27,32,42});
			hypnoRendererObject.loadPartTexture(gl,theContext,1,R.drawable.g60_6s_h2,new int[]{2,33,38});
			hypnoRendererObject.loadPartTexture(gl,theContext,2,R.drawable.g60_3s_h2,new int[]{6,13,7,23});
			hypnoRendererObject.loadPartTexture(gl,theContext,3,R.drawable.g120_3s,new int[]{3,35});
			hypnoRendererObject.loadPartTexture(gl,theContext,4,R.drawable.g60_3s,new int[]{4,5,19,29});
			hypnoRendererObject.loadPartTexture(gl,theContext,5,R.drawable.g180i,new int[]{21});
			hypnoRendererObject.loadPartTexture(gl,theContext,6,R.drawable.g30_3s,new int[]{10,11,15});
			hypnoRendererObject.loadPartTexture(gl,theContext,7,R.drawable.g20_4s,new int[]{8,16});
			hypnoRendererObject.loadPartTexture(gl,theContext,8,R.drawable.g30_4s,new int[]{9,22});
			hypnoRendererObject.loadPartTexture(gl,theContext,9,R.drawable.g120_8s,new int[]{14});
			hypnoRendererObject.loadPartTexture(gl,theContext,10,R.drawable.g40,new int[]{18,34});
			hypnoRendererObject.loadPartTexture(gl,theContext,11,R.drawable.g120_4cs,new int[]{12});
			hypnoRendererObject.loadPartTexture(gl,theContext,12,R.drawable.g12,new int[]{17});
			hypnoRendererObject.loadPartTexture(gl,theContext,13,R.drawable.g20,new int[]{24});
			hypnoRendererObject.loadPartTexture(gl,theContext,14,R.drawable.g30_5s,new int[]{25});
			hypnoRendererObject.loadPartTexture(gl,theContext,15,R.drawable.g10,new int[]{26,28,37});
			hypnoRendererObject.loadPartTexture(gl,theContext,16,R.drawable.g20_3s,new int[]{30,31});		
			hypnoRendererObject.loadPartTexture(gl,theContext,17,R.drawable.escapementwheel,new int[]{36});
			hypnoRendererObject.loadPartTexture(gl,theContext,18,R.drawable.hairspring,new int[]{39});
			hypnoRendererObject.loadPartTexture(gl,theContext,19,R.drawable.balancewheel,new int[]{40});
			hypnoRendererObject.loadPartTexture(gl,theContext,20,R.drawable.second4,new int[]{41});
			hypnoRendererObject.loadPartTexture(gl,theContext,21,R.drawable.hour,new int[]{43});
			hypnoRendererObject.loadPartTexture(gl,theContext,22,R.drawable.minute,new int[]{44});

			hypnoRendererObject.loadPartTexture(gl,theContext,23,R.drawable.g120_1cs,new int[]{20});
			hypnoRendererObject.setOffset(0.0f,0.0f,0.0f);
			isLoadTextureBg = false;
			mLabel = "~9";
			mValue = 0;
			hypnoRendererObject.setAlpha(50);
			hypnoRendererObject.setBackgroundEnabled(true);
			// Raised only after the texture calls, so onDrawFrame starts drawing and loading the
			// background once the part textures exist.
			ready = true;
			isLoadTextureBg = true;
			// Cleared here, outside the colour block, so later creations skip the colours but
			// still run this texture block.
			runOnce = false;
		}
	}

	private boolean ready;
	/**
	 * The offset is z minus y: y = 0.3 and z = 0.1 give -0.2, which goes straight to the renderer
	 * for later frames.
	 */
	public void updateRotation(float y,float z){
		varRot = (y-z)*(-1);
		hypnoRendererObject.setRotationOffset(varRot);
	}
	
	/**
	 * Must run before onSurfaceCreated, which reads metrics; the same object is also handed to the
	 * renderer.
	 */
	public void setMetrics(DisplayMetrics dm) {
		hypnoRendererObject.setMetrics(dm);
		metrics = dm;
	}

	
	@Override
	public void onDrawFrame(GL10 gl) {
		// Both the colour and depth buffers are cleared on every frame, whichever of blending or
		// depth test the fill flag picks below.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		if (lightingEnabled) {
			gl.glEnable(GL10.GL_LIGHTING);
		} else {
			gl.glDisable(GL10.GL_LIGHTING);
		}

		if (fillEnabled) {
			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_DEPTH_TEST);
		} else {
			gl.glDisable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_DEPTH_TEST);
		}

		if (blendEnabled) {
			// Additive blending also hides the renderer's hidden content. Normal alpha blending
			// shows it again.
			if (additiveEnabled) {
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				hypnoRendererObject.hidden = true;
			} else {
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				hypnoRendererObject.hidden = false;
			}
		}
		// Landscape passes isLit and portrait passes lit, so each orientation keeps its own layout
		// flag.
		hypnoRendererObject.setLayout(isLandscape ? isLit : lit);
		
		if (ready) {
			// The background texture is loaded on the first frame after setup and the flag is then
			// cleared, so it is loaded once per surface.
			if(isLoadTextureBg){
				this.hypnoRendererObject.loadBackground(gl, theContext);
				isLoadTextureBg= false;
			}
			// The background is drawn before the parts, so the parts are blended over it when
			// blending is on.
			this.hypnoRendererObject.drawBackground(gl, isLandscape);
		}
		
		// Both draw paths take the orientation set by onSurfaceChanged.
		if (isAlternate) {
			hypnoRendererObject.drawFrame(gl,isLandscape);
		} else {
			hypnoRendererObject.drawAll(gl,isLandscape);
		}
	}
	
	/**
	 * Must be set before onSurfaceCreated, which passes it to every texture load and to the
	 * background load on the next frame.
	 */
	public void setContext(Context theContext) {
		this.theContext = theContext;
	}
	
}// End class HypnoRenderer
