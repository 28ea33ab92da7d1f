/*
 * Describes one live wallpaper entry and derives its local file locations from its type and name
 * at construction. The remote URLs and the view count are public fields filled in by whoever
 * builds the list. The paths are fixed once built and only readable through getters.
 */
package com.welrovan.theme.store.livewallpaper;

import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;

public class WallpaperItem {
    public String thumbnailUrl;
    public String downloadUrl;
    public String videoUrl;
    public int views;
    private String name;
    private String type;
    private String folderPath;
    private String zipPath;
    private String thumbPath;
    private String backgroundPath;
    private String maskPath;

    /**
     * The thumbnail file name joins type and name with no separator. For example, type particle
     * and name snow give thumb/particlesnow.png, while the zip is LiveWallpaper/snow.zip and the
     * unpacked folder is LiveWallpaper/snow.
     */
    public WallpaperItem(String type, String name) {
        this.name = name;
        this.type = type;
        thumbPath = KKStoreTabHostActivity.sdCardPath + File.separator + ".ThemePlay/wallpaper/thumb" + File.separator + type + name + ".png";
        zipPath = KKStoreTabHostActivity.sdCardPath + File.separator + ".ThemePlay/wallpaper/LiveWallpaper" + File.separator + name + ".zip";
        folderPath = KKStoreTabHostActivity.sdCardPath + File.separator + ".ThemePlay/wallpaper/LiveWallpaper" + File.separator + name;
        // Video, gradient, space and any unmatched type leave backgroundPath and maskPath null,
        // and a null type throws on this switch.
        switch (type) {
            case "type_video_wallpaper":
                break;
            case "type_water_ripple_wallpaper":
                // relative to the storage root
                backgroundPath = ".ThemePlay/wallpaper/LiveWallpaper" + File.separator + name + File.separator + "background.png";
                maskPath = ".ThemePlay/wallpaper/LiveWallpaper" + File.separator + name + File.separator + "mask.png";
                break;
            case "gradient":
                break;
            case "bezier_clock":
            case "hypnotic_clock":
                // Clock backgrounds are absolute paths, unlike the relative ones in the other
                // cases, so the adapter checks them with new File(path) as they are.
                backgroundPath = KKStoreTabHostActivity.sdCardPath + File.separator + ".ThemePlay/wallpaper/LiveWallpaper" + File.separator + name + File.separator + "background.jpg";
                break;
            case "particle":
            case "xperiaz01":
            case "xperiaz02":
            case "xperiaz03":
                // relative to the storage root
                backgroundPath = ".ThemePlay/wallpaper/LiveWallpaper" + File.separator + name + File.separator + "background.jpg";
                break;
            case "space":
                break;
        }
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getZipPath() {
        return zipPath;
    }
}
