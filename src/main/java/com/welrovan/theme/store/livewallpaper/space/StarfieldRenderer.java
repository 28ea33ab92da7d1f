package com.welrovan.theme.store.livewallpaper.space;

import android.content.Context;
import android.content.SharedPreferences;

import c.b.a.m;
import c.b.a.p.i;

import com.android.wallpaperpicker.WallpaperHelper;
import com.badlogic.gdx.backends.android.v;
import com.badlogic.gdx.math.h;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.livewallpaper.LiveWallpaperUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * A starfield like background animation. Draws space particles / stars
 * in layers that move with the device tilt read from the accelerometer.
 */
public class StarfieldRenderer implements m {
	com.badlogic.gdx.graphics.g2d.b_2 starEffect;

	com.badlogic.gdx.utils.a<StarParticle> stars;
	final SpaceWallpaper wallpaper;

	h rawGravity;
	h smoothedGravity;
	h targetGravity;

	float tiltThreshold = 0.25f;
	int rotation;
	float lerpSpeed = 10f;

	public void c() {
		initVectors();
	}

	/** How far the star layers move with the tilt. */
	float particleSpeed = 10f;

	public void a(float dt) {
		rawGravity.a_4 = ((v) WallpaperHelper.input).c();
		rawGravity.b = ((v) WallpaperHelper.input).d();

		// The target changes only when the tilt moves more than tiltThreshold, which filters
		// sensor jitter.
		if(Math.abs(rawGravity.a(smoothedGravity))>tiltThreshold) {
			rotation = ((v) WallpaperHelper.input).j();
			// Swaps the axes for 90 and 270 degree screen rotation so the tilt follows the screen.
			switch(rotation) {
				case 90:
					targetGravity.a_4 = -rawGravity.b;
					targetGravity.b = rawGravity.a_4;
					break;
				case 270:
					targetGravity.a_4 = rawGravity.b;
					targetGravity.b = -rawGravity.a_4;
					break;
				default:
					targetGravity.a_4 = rawGravity.a_4;
					targetGravity.b = rawGravity.b;
			}
		}

		// smooth towards the target gravity
		float alpha = lerpSpeed *dt;
		// A linear blend; at dt 0.05 alpha is 0.5. If dt exceeds 0.1, alpha passes 1 and the value
		// overshoots.
		float invAlpha = 1.0f - alpha;
		smoothedGravity.a_4 = targetGravity.a_4 * alpha + smoothedGravity.a_4 * invAlpha;
		smoothedGravity.b = targetGravity.b * alpha + smoothedGravity.b * invAlpha;
		wallpaper.batch.l(wallpaper.camera.f);
		wallpaper.batch.a();
		for(StarParticle star: stars) {
			wallpaper.batch.d(
				star,
				smoothedGravity.a_4 *star.t* particleSpeed,
				smoothedGravity.b *star.t* particleSpeed,
				wallpaper.textureWidth,
				wallpaper.textureHeight
			);
			// The star effect is drawn just after the last layer, or on its own when there are no
			// layers.
			if(stars.d()==star) {
				((com.badlogic.gdx.graphics.g2d.c_2)starEffect.c().d()).d(wallpaper.batch,dt);
			}
		}
		if(stars.b==0) {
			((com.badlogic.gdx.graphics.g2d.c_2)starEffect.c().d()).d(wallpaper.batch,dt);
		}
		wallpaper.batch.g();
	}

	public StarfieldRenderer(Context context, SpaceWallpaper wallpaper) {
		this.wallpaper = wallpaper;
		this.rotation = ((v) WallpaperHelper.input).j();
		initVectors();

		stars = new com.badlogic.gdx.utils.a<StarParticle>();

					SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4);
				// Each layer file is named name_speed.ext; the number after the underscore becomes
				// t, the layer's tilt factor.
				String resDirPath = sharedPreferences.getString("pace_wallpaper_res_dir_path", "");
				File resDir = new File(resDirPath);
				if (!resDirPath.equals("") && resDir.isDirectory()) {
					List<File> subDirs = Arrays.asList(resDir.listFiles());
					LiveWallpaperUtils.sortFiles(subDirs);
					String SD_PATH = KKStoreTabHostActivity.sdCardPath + File.separator;
					for (File subDir : subDirs) {
						String dirName = subDir.getName();
						String filePath = subDir.getAbsolutePath().replace(SD_PATH, "");
						if (dirName.contains(".") && dirName.contains("_")) {
							String[] split = dirName.substring(0, dirName.lastIndexOf(".")).split("_");
							if (split.length == 2) {
								try {
									float t = Float.valueOf(split[1]);
									// A file whose speed is not a number, or fails to load, is
									// skipped.
									new StarParticle(new i(WallpaperHelper.files.c(filePath)), t, this);
								} catch (Exception exception) {
								}
							}
						}
					}
				}

		starEffect = new com.badlogic.gdx.graphics.g2d.b_2();
		starEffect.d(WallpaperHelper.files.a("space/particles/stars"),WallpaperHelper.files.a("space/particles") );
		((com.badlogic.gdx.graphics.g2d.c_2)starEffect.c().d()).w(wallpaper.textureWidth*0.5f,wallpaper.textureHeight*0.5f);
		((com.badlogic.gdx.graphics.g2d.c_2)starEffect.c().d()).y();
	}

	private void initVectors() {
		// All three vectors start at the current accelerometer reading so there is no initial
		// jump.
		rawGravity = new h(((v) WallpaperHelper.input).c(), ((v) WallpaperHelper.input).d());
		smoothedGravity = new h(((v) WallpaperHelper.input).c(), ((v) WallpaperHelper.input).d());
		targetGravity = new h(((v) WallpaperHelper.input).c(), ((v) WallpaperHelper.input).d());
	}

	public void b(int width, int height) {
		initVectors();
	}

	public void e() {
		initVectors();
	}
}
