/*
 * Turns an actor into one size value for layout code. FixedSizeRule returns a constant for any
 * actor. The six shared rules read the min, preferred or max width or height. Actors that
 * implement Layout report the matching size through that interface. Other actors fall back to
 * their current width or height, and a null actor measures 0.
 */
package app.scene.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.scene.ui.drawable.Layout;

public abstract class SizingRule {
	/**
	 * Shared rule that measures 0 for any actor, null included.
	 */
	public static final FixedSizeRule ZERO = new FixedSizeRule(0);
	public abstract float measure (Actor actor);

	public static class FixedSizeRule extends SizingRule {
		private final float value;

		public FixedSizeRule (float value) {
			this.value = value;
		}

		@Override
		public float measure(Actor actor) {
			return value;
		}

		@Override
		public String toString () {
			return Float.toString(value);
		}
	}

	/**
	 * A plain Actor 50 wide measures 50 here, while a DrawableImage measures its min width, which
	 * is 0.
	 */
	public static SizingRule MIN_WIDTH = new SizingRule() {
		@Override
		public float measure(Actor actor) {
			if (actor instanceof Layout) return ((Layout) actor).getMinWidth();
			return actor == null ? 0 : actor.getWidth();
		}
	};

	public static SizingRule MIN_HEIGHT = new SizingRule() {
		@Override
		public float measure(Actor actor) {
			if (actor instanceof Layout) return ((Layout)actor).getMinHeight();
			return actor == null ? 0 : actor.getHeight();
		}
	};

	public static SizingRule PREF_WIDTH = new SizingRule() {
		@Override
		public float measure(Actor actor) {
			if (actor instanceof Layout) return ((Layout)actor).getPrefWidth();
			return actor == null ? 0 : actor.getWidth();
		}
	};

	public static SizingRule PREF_HEIGHT = new SizingRule() {
		@Override
		public float measure(Actor actor) {
			if (actor instanceof Layout) return ((Layout)actor).getPrefHeight();
			return actor == null ? 0 : actor.getHeight();
		}
	};

	/**
	 * A LayoutWidget measures 0 here, since it reports 0 for every max size.
	 */
	public static SizingRule MAX_WIDTH = new SizingRule() {
		@Override
		public float measure(Actor actor) {
			if (actor instanceof Layout) return ((Layout)actor).getMaxWidth();
			return actor == null ? 0 : actor.getWidth();
		}
	};

	public static SizingRule MAX_HEIGHT = new SizingRule() {
		@Override
		public float measure(Actor actor) {
			if (actor instanceof Layout) return ((Layout)actor).getMaxHeight();
			return actor == null ? 0 : actor.getHeight();
		}
	};

}
