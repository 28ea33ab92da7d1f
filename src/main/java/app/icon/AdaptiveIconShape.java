package app.icon;

import static app.icon.CornerFamily.CROP;
import static app.icon.CornerFamily.ROUND;

import android.graphics.Path;

/**
 * The icon shapes the launcher can cut icons to; CUSTOM is the shape the user drew, if any.
 */
public class AdaptiveIconShape {
    public static final AdaptiveIconShape NONE = new AdaptiveIconShape("none", same(0, CROP));
    public static final AdaptiveIconShape CIRCLE = new AdaptiveIconShape("circle", same(50, ROUND), true);
    public static final AdaptiveIconShape SQUIRCLE = new AdaptiveIconShape("squircle", same(50, CornerFamily.SQUIRCLE), true);
    public static final AdaptiveIconShape ROUNDED_SQUARE = new AdaptiveIconShape("rounded_square", same(25, ROUND));
    public static final AdaptiveIconShape SQUARE = new AdaptiveIconShape("square", same(0, CROP));
    public static final AdaptiveIconShape SAMSUNG_SQUIRCLE = new AdaptiveIconShape("samsung_squircle", same(45, CornerFamily.SQUIRCLE), true);
    public static final AdaptiveIconShape TEARDROP = new AdaptiveIconShape("teardrop", corners(50, ROUND, 50, ROUND, 50, ROUND, 10, ROUND));
    public static final AdaptiveIconShape ICON_SHAPE_IOS = new AdaptiveIconShape("icon_shape_ios", same(40, CornerFamily.SQUIRCLE));
    public static final AdaptiveIconShape ICON_SHAPE_SQUARE_SMALL_ROUND = new AdaptiveIconShape("icon_shape_square_small_round", same(10, ROUND));
    public static final AdaptiveIconShape ICON_SHAPE_HEXAGON = new AdaptiveIconShape("icon_shape_hexagon", new NamedShape("M50 0L93.3 25L93.3 75L50 100L6.7 75L6.7 25Z"));
    public static final AdaptiveIconShape ICON_SHAPE_AMBER = new AdaptiveIconShape("icon_shape_amber", new NamedShape("M30 2L70 2L98 38L50 98L2 38Z"));
    public static final AdaptiveIconShape ICON_SHAPE_STAMP = new AdaptiveIconShape("icon_shape_stamp", new NamedShape("M0 0L10 5L20 0L30 5L40 0L50 5L60 0L70 5L80 0L90 5L100 0L95 10L100 20L95 30L100 40L95 50L100 60L95 70L100 80L95 90L100 100L90 95L80 100L70 95L60 100L50 95L40 100L30 95L20 100L10 95L0 100L5 90L0 80L5 70L0 60L5 50L0 40L5 30L0 20L5 10Z"));
    public static final AdaptiveIconShape ICON_SHAPE_OCTAGON = new AdaptiveIconShape("icon_shape_octagon", same(29, CROP));
    public static final AdaptiveIconShape ICON_SHAPE_LEMON = new AdaptiveIconShape("icon_shape_lemon", corners(10, ROUND, 50, ROUND, 50, ROUND, 10, ROUND));
    public static final AdaptiveIconShape ICON_SHAPE_HIVE = new AdaptiveIconShape("icon_shape_hive", new NamedShape("M25 6.7L75 6.7L100 50L75 93.3L25 93.3L0 50Z"));
    public static final AdaptiveIconShape ICON_SHAPE_ROUND_PENTAGON = new AdaptiveIconShape("icon_shape_round_pentagon", new NamedShape("M42 3Q50 -3 58 3L95 30Q100 34 98 42L84 88Q81 95 74 95L26 95Q19 95 16 88L2 42Q0 34 5 30Z"));
    public static final AdaptiveIconShape ICON_SHAPE_ROUND_RECTANGLE = new AdaptiveIconShape("icon_shape_round_rectangle", same(18, ROUND));
    public static final AdaptiveIconShape IOS_SQUARE = new AdaptiveIconShape("ios_square", same(30, CornerFamily.SQUIRCLE));
    public static final AdaptiveIconShape ICON_SHAPE_HEART = new AdaptiveIconShape("icon_shape_heart", new NamedShape("M50 96L9 55A24 24 0 0 1 50 19A24 24 0 0 1 91 55Z"));
    public static final AdaptiveIconShape ICON_SHAPE_STAR = new AdaptiveIconShape("icon_shape_star", new NamedShape("M50 0L61.8 35.5L99 35.5L69 57.5L80.5 93L50 71L19.5 93L31 57.5L1 35.5L38.2 35.5Z"));
    public static final AdaptiveIconShape ICON_SHAPE_1 = new AdaptiveIconShape("icon_shape_1", corners(50, ROUND, 10, ROUND, 10, ROUND, 10, ROUND));
    public static final AdaptiveIconShape ICON_SHAPE_2 = new AdaptiveIconShape("icon_shape_2", corners(10, ROUND, 50, ROUND, 10, ROUND, 50, ROUND));
    public static final AdaptiveIconShape ICON_SHAPE_3 = new AdaptiveIconShape("icon_shape_3", corners(50, ROUND, 10, ROUND, 10, ROUND, 50, ROUND));
    public static final AdaptiveIconShape ICON_SHAPE_4 = new AdaptiveIconShape("icon_shape_4", corners(0, CROP, 50, ROUND, 50, ROUND, 50, ROUND));
    public static final AdaptiveIconShape ICON_SHAPE_5 = new AdaptiveIconShape("icon_shape_5", corners(50, ROUND, 50, ROUND, 0, CROP, 0, CROP));
    public static final AdaptiveIconShape ICON_SHAPE_6 = new AdaptiveIconShape("icon_shape_6", corners(50, ROUND, 0, CROP, 50, ROUND, 0, CROP));
    public static final AdaptiveIconShape ICON_SHAPE_7 = new AdaptiveIconShape("icon_shape_7", corners(25, CROP, 25, ROUND, 25, ROUND, 25, CROP));
    public static final AdaptiveIconShape ICON_SHAPE_8 = new AdaptiveIconShape("icon_shape_8", corners(30, CornerFamily.SQUIRCLE, 30, CROP, 30, CROP, 30, CornerFamily.SQUIRCLE));
    public static final AdaptiveIconShape ICON_SHAPE_9 = new AdaptiveIconShape("icon_shape_9", same(20, CROP));
    public static final AdaptiveIconShape ICON_SHAPE_10 = new AdaptiveIconShape("icon_shape_10", corners(50, CornerFamily.SQUIRCLE, 20, ROUND, 20, ROUND, 50, CornerFamily.SQUIRCLE));
    public static final AdaptiveIconShape ICON_SHAPE_11 = new AdaptiveIconShape("icon_shape_11", corners(40, ROUND, 40, ROUND, 10, CROP, 10, CROP));
    public static final AdaptiveIconShape ICON_SHAPE_12 = new AdaptiveIconShape("icon_shape_12", corners(10, CROP, 10, CROP, 40, ROUND, 40, ROUND));
    public static final AdaptiveIconShape ICON_SHAPE_13 = new AdaptiveIconShape("icon_shape_13", corners(50, CornerFamily.SQUIRCLE, 0, CROP, 0, CROP, 50, CornerFamily.SQUIRCLE));
    public static final AdaptiveIconShape ICON_SHAPE_14 = new AdaptiveIconShape("icon_shape_14", corners(35, CornerFamily.SQUIRCLE, 35, CornerFamily.SQUIRCLE, 35, CornerFamily.SQUIRCLE, 0, CROP));
    public static final AdaptiveIconShape ICON_SHAPE_15 = new AdaptiveIconShape("icon_shape_15", corners(15, CROP, 40, CornerFamily.SQUIRCLE, 40, CornerFamily.SQUIRCLE, 15, CROP));
    public static AdaptiveIconShape CUSTOM;

