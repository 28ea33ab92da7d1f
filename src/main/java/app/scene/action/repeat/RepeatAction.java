/*
 * Runs a wrapped scene2d action again and again, restarting it after each completion. It stops
 * after count completions, or never when count is zero or less. When the finished flag is true,
 * the repeat ends at the next completion. restart resets the counter and that flag and restarts
 * the wrapped action. Actor and target are passed down, so the wrapped action works on the same
 * actor.
 */
package app.scene.action.repeat;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.utils.Pool;

public class RepeatAction extends Action {
	private int count, executed;
	private boolean finished;
	protected Action action;

	@Override
	public final boolean act (float delta) {
		Pool p = getPool();  // Detach the pool while the wrapped action runs and restore it afterwards.
		setPool(null);
		try {
			// Once the count is reached, later calls report done without running the wrapped
			// action again.
			if (executed == count) return true;
			if (!action.act(delta)) return false;
			if (finished) return true;
			// A count of zero or less repeats without end.
			if (count > 0) executed++;
			// With count 3, executed reaches 3 on the third completion, and true is returned
			// without a restart.
			if (executed == count) return true;
			if (action != null) action.restart();
			return false;
		} finally {
			setPool(p);
		}
	}

	@Override
	public void restart () {
		if (action != null) action.restart();
		executed = 0;
		finished = false;
	}

	@Override
	public void setActor (Actor actor) {
		if (action != null) action.setActor(actor);
		super.setActor(actor);
	}

	@Override
	public void setTarget (Actor actor) {
		if (action != null) action.setTarget(actor);
		super.setTarget(actor);
	}

	public void setAction (Action action) {
		this.action = action;
	}

	@Override
	public void reset () {
		super.reset();
		// Drops the wrapped action after the base reset; count keeps its value.
		action = null;
	}

	@Override
	public String toString () {
		return super.toString() + (action == null ? "" : "(" + action + ")");
	}

	public void setCount (int count) {
		this.count = count;
	}
}
