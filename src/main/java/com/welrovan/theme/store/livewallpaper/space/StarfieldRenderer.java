/*
 * Draws layered star textures that shift with device tilt, plus one star particle emitter, through
 * SpaceWallpaper's shared batch and camera. The constructor reads a resource directory from shared
 * preferences and creates a StarParticle for each entry named like name_depth.ext, where depth
 * scales that layer's movement. It also loads the bundled star effect, centred on the 1024x1024
 * buffer. render() reads the accelerometer, turns it to match screen rotation and eases a smoothed
 * vector toward it, then offsets each layer by that vector. show(), resize() and resume() reset
 * the vectors to the current reading.
 */
package com.welrovan.theme.store.livewallpaper.space;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.livewallpaper.WallpaperHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * A starfield like background animation. Draws space particles / stars
 * in layers that move with the device tilt read from the accelerometer.
 */
public class StarfieldRenderer implements Screen {
	ParticleEffect starEffect;

	Array<StarParticle> stars;
	final SpaceWallpaper wallpaper;

	Vector2 rawGravity;
	Vector2 smoothedGravity;
	Vector2 targetGravity;

	/**
	 * A reading whose distance from the smoothed vector is at most this keeps the old target, so
	 * small jitter is ignored.
	 */
	float tiltThreshold = 0.25f;
	int rotation;
	float lerpSpeed = 10f;

	public void show() {
		initVectors();
	}

	/** How far the star layers move with the tilt. */
	float particleSpeed = 10f;

	public void render(float dt) {
		rawGravity.x = Gdx.input.getAccelerometerX();
		rawGravity.y = Gdx.input.getAccelerometerY();

		if(Math.abs(rawGravity.dst(smoothedGravity))>tiltThreshold) {
			rotation = Gdx.input.getRotation();
			// At 90 and 270 degrees the axes are swapped so tilt maps to screen directions; any
			// other rotation uses the raw axes.
			switch(rotation) {
				case 90:
					targetGravity.x = -rawGravity.y;
					targetGravity.y = rawGravity.x;
					break;
				case 270:
					targetGravity.x = rawGravity.y;
					targetGravity.y = -rawGravity.x;
					break;
				default:
					targetGravity.x = rawGravity.x;
					targetGravity.y = rawGravity.y;
			}
		}

		// smooth towards the target gravity
		float alpha = lerpSpeed *dt;
		// Example: dt 0.016 gives alpha 0.16, so each frame closes 16% of the gap to the target.
		float invAlpha = 1.0f - alpha;
		smoothedGravity.x = targetGravity.x * alpha + smoothedGravity.x * invAlpha;
		smoothedGravity.y = targetGravity.y * alpha + smoothedGravity.y * invAlpha;
		wallpaper.batch.setProjectionMatrix(wallpaper.camera.combined);
		wallpaper.batch.begin();
		for(StarParticle star: stars) {
			// Offset is gravity times depth t times particleSpeed: gravity x 2 with t 1.5 shifts
			// the layer 30 pixels.
			wallpaper.batch.draw(
				star,
				smoothedGravity.x *star.t* particleSpeed,
				smoothedGravity.y *star.t* particleSpeed,
				wallpaper.textureWidth,
				wallpaper.textureHeight
			);
			// The emitter is drawn right after the last layer, or alone when there are none, so it
			// sits above every star texture.
			if(stars.peek()==star) {
				starEffect.getEmitters().peek().draw(wallpaper.batch,dt);
			}
		}
		if(stars.size==0) {
			starEffect.getEmitters().peek().draw(wallpaper.batch,dt);
		}
		wallpaper.batch.end();
	}

	public StarfieldRenderer(Context context, SpaceWallpaper wallpaper) {
		this.wallpaper = wallpaper;
		this.rotation = Gdx.input.getRotation();
		initVectors();

		stars = new Array<StarParticle>();

					SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4);
				String resDirPath = sharedPreferences.getString("pace_wallpaper_res_dir_path", "");
				File resDir = new File(resDirPath);
				// An empty or non-directory path skips layer loading and only the emitter is
				// drawn.
				if (!resDirPath.equals("") && resDir.isDirectory()) {
					List<File> subDirs = Arrays.asList(resDir.listFiles());
					WallpaperHelper.sortFiles(subDirs);
					String SD_PATH = KKStoreTabHostActivity.sdCardPath + File.separator;
					for (File subDir : subDirs) {
						String dirName = subDir.getName();
						String filePath = subDir.getAbsolutePath().replace(SD_PATH, "");
						if (dirName.contains(".") && dirName.contains("_")) {
							// stars_1.5.png gives [stars, 1.5] and depth 1.5; other part counts
							// are skipped, and a bad number or texture error is swallowed.
							String[] split = dirName.substring(0, dirName.lastIndexOf(".")).split("_");
							if (split.length == 2) {
								try {
									float t = Float.valueOf(split[1]);
									new StarParticle(new Texture(Gdx.files.external(filePath)), t, this);
								} catch (Exception exception) {
								}
							}
						}
					}
				}

		starEffect = new ParticleEffect();
		starEffect.load(Gdx.files.internal("space/particles/stars"),Gdx.files.internal("space/particles") );
		starEffect.getEmitters().peek().setPosition(wallpaper.textureWidth*0.5f,wallpaper.textureHeight*0.5f);
		starEffect.getEmitters().peek().start();
	}

	private void initVectors() {
		// Separate vectors from the current reading make smoothing start at the present tilt, not
		// at zero.
		rawGravity = new Vector2(Gdx.input.getAccelerometerX(), Gdx.input.getAccelerometerY());
		smoothedGravity = new Vector2(Gdx.input.getAccelerometerX(), Gdx.input.getAccelerometerY());
		targetGravity = new Vector2(Gdx.input.getAccelerometerX(), Gdx.input.getAccelerometerY());
	}

	public void resize(int width, int height) {
		initVectors();
	}

	public void resume() {
		initVectors();
	}

	public void pause() {
	}

	public void hide() {
	}

	public void dispose() {
		starEffect.dispose();
	}
}
