package com.welrovan.auto.wallpaper.gallery;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Date;

/** What is known of a gallery picture: when and where it was taken. */
@Entity(tableName = "metadata_cache", indices = @Index(value = "uri", unique = true))
public class Metadata {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;
    @NonNull
    public Uri uri;
    public Date datetime;
    public String location;

    public Metadata(@NonNull Uri uri) {
        this.uri = uri;
    }
}
