package app.icon;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * A {@link ShapeDescriptor} whose path is parsed from a string.
 */
class NamedShape implements ShapeDescriptor {

    private final String name;

    /**
     * The name doubles as the path string handed to PathParser.
     */
    NamedShape(String name) {
        this.name = name;
    }

    @Override
    public String describe() {
        return name;
    }

    @Override
    public Path getPath() {
        // Any parse failure falls back to the rounded square path, so getPath does not throw on
        // malformed input.
        try {
            return PathParser.createPathFromPathData(name);
        } catch (Exception e) {
            return AdaptiveIconShape.ROUNDED_SQUARE.getPath();
        }
    }
}
