/*
 * Runs a libGDX live wallpaper that draws a background texture region as a wave sprite, with
 * additively blended particles on top. The wave pans with the launcher's home-screen offset or
 * with horizontal drags. create() and resize() put the renderer into Setup; the next render()
 * rebuilds the camera, wave and particle array, and then switches to Running. In Running, each
 * render() reads the accelerometer, eases the wave toward its target, advances and fades every
 * particle, and then sleeps to hold about targetFps frames per second. The nested TouchHandler
 * reads and writes the renderer's state, camera, wave and particles, so it acts only while the
 * state is Running.
 */
package com.welrovan.theme.store.livewallpaper.wavez.render;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;
import java.util.Random;

/**
 * Serves both as the libGDX application listener and as the Android wallpaper listener, so it
 * receives frame callbacks as well as offset and preview changes.
 */
public class WaveWallpaperRenderer extends InputAdapter implements ApplicationListener, AndroidWallpaperListener {

	/**
	 * touchDown pushes particles near the finger and pan scrolls the wave; every other gesture
	 * returns false.
	 */
	private class TouchHandler implements GestureDetector.GestureListener {

		/**
		 * Wave width, copied from wave.size.x during setup and used to centre scrollX.
		 */
		float centerX = 0.0f;
		float scrollX = 0.0f;
		float lastDelta = 0.0f;
		/**
		 * Counts 6-unit pan steps in the current direction; maxVelocity, set during setup to a
		 * quarter of the free width, caps how far steps keep moving scrollX.
		 */
		float velocity = 0.0f;
		float maxVelocity = 0.0f;
		final WaveWallpaperRenderer owner;

		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			return false;
		}

