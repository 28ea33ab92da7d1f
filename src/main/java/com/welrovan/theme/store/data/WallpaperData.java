package com.welrovan.theme.store.data;

import java.io.Serializable;

/** One online wallpaper of the store's list. */
public class WallpaperData implements Serializable {
    public int id;
    public String uriString;
    public String localPath;
    public String category;
    public boolean enabled;
}
