/*
 * A scene2d Group that lays out its children lazily. Size changes and child changes mark it dirty.
 * validate, called at the start of each draw, runs performLayout before the group draws its
 * children. Child changes also pass the invalidation up through every parent that is a Layout. Its
 * min, preferred and max sizes all report 0.
 */
package app.scene.ui.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.scene.ui.drawable.Layout;

public class LayoutWidget extends Group implements Layout {
	private boolean layoutDirty = true, layoutEnabled = true;

	@Override
	protected void sizeChanged() {
		invalidateLayout();
	}

	@Override
	protected void childrenChanged () {
		invalidateHierarchy();
	}

	/**
	 * Marks only this widget; invalidateHierarchy also tells Layout parents.
	 */
	public void invalidateLayout() {
		layoutDirty = true;
	}

	@Override
	public void invalidateHierarchy() {
		invalidateLayout();
		Group p = getParent();
		if (p instanceof Layout) ((Layout) p).invalidateHierarchy();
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
		return 0;
	}

	@Override
	public float getPrefWidth () {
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
		validate();
		super.draw(batch, parentAlpha);
	}

	@Override
	public void validate() {
		if (!layoutEnabled) return;

		Group parent = getParent();
		if (!layoutDirty) return;

		layoutDirty = false;
		performLayout();

		// Laying out may invalidate again; retry a few times unless a parent widget lays out anyway.
		if (layoutDirty) {
			// With a LayoutWidget parent it returns still dirty. Otherwise up to five more passes
			// run, stopping at the first that leaves the layout clean.
			if (parent instanceof LayoutWidget) return;
			for (int i = 0; i < 5; i++) {
				layoutDirty = false;
				performLayout();
				if (!layoutDirty) break;
			}
		}
	}

	public void performLayout() {
		throw null;
	}
}
