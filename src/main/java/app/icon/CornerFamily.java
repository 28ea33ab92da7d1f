/*
 * Corner styles that `IconShape.getPath` draws: straight cut, circular arc or cubic curve.
 */
package app.icon;

public enum CornerFamily {
    CROP,
    ROUND,
    SQUIRCLE
}
