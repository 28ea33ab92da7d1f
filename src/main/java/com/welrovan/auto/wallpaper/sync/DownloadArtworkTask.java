package com.welrovan.auto.wallpaper.sync;

/** The automatic wallpaper's artwork work: one artwork is downloaded or applied at a time. */
public class DownloadArtworkTask {
    public static final Object LOCK = new Object();
}
