package com.welrovan.auto.wallpaper.room;

import android.net.Uri;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One artwork of the automatic wallpaper: its picture, and the token its source gave it. */
@Entity(tableName = "artwork")
public class Artwork {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;
    public Uri imageUri;
    public String token;
    @ColumnInfo(name = "date_added")
    public long dateAdded;
}
