package com.welrovan.auto.wallpaper.api;

import android.net.Uri;

/** Where the automatic wallpaper's current artwork is read: its picture and its changes. */
public class MuzeiContract {
    public static final String AUTHORITY = "com.welrovan.oreo.muzei";

    public static class Artwork {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/artwork");
    }
}