    private final String mName;
    private final ShapeDescriptor mShape;
    private final boolean mCircleLike;

    public AdaptiveIconShape(String name, ShapeDescriptor shape) {
        this(name, shape, false);
    }

    private AdaptiveIconShape(String name, ShapeDescriptor shape, boolean circleLike) {
        mName = name;
        mShape = shape;
        mCircleLike = circleLike;
    }

    private static IconShape same(int size, CornerFamily family) {
        return corners(size, family, size, family, size, family, size, family);
    }

    /** Corners in the order top-left, top-right, bottom-left, bottom-right. */
    private static IconShape corners(int topLeft, CornerFamily topLeftFamily, int topRight, CornerFamily topRightFamily,
                                     int bottomLeft, CornerFamily bottomLeftFamily, int bottomRight, CornerFamily bottomRightFamily) {
        return new IconShape(new CornerSpec(topLeft, topLeftFamily), new CornerSpec(topRight, topRightFamily),
                new CornerSpec(bottomLeft, bottomLeftFamily), new CornerSpec(bottomRight, bottomRightFamily), 0);
    }

    /** The outline in a 100 by 100 box. */
    public Path getPath() {
        return mShape.getPath();
    }

    /** Round enough that a round icon fills it without a visible gap. */
    public boolean isCircleLike() {
        return mCircleLike;
    }

    /** Whether the two draw the same outline, under whichever names. */
    public boolean matches(AdaptiveIconShape other) {
        return other != null && mShape.describe().equals(other.mShape.describe());
    }

    /** The scale the outline is drawn at on its canvas. */
    public float getRatio() {
        return 1f;
    }

    /** The scale an icon is drawn at inside the outline. */
    public float resolveRatio() {
        return getRatio();
    }

    /** The part of the box an icon's content keeps clear of the outline: less for round shapes. */
    public float getSafeZoneRatio() {
        return mCircleLike ? 0.92f : 1f;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdaptiveIconShape && mName.equals(((AdaptiveIconShape) other).mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    @Override
    public String toString() {
        return mName;
    }
}
