package com.welrovan.auto.wallpaper.gallery.converter;

import android.net.Uri;

import androidx.room.TypeConverter;

/** Stores a Uri as its string. */
public class UriTypeConverter {
    @TypeConverter
    public static String uriToString(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    @TypeConverter
    public static Uri stringToUri(String uriString) {
        return uriString == null ? null : Uri.parse(uriString);
    }
}
