/*
 * Shows one texture as a scene2d actor, scaled with Scaling.stretch and centred inside the actor's
 * bounds. The constructor wraps the texture in a RegionDrawable and sizes the actor to that
 * region's size. A size change marks the layout dirty. validate runs at the start of each draw and
 * recomputes the scaled size and aligned offset once per change. When the actor is scaled, draw
 * uses the scale-and-rotate path of TransformDrawable; otherwise it uses the plain stretched path.
 */
package app.scene.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.scene.ui.drawable.Drawable2;
import app.scene.ui.drawable.Layout;
import app.scene.ui.drawable.RegionDrawable;
import app.scene.ui.drawable.TransformDrawable;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class DrawableImage extends Actor implements Layout {
	/**
	 * layoutDirty starts true, so the first draw computes the scaled size.
	 */
	private boolean layoutDirty = true, layoutEnabled = true;

	private Scaling scaling;
	private float alignedX;
	private float alignedY;
	/**
	 * Bit flags: 8 left, 16 right, 2 top, 4 bottom. With none set on an axis, as with the value 1,
	 * the drawable is centred on that axis.
	 */
	private int align;
	private float scaledWidth;
	private float scaledHeight;
	private Drawable2 drawable;

	public DrawableImage(Texture texture) {
		super();
		RegionDrawable r = new RegionDrawable(new TextureRegion(texture));
		Scaling s = Scaling.stretch;
		if (drawable != r) {
			// With no drawable yet, the preferred size reads 0, so a region of non-zero size marks
			// the layout dirty. The actor has no parent yet, so nothing above it is told.
			if (getPrefWidth() != r.getMinWidth() || getPrefHeight() != r.getMinHeight()) invalidateHierarchy();
			drawable = r;
		}
		scaling = s;
		align = 1;
		// Going from 0 by 0 to the region's size also triggers sizeChanged, which marks the layout
		// dirty again.
		setSize(getPrefWidth(), getPrefHeight());
	}

	@Override
	protected void sizeChanged () {
		layoutDirty = true;
	}

	@Override
	public void invalidateHierarchy() {
		if (!layoutEnabled) return;
		layoutDirty = true;
		Group c = getParent();
		// Invalidation climbs through parents only while each one is a Layout.
		if (c instanceof Layout) ((Layout) c).invalidateHierarchy();
	}

	/** Recomputes the scaled size and aligned offset of the drawable when the layout is dirty. */
	@Override
	public void validate () {
		if (!layoutEnabled) return;
		if (!layoutDirty) return;
		layoutDirty = false;

		Drawable2 drawable = this.drawable;
		if (drawable != null) {
			float regionWidth = drawable.getMinWidth();
			float regionHeight = drawable.getMinHeight();

			float width = this.getWidth(), height = this.getHeight();
			// Fits the region size into the actor size; x and y hold the fitted width and
			// height.
			Vector2 size = this.scaling.apply(regionWidth, regionHeight, width, height);
			this.scaledWidth = size.x;
			this.scaledHeight = size.y;

			// With stretch, the fitted size equals the actor size, so both offsets come out 0. The
			// int casts keep other scalings on whole pixels.
			int align = this.align;
			if ((align & 8) != 0) // left
				this.alignedX = 0;
			else if ((align & 16) != 0) // right
				this.alignedX = (int)(width - this.scaledWidth);
			else
				this.alignedX = (int)((width - this.scaledWidth) / 2);

			// y grows upward, so top alignment places the drawable at the actor's height minus its
			// scaled height.
			if ((align & 2) != 0) { // top
				this.alignedY = (int)(height - this.scaledHeight);
			} else if ((align & 4) != 0) { // bottom
				this.alignedY = 0;
			} else
				this.alignedY = (int)((height - this.scaledHeight) / 2);
		}
	}

	@Override
	public float getMinWidth () {
		return 0;
	}

	@Override
	public float getMinHeight () {
		return 0;
	}

	@Override
	public float getPrefHeight () {
		if (drawable != null) return drawable.getMinHeight();
		return 0;
	}

	@Override
	public float getPrefWidth () {
		if (drawable != null) return drawable.getMinWidth();
		return 0;
	}

	@Override
	public float getMaxHeight () {
		return 0;
	}

	@Override
	public float getMaxWidth () {
		return 0;
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		// Validating first applies any size change since the last frame before drawing.
		validate();
		Color c = getColor();
		// The actor's alpha is multiplied by the parent's, so a half-transparent parent halves
		// this image's opacity.
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		float x = getX(), y = getY();
		float scaleX = getScaleX(), scaleY = getScaleY();
		if (drawable instanceof TransformDrawable) {
			// Only a real scale takes the transform path. Its origin is minus the aligned offset,
			// which is the actor's own bottom-left corner, and rotation is always 0.
			if (scaleX != 1 || scaleY != 1) {
				TransformDrawable t = (TransformDrawable)drawable;
				float offsetX = alignedX, offsetY = alignedY;
				t.drawTransformed(batch, x + offsetX, y + offsetY, 0 - offsetX, 0 - offsetY, scaledWidth, scaledHeight, scaleX, scaleY, 0);
				return;
			}
		}
		// Here scale only stretches the drawn width and height from the aligned corner.
		if (drawable != null) drawable.draw(batch, x + alignedX, y + alignedY, scaledWidth * scaleX, scaledHeight * scaleY);
	}

	public String toString () {
		String n = DrawableImage.class.getName();
		int dotIndex = n.lastIndexOf('.');
		// This class is top-level, so its name has no '$' and the result is the simple name, a
		// colon and the drawable's text.
		if (dotIndex != -1) n = n.substring(dotIndex + 1);
		return (n.indexOf('$') != -1 ? "Image " : "") + n + ": " + drawable;
	}
}
