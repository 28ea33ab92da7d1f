package app.scene.ui.drawable;

import com.badlogic.gdx.graphics.g2d.Batch;

/** Something drawn into a rectangle, with its border insets and minimum size. */
public interface Drawable2 {
    void draw(Batch batch, float x, float y, float width, float height);

    float getLeftWidth();

    float getRightWidth();

    float getTopHeight();

    float getBottomHeight();

    float getMinWidth();

    float getMinHeight();
}