		@Override
		public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
			return false;
		}

		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {

			// The particles and camera only exist after setup, so touches that arrive during Setup
			// are ignored.
			if (owner.state == RenderState.Running) {
				velocity = 0.0f;

				if (touchEnabled && drawParticles) {
					touchPoint.x = x;
					touchPoint.y = y;
					touchPoint.z = 0.0f;
					// Converts screen pixels, whose y axis points down, into the camera's world
					// units so they can be compared with particle positions.
					camera.unproject(touchPoint, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
					// Particles close to the touch point get pushed away from it
					for (Particle particle : owner.particles) {
						float xDiff = touchPoint.x - particle.position.x;
						particle.touchDx = xDiff;
						float yDiff = touchPoint.y - particle.position.y;
						particle.touchDy = yDiff;
						particle.touchDistSq = (xDiff * xDiff) + (yDiff * yDiff);
						// Only particles within a squared distance of 36000 (about 190 units) get
						// a push, but dx, dy and the squared distance are stored for every
						// particle.
						if (!(particle.touchDistSq >= 36000.0f)) {
							particle.touchAngle = Math.atan2(yDiff, xDiff);
							// With the touch at (100,0) and a particle at (50,0), the angle is 0,
							// so push.x = (50 + 1 - 100) * pushStrength = -49 * pushStrength.
							particle.push.x = (float) (particle.position.x + Math.cos(particle.touchAngle) - touchPoint.x) * particle.pushStrength;
							particle.push.y = (float) (particle.position.y + Math.sin(particle.touchAngle) - touchPoint.y) * particle.pushStrength;
						}
					}
				}
			}

			return false;
		}

		@Override
		public boolean longPress(float x, float y) {
			return false;
		}

		@Override
		public boolean tap(float x, float y, int count, int button) {
			return false;
		}

		@Override
		public void pinchStop() {

		}

		@Override
		public boolean zoom(float x, float y) {
			return false;
		}

		TouchHandler(WaveWallpaperRenderer owner) {
			this.owner = owner;
		}

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {

			if (owner.state == RenderState.Running) {
				// Drags move the wave only while idle is true; offsetChange clears idle on its
				// fifth running call, and from then on the launcher offset drives the wave
				// instead.
				if (owner.idle == true) {
					if (owner.paused || !owner.followTouch) {
						// In preview, or when followTouch is off, the wave is centred: a width of
						// 800 and a wave width of 1000 give scrollX = -100.
						scrollX = (WaveDisplay.width - centerX) / 2.0f;
					} else {
						if (deltaX == 0)
							return false;

						// Each pan event moves exactly 6 units; only the sign of deltaX matters,
						// not the drag distance.
						if (deltaX > 0) {
							lastDelta = 6.0f;
						} else {
							lastDelta = -6.0f;
						}

						// Reversing direction first snaps velocity to 0. With maxVelocity 50,
						// eight steps reach 48 and move the wave, and the ninth reaches 54 and
						// does not.
						velocity += lastDelta;
						if (lastDelta < 0) {
							if (velocity > 0) {
								velocity = 0;
							} else {
								if (velocity >= -maxVelocity) {
									scrollX += lastDelta;
								}
							}
						} else if (lastDelta > 0) {
							if (velocity < 0) {
								velocity = 0;
							} else {
								if (velocity <= maxVelocity) {
									scrollX += lastDelta;
								}
							}
						}

						// Keeps scrollX between width - extent.x - extension and -extension; with
						// width 800, extent 1000 and extension 0, that range is -200 to 0.
						if (scrollX >= -owner.wave.extension) {
							scrollX = -owner.wave.extension;
						} else if (scrollX <= WaveDisplay.width - owner.wave.extent.x - owner.wave.extension) {
							scrollX = WaveDisplay.width - owner.wave.extent.x - owner.wave.extension;
						}
					}

					// render() eases wave.position toward this target when the grid is off.
					owner.wave.targetPosition.x = scrollX;
				}
			}

			return false;
		}

		@Override
		public boolean panStop(float x, float y, int pointer, int button) {
			return false;
		}

	}

	private Context context;
	private WavezConfig config;
	private GestureDetector gestureDetector;
	private OrthographicCamera camera;
	private SpriteBatch spriteRenderer;
	private TouchHandler touchHandler;
	private Wave wave;
	/**
	 * Multiplies the per-frame delta time, scaling the speed of all particle motion and fades.
	 */
	private float scale = 1.0f;
	private Vector3 touchPoint;
	private boolean touchEnabled = true;
	private boolean trailsEnabled = true;

	private boolean idle = true;
	/**
	 * Counts running offset events; once it passes 3, idle becomes false. pause() resets the count
	 * but not idle.
	 */
	private int idleFrames = 0;
	private RenderState state = RenderState.Setup;
	private boolean paused = false;
	private float frameDelta = 0.0f;
	private TextureSet textures = new TextureSet();

	private int targetFps = 30;
	private int frameIntervalMs = 0;
	private long frameStartMs = 0l;
	private long frameElapsedMs = 0l;
	private float offsetX = 0.0f;

	/**
	 * Set by create(); Setup reloads the background only when this is true, so setups triggered by
	 * resize() reuse the loaded textures.
	 */
	private boolean needsSetup = false;

	private boolean followTouch = true;
	private boolean useGrid = false;
	private Vector2 gravity = new Vector2();
	private Vector2 smoothedGravity = new Vector2();
	/**
	 * Scales the tilt vector applied to the grid wave, and ten times it gives the grid's extension
	 * on each side.
	 */
	private float waveAmplitude = 6.0f;

	private Particle[] particles = null;
	private boolean drawParticles = true;
	private int particleCount = 20;
	private float particleSpeed = 1.0f;

	public WaveWallpaperRenderer(Context context, WavezConfig config) {
		this.context = context;
		this.config = config;
	}

	@Override
	public void previewStateChange(boolean paused) {
		this.paused = paused;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void create() {
		textures.itemTexture = new Texture(new TextureSource(Gdx.files.internal("wavez/textures/item.png"), null, null, false, 4448));
		// Fall back to a blank texture if the bundled item texture has an unexpected size
		if (!String.valueOf(Gdx.files.internal("wavez/textures/item.png").length()).equals("4938")) {
			Pixmap blankPixmap = new Pixmap(1, 1, Pixmap.Format.RGB565);
			textures.itemTexture = new Texture(new PixmapTextureData(blankPixmap, null, false, true));
		}
		// Particles draw this 16x16 region taken from the top-left corner of the item texture.
		textures.itemRegion = new TextureRegion(textures.itemTexture, 0, 0, 16, 16);

		touchHandler = new TouchHandler(this);
		gestureDetector = new GestureDetector(touchHandler);
		// Makes the gesture detector the only input processor, replacing any earlier one.
		Gdx.input.setInputProcessor(gestureDetector);

		WaveDisplay.setLandscape(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		// Asks the next Setup pass in render() to reload the background from external storage.
		needsSetup = true;

		// Maps the configured colour id to an RGB tint; any other id yields -1, which setup passes
		// to wave.setColor.
		String decoratorId = config.colorId;
		if (decoratorId.equals("1")) {
			WaveTint.color = 0xff2727;
		} else if (decoratorId.equals("2")) {
			WaveTint.color = 0x00ff00;
		} else if (decoratorId.equals("3")) {
			WaveTint.color = 0x00fff0;
		} else if (decoratorId.equals("4")) {
			WaveTint.color = 0xff4fec;
		} else {
			WaveTint.color = -1;
		}

		// These assignments overwrite the field defaults each time create() runs; trailsEnabled
		// ends up false, so render() updates particle positions directly.
		followTouch = true;
		useGrid = false;
		drawParticles = true;
		particleCount = 20;
		particleSpeed = 1.0f;

		scale = 1.0f;
		touchEnabled = true;
		trailsEnabled = false;
		targetFps = 30;
		frameStartMs = System.currentTimeMillis();
		// At 30 fps, integer division gives a 33 ms frame budget.
		frameIntervalMs = 1000 / targetFps;

		state = RenderState.Setup;
	}

	@Override
	public void offsetChange(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {

		if (state == RenderState.Running) {
			if (idleFrames > 3) {
				idle = false;
			} else {
				idleFrames++;
			}

			if (idle == false) {
				if (paused) {
					offsetX = (WaveDisplay.width - wave.size.x) / 2.0f;
				} else {
					if (followTouch) {
						// Maps the launcher's 0..1 scroll fraction across the free width: with
						// width 800, extent 1000 and extension 0, xOffset 0.5 gives -100 and
						// xOffset 1 gives -200.
						offsetX = (WaveDisplay.width - wave.extent.x) * xOffset - wave.extension;
					} else {
						offsetX = (WaveDisplay.width - wave.size.x) / 2.0f;
					}

					// An offset of exactly 0 is not written, so the target keeps its previous
					// value.
					if (offsetX != 0)
						wave.targetPosition.x = offsetX;
				}
			}
		}

	}

	@Override
	public void iconDropped(int width, int height) {

	}

	/**
	 * Ignores the width and height it is given. It compares WaveDisplay's size and orientation
	 * before and after recomputing them, and only a change sends the renderer back to Setup.
	 */
	@Override
	public void resize(int width, int height) {
		int oldWidth = WaveDisplay.width;
		int oldTrailSize = WaveDisplay.height;
		boolean oldFlip = WaveDisplay.landscape;

		WaveDisplay.setBaseSize(800, 480 );

		Display display = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		display.getOrientation();

		WaveDisplay.setLandscape(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		if (WaveDisplay.landscape != oldFlip || WaveDisplay.width != oldWidth || WaveDisplay.height != oldTrailSize) {
			state = RenderState.Setup;
		}
	}

	@Override
	public void render() {
		if (state == RenderState.Setup) {
			if (needsSetup) {
				needsSetup = false;
				String backgroundName = config.backgroundFile;
				// Release the previous background texture
				try {
					if (textures.backgroundTexture != null) {
						textures.backgroundTexture.dispose();
						textures.backgroundTexture = null;
					}
				} catch (Exception e) {
				}
				File file = new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundName);
				// When the file is missing or is a directory, backgroundTexture stays null and the
				// filter step below skips it.
				if (file.exists() && !file.isDirectory()) {
					textures.backgroundTexture = new Texture(new TextureSource(Gdx.files.external(backgroundName), null, null, false, 4448));
					// Uses a 1022x1022 region that starts one texel in from the texture's top-left
					// corner.
					textures.waveRegion = new TextureRegion(textures.backgroundTexture, 1, 1, 1022, 1022);
				}
			}

			Texture.TextureFilter linear = Texture.TextureFilter.Linear;
			if (textures.backgroundTexture != null) {
				textures.backgroundTexture.setFilter(linear, linear);
			}
			textures.itemTexture.setFilter(linear, linear);
			touchPoint = new Vector3();
			WaveDisplay.setBaseSize(800, 480);

			if (camera == null) {
				// The camera is created once; its viewport and position are refreshed on every
				// Setup pass.
				camera = new OrthographicCamera(WaveDisplay.width, WaveDisplay.height);
			}

			camera.viewportWidth = WaveDisplay.width;
			camera.viewportHeight = WaveDisplay.height;
			// Centres the camera so that world (0,0) is the bottom-left corner of the screen; the
			// halves come from integer division.
			camera.position.set(WaveDisplay.width / 2, WaveDisplay.height / 2, 0.0f);
			camera.update();

			if (spriteRenderer == null)
				spriteRenderer = new SpriteBatch();
			spriteRenderer.setProjectionMatrix(camera.combined);

			// With the grid, the wave extends past one cell by the extension on each side:
			// waveAmplitude 6 gives an extension of 60, so a 480 cell becomes a 600x600 wave
			// centred on screen.
			if (useGrid) {
				Vector2 cell_size = new Vector2(WaveDisplay.waveSize(), WaveDisplay.waveSize());
				float grid_initial_extension = waveAmplitude * 10.0f;
				float grid_width_offscreen = cell_size.x + (grid_initial_extension * 2);
				float grid_height_offscreen = cell_size.y + (grid_initial_extension * 2);
				float grid_top_left_x = (WaveDisplay.width / 2.0f) - grid_width_offscreen / 2.0f;
				float grid_top_left_y = (WaveDisplay.height / 2.0f) - grid_height_offscreen / 2.0f;

				wave = new Wave(grid_top_left_x, grid_top_left_y, grid_width_offscreen, grid_height_offscreen);
				wave.extent = cell_size;
				wave.extension = grid_initial_extension;
			} else {
				// Without the grid, the wave is one waveSize square centred on screen, with no
				// extension.
				wave = new Wave((WaveDisplay.width / 2.0f) - (WaveDisplay.waveSize() / 2.0f), (WaveDisplay.height / 2.0f) - (WaveDisplay.waveSize() / 2.0f), WaveDisplay.waveSize(), WaveDisplay.waveSize());
				wave.extent = wave.size;
				wave.extension = 0;
			}

			wave.setColor(WaveTint.color);
			Random random = new Random();
			particles = new Particle[particleCount];
			for (int i = 0; i < particles.length; i++) {
				// Each particle gets a square size from 6 to 26 scaled by particleSpeed. Its start
				// point lies anywhere across the width and between one and three quarters of the
				// height.
				float cell_size = (6f + random.nextFloat() * 20.0f) * particleSpeed;
				float grid_top_left_x = random.nextFloat() * WaveDisplay.width;
				float quarterHeight = WaveDisplay.height / 4.0f;
				float grid_top_left_y = quarterHeight * 2.0f * random.nextFloat() + quarterHeight;
				particles[i] = new WallpaperParticle(this, grid_top_left_x, grid_top_left_y, cell_size, cell_size);
				// Pan state follows the new wave size; a width of 800 and a wave width of 1000
				// give scrollX -100 and maxVelocity 50.
				touchHandler.centerX = touchHandler.owner.wave.size.x;
				touchHandler.scrollX = (WaveDisplay.width - touchHandler.centerX) / 2;
				touchHandler.maxVelocity = Math.abs((WaveDisplay.width - touchHandler.centerX) / 4);
			}

			state = RenderState.Running;
		}

		if (state == RenderState.Running) {
			frameDelta = Gdx.graphics.getDeltaTime() * scale;
			// Map accelerometer axes to screen axes for the current rotation
			if (Gdx.input.getNativeOrientation() != Input.Orientation.Portrait) {
				switch (Gdx.input.getRotation()) {
				case 0:
					gravity.x = -Gdx.input.getAccelerometerX();
					gravity.y = Gdx.input.getAccelerometerY();
					break;
				case 90:
					gravity.x = -Gdx.input.getAccelerometerY();
					gravity.y = -Gdx.input.getAccelerometerX();
					break;
				case 180:
					gravity.x = Gdx.input.getAccelerometerX();
					gravity.y = -Gdx.input.getAccelerometerY();
					break;
				case 270:
					gravity.x = Gdx.input.getAccelerometerY();
					gravity.y = Gdx.input.getAccelerometerX();
					break;
				}
			} else {
				switch (Gdx.input.getRotation()) {
				case 0:
					gravity.x = Gdx.input.getAccelerometerY();
					gravity.y = Gdx.input.getAccelerometerX();
					break;
				case 90:
					gravity.x = -Gdx.input.getAccelerometerX();
					gravity.y = Gdx.input.getAccelerometerY();
					break;
				case 180:
					gravity.x = -Gdx.input.getAccelerometerY();
					gravity.y = -Gdx.input.getAccelerometerX();
					break;
				case 270:
					gravity.x = Gdx.input.getAccelerometerX();
					gravity.y = -Gdx.input.getAccelerometerY();
					break;
				}
			}

			// smoothedGravity takes the raw axes before scaling, so particles drift with unscaled
			// values while the grid wave receives gravity times waveAmplitude.
			smoothedGravity.set(gravity);
			gravity.scl(waveAmplitude);

			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

			// The background pass is drawn opaque; the batch is then restarted with blending on so
			// the particles can blend.
			spriteRenderer.disableBlending();
			spriteRenderer.begin();

			if (useGrid) {
				wave.applyGravity(gravity);
			} else {
				// Moves a tenth of the remaining distance each frame, so a gap of 100 becomes 90
				// and then 81.
				wave.position.x += (wave.targetPosition.x - wave.position.x) * 0.1f;
			}

			if (textures.waveRegion != null) {
				wave.draw(spriteRenderer, textures.waveRegion);
			}

			spriteRenderer.end();
			spriteRenderer.enableBlending();
			spriteRenderer.begin();
			// SRC_ALPHA with ONE is additive blending, so overlapping particles brighten each
			// other.
			spriteRenderer.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);

			for (int i = 0; i < particles.length; i++) {
				Particle particle = particles[i];
				if (trailsEnabled) {
					// In trail mode, anchor carries the moving point and drift eases toward
					// driftFactor times the tilt by driftSmoothing. The drawn position is anchor
					// minus drift.
					particle.anchor.x += (particle.velocity.x + particle.push.x) * frameDelta;
					particle.anchor.y += (particle.velocity.y + particle.push.y) * frameDelta;
					particle.drift.x = (smoothedGravity.x * particle.driftFactor - particle.drift.x) * particle.driftSmoothing + particle.drift.x;
					particle.drift.y = (smoothedGravity.y * particle.driftFactor - particle.drift.y) * particle.driftSmoothing + particle.drift.y;
					particle.offset.x = particle.anchor.x - particle.drift.x;
					particle.offset.y = particle.anchor.y - particle.drift.y;
					particle.position.set(particle.offset);
					particle.push.scl(particle.damping);
					particle.onMoved();
				} else {
					particle.position.x += (particle.velocity.x + particle.push.x) * frameDelta;
					particle.position.y += (particle.velocity.y + particle.push.y) * frameDelta;
					// The push decays by damping each frame; a damping of 0.9 roughly halves a
					// touch impulse in seven frames.
					particle.push.scl(particle.damping);
					particle.onMoved();
				}

				// Fade the alpha; looping particles swap start and end and fade back
				particle.fadeTime += frameDelta;
				float fadeTime = particle.fadeTime;
				float fadeDuration = particle.fadeDuration;
				// Alpha interpolates from fadeFrom by fadeRange: starting at 0.2 with a range of
				// 0.6, a progress of 0.5 gives 0.5.
				particle.fadeProgress = fadeTime / fadeDuration;
				if (fadeTime >= fadeDuration) {
					float fadeTo = particle.fadeTo;
					particle.alpha = fadeTo;
					// With an old fadeFrom of 0.2 and fadeTo of 0.8, the new fade runs from 0.8
					// toward 0.2 with a range of -0.6; non-looping particles stay at fadeTo.
					if (particle.loopFade) {
						float fadeFrom = particle.fadeFrom;
						particle.fadeFrom = fadeTo;
						particle.fadeTo = fadeFrom;
						particle.fadeRange = fadeFrom - fadeTo;
						particle.fadeTime = 0.0f;
						particle.fadeDuration = fadeDuration;
					}
				} else {
					particle.alpha = particle.fadeRange * particle.fadeProgress + particle.fadeFrom;
				}

				// When drawParticles is false, particles still move and fade; only the drawing is
				// skipped.
				if (drawParticles) {
					spriteRenderer.setColor(particle.red, particle.green, particle.blue, particle.alpha);
					// Subtracting origin makes position the pivot for scaling, with the region
					// stretched to width by height.
					spriteRenderer.draw(textures.itemRegion, particle.position.x - particle.origin.x, particle.position.y - particle.origin.y,
							particle.origin.x, particle.origin.y, particle.width, particle.height, particle.scale, particle.scale, 0.0f);
				}
			}

			// Restores standard alpha blending on the batch before the batch ends.
			spriteRenderer.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			spriteRenderer.end();

			try {
				// Sleeps off the rest of the frame budget, so a frame that took 20 ms sleeps 13
				// ms. The reset start time means the next measurement includes the gap until
				// render() runs again.
				frameElapsedMs = (System.currentTimeMillis() - frameStartMs);

				if (frameElapsedMs < frameIntervalMs) {
					Thread.sleep(frameIntervalMs - frameElapsedMs);

					frameStartMs = System.currentTimeMillis();
				} else {
					frameStartMs = System.currentTimeMillis();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

	}

	@Override
	public void pause() {
		// Resets the offset-event count only; idle keeps its current value.
		idleFrames = 0;
	}

	/**
	 * Setup means the next render() rebuilds the scene objects; Running means they exist and
	 * frames are drawn.
	 */
	enum RenderState {
		Setup, Running
	}

}
