/*
 * Wraps a TextureRegion as a drawable whose minimum size is the region's pixel size and whose
 * left, right, top and bottom borders are all 0. Drawing goes straight to the Batch, either
 * stretched to a given box or with origin, scale and rotation applied.
 */
package app.scene.ui.drawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RegionDrawable implements TransformDrawable, app.scene.ui.drawable.Drawable2 {
	private TextureRegion region;
	/**
	 * Read from the region once in the constructor; later changes to the region's size are not
	 * seen.
	 */
	private float width, height;

	public RegionDrawable (TextureRegion region) {
		this.region = region;
		width = region.getRegionWidth();
		height = region.getRegionHeight();
	}

	@Override
	public void drawTransformed(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
		batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
	}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		batch.draw(region, x, y, width, height);
	}

	@Override
	public float getLeftWidth() {
		return 0;
	}

	@Override
	public float getRightWidth() {
		return 0;
	}

	@Override
	public float getMinWidth() {
		return width;
	}

	@Override
	public float getMinHeight() {
		return height;
	}

	@Override
	public float getTopHeight() {
		return 0;
	}

	@Override
	public float getBottomHeight() {
		return 0;
	}

	@Override
	public String toString () {
		return RegionDrawable.class.getSimpleName();
	}
}
