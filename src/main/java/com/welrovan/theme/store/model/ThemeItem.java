package com.welrovan.theme.store.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A theme: one of the store's (from its config, downloaded or not), a theme app, a built-in
 * look or a third-party icon pack. The store's screens hand it on to each other as "theme_data".
 */
public class ThemeItem implements Serializable {
    /** The theme app's or icon pack's package; for store themes "com.welrovan.theme.[name]". */
    public String packageName;
    public String name;
    /** The name of a third-party theme, used when there is no package. */
    public String thirdPartyName;
    /** The folder the theme's zip unpacks into. */
    public String localPath;
    /** A preview image on this device. */
    public String filePath;
    public int themeId = -1;
    /** The like count of the store's config. */
    public int likeNum;
    /** The like count a theme without a store id starts from; none is shown when below 0. */
    public int likeFallbackIndex = -1;
    public boolean liked;
    public final List<String> previews = new ArrayList<>();
    /** The first preview's URL. */
    public String previewUrl;
    public final List<String> categories = new ArrayList<>();
    /** The first category. */
    public String category;
    public String zipUrl;
    public double zipSize;
    /** A store theme (a zip from the store), not a theme app. */
    public boolean online;
    public boolean downloaded;
    public boolean applied;
    public boolean isPrime;
    /** 1 new, 2 hot. */
    public int badge;
    public int order;
    public int position;
    public int index;
    public long lastModified;
    public String iconUrl;
    /** Set while an apply is under way, so that repeated taps send one apply. */
    public boolean applying;
    public String iconShape;
    public String iconShapePackage;
    public String themePackage;

    /** Drops what the item holds for its views. */
    public void recycle() {
        previews.clear();
    }
}
