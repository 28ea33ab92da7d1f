package app.scene.ui.drawable;

import com.badlogic.gdx.graphics.g2d.Batch;

/** A drawable that can also be drawn scaled and rotated about an origin. */
public interface TransformDrawable {
    void drawTransformed(Batch batch, float x, float y, float originX, float originY, float width,
                         float height, float scaleX, float scaleY, float rotation);
}
