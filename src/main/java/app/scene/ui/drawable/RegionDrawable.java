package app.scene.ui.drawable;

import com.badlogic.gdx.graphics.g2d.f_2;

/**
 * Drawable wrapping one region with no border insets; its minimum size is the region's size.
 */
public class RegionDrawable implements TransformDrawable, app.scene.ui.drawable.Drawable2 {
	private f_2 region;
	private float width, height;

	public RegionDrawable (f_2 region) {
		this.region = region;
		// The size is read once here, so the minimum size keeps the values the region had at
		// construction.
		width = region.b();
		height = region.a();
	}

	@Override
	public void drawTransformed(com.badlogic.gdx.graphics.g2d.a batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
		((com.badlogic.gdx.graphics.g2d.e_2) batch).e(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.a batch, float x, float y, float width, float height) {
		((com.badlogic.gdx.graphics.g2d.e_2) batch).d(region, x, y, width, height);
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
