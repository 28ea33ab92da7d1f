package com.welrovan.theme.store.livewallpaper.space;

import android.content.Context;
import android.opengl.GLES20;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * A wallpaper using particles in space, see {@link StarfieldRenderer} for details.
 */
public class SpaceWallpaper extends Game {
	public SpriteBatch batch;
	OrthographicCamera camera;
	FitViewport renderBuffer;

	/**
	 * Sets up a 1024x1024 render buffer with a camera centred on it; the camera's up, direction
	 * and position are set before update() updates it.
	 */
	public @Override void create() {
		int newWidth = textureWidth;
		int newHeight = textureHeight;


				camera = new OrthographicCamera();

				camera.up.set(0,1,0);
				camera.direction.set(0,0,-1);
				camera.position.set(newWidth*camera.zoom/2,newHeight*camera.zoom/2,0);
				camera.viewportWidth = newWidth;
				camera.viewportHeight = newHeight;
				camera.update();

				renderBuffer = new FitViewport(
					textureWidth,
					textureHeight,
					camera
				);
				renderBuffer.apply(true);
				// Re-centres after the buffer is built, because the viewport size now equals the
				// texture size.
				camera.position.set(camera.viewportWidth*0.5f,camera.viewportHeight*0.5f,0);

		batch = new SpriteBatch();

		setScreen(new StarfieldRenderer(context, this));
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// The camera is re-centred after every resize so the stars stay centred.
		renderBuffer.update(width,height,false);
		camera.position.set(camera.viewportWidth*0.5f,camera.viewportHeight*0.5f,0);
	}

	public @Override void render() {
		camera.update();
		GLES20.glClearColor(0f, 0f, 0f, 1);
		GLES20.glClear(16384);

		super.render();
	}
	private  Context context;
	public SpaceWallpaper(Context context) {
		this.context=context;
	}
	int textureWidth = 1024;
	int textureHeight = 1024;

	public @Override void dispose() {
		super.dispose();
		batch.dispose();
	}
}
