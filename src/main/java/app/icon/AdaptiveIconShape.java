package app.icon;

/**
 * The icon shapes the launcher can cut icons to; CUSTOM is the shape the user drew, if any.
 */
public class AdaptiveIconShape {
    public static final AdaptiveIconShape NONE = new AdaptiveIconShape("none");
    public static final AdaptiveIconShape CIRCLE = new AdaptiveIconShape("circle");
    public static final AdaptiveIconShape SQUIRCLE = new AdaptiveIconShape("squircle");
    public static final AdaptiveIconShape ROUNDED_SQUARE = new AdaptiveIconShape("rounded_square");
    public static final AdaptiveIconShape SQUARE = new AdaptiveIconShape("square");
    public static final AdaptiveIconShape SAMSUNG_SQUIRCLE = new AdaptiveIconShape("samsung_squircle");
    public static final AdaptiveIconShape TEARDROP = new AdaptiveIconShape("teardrop");
    public static final AdaptiveIconShape ICON_SHAPE_IOS = new AdaptiveIconShape("icon_shape_ios");
    public static final AdaptiveIconShape ICON_SHAPE_SQUARE_SMALL_ROUND = new AdaptiveIconShape("icon_shape_square_small_round");
    public static final AdaptiveIconShape ICON_SHAPE_HEXAGON = new AdaptiveIconShape("icon_shape_hexagon");
    public static final AdaptiveIconShape ICON_SHAPE_AMBER = new AdaptiveIconShape("icon_shape_amber");
    public static final AdaptiveIconShape ICON_SHAPE_STAMP = new AdaptiveIconShape("icon_shape_stamp");
    public static final AdaptiveIconShape ICON_SHAPE_OCTAGON = new AdaptiveIconShape("icon_shape_octagon");
    public static final AdaptiveIconShape ICON_SHAPE_LEMON = new AdaptiveIconShape("icon_shape_lemon");
    public static final AdaptiveIconShape ICON_SHAPE_HIVE = new AdaptiveIconShape("icon_shape_hive");
    public static final AdaptiveIconShape ICON_SHAPE_ROUND_PENTAGON = new AdaptiveIconShape("icon_shape_round_pentagon");
    public static final AdaptiveIconShape ICON_SHAPE_ROUND_RECTANGLE = new AdaptiveIconShape("icon_shape_round_rectangle");
    public static final AdaptiveIconShape IOS_SQUARE = new AdaptiveIconShape("ios_square");
    public static final AdaptiveIconShape ICON_SHAPE_HEART = new AdaptiveIconShape("icon_shape_heart");
    public static final AdaptiveIconShape ICON_SHAPE_STAR = new AdaptiveIconShape("icon_shape_star");
    public static final AdaptiveIconShape ICON_SHAPE_1 = new AdaptiveIconShape("icon_shape_1");
    public static final AdaptiveIconShape ICON_SHAPE_2 = new AdaptiveIconShape("icon_shape_2");
    public static final AdaptiveIconShape ICON_SHAPE_3 = new AdaptiveIconShape("icon_shape_3");
    public static final AdaptiveIconShape ICON_SHAPE_4 = new AdaptiveIconShape("icon_shape_4");
    public static final AdaptiveIconShape ICON_SHAPE_5 = new AdaptiveIconShape("icon_shape_5");
    public static final AdaptiveIconShape ICON_SHAPE_6 = new AdaptiveIconShape("icon_shape_6");
    public static final AdaptiveIconShape ICON_SHAPE_7 = new AdaptiveIconShape("icon_shape_7");
    public static final AdaptiveIconShape ICON_SHAPE_8 = new AdaptiveIconShape("icon_shape_8");
    public static final AdaptiveIconShape ICON_SHAPE_9 = new AdaptiveIconShape("icon_shape_9");
    public static final AdaptiveIconShape ICON_SHAPE_10 = new AdaptiveIconShape("icon_shape_10");
    public static final AdaptiveIconShape ICON_SHAPE_11 = new AdaptiveIconShape("icon_shape_11");
    public static final AdaptiveIconShape ICON_SHAPE_12 = new AdaptiveIconShape("icon_shape_12");
    public static final AdaptiveIconShape ICON_SHAPE_13 = new AdaptiveIconShape("icon_shape_13");
    public static final AdaptiveIconShape ICON_SHAPE_14 = new AdaptiveIconShape("icon_shape_14");
    public static final AdaptiveIconShape ICON_SHAPE_15 = new AdaptiveIconShape("icon_shape_15");
    public static AdaptiveIconShape CUSTOM;

    private final String mName;

    private AdaptiveIconShape(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
