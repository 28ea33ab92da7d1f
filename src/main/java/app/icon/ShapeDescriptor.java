/*
 * Contract for a shape that supplies a text key and an `android.graphics.Path` outline;
 * `IconShape` implements it.
 */
package app.icon;

import android.graphics.Path;

public interface ShapeDescriptor {
    String describe();

    Path getPath();
}
