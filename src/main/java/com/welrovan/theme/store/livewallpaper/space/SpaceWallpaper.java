package com.welrovan.theme.store.livewallpaper.space;

import android.content.Context;
import android.opengl.GLES20;

import c.b.a.g_2;
import c.b.a.p.f_2;

import com.badlogic.gdx.graphics.g2d.e_2;

/**
 * A wallpaper using particles in space, see {@link StarfieldRenderer} for details.
 */
public class SpaceWallpaper extends g_2 {
	public e_2 batch;
	f_2 camera;
	com.badlogic.gdx.utils.t.a renderBuffer;

	/**
	 * Sets up a 1024x1024 render buffer with a camera centred on it; the camera's up, direction
	 * and position are set before b() updates it.
	 */
	public @Override void g() {
		int newWidth = textureWidth;
		int newHeight = textureHeight;


				camera = new f_2();

				camera.c.d(0,1,0);
				camera.b.d(0,0,-1);
				camera.a.d(newWidth*camera.m/2,newHeight*camera.m/2,0);
				camera.j = newWidth;
				camera.k = newHeight;
				camera.b();

				renderBuffer = new com.badlogic.gdx.utils.t.a(
					textureWidth,
					textureHeight,
					camera
				);
				renderBuffer.a(true);
				// Re-centres after the buffer is built, because j and k now equal the texture
				// size.
				camera.a.d(camera.j*0.5f,camera.k*0.5f,0);

		batch = new e_2();

		a(new StarfieldRenderer(context, this));
	}

	@Override
	public void n(int width, int height) {
		super.n(width, height);
		// The camera is re-centred after every resize so the stars stay centred.
		renderBuffer.h(width,height,false);
		camera.a.d(camera.j*0.5f,camera.k*0.5f,0);
	}

	public @Override void o() {
		camera.b();
		GLES20.glClearColor(0f, 0f, 0f, 1);
		GLES20.glClear(16384);

		super.o();
	}
	private  Context context;
	public SpaceWallpaper(Context context) {
		this.context=context;
	}
	int textureWidth = 1024;
	int textureHeight = 1024;

	public @Override void dispose() {
		super.dispose();
		batch.c();
	}
}
