package com.welrovan.auto.wallpaper.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.welrovan.auto.wallpaper.gallery.Metadata;
import com.welrovan.auto.wallpaper.gallery.converter.DateTypeConverter;
import com.welrovan.auto.wallpaper.gallery.converter.UriTypeConverter;

/** The automatic wallpaper's database: its artworks and the gallery pictures' metadata. */
@Database(entities = {Artwork.class, Metadata.class}, version = 1, exportSchema = false)
@TypeConverters({UriTypeConverter.class, DateTypeConverter.class})
public abstract class MuzeiDatabase extends RoomDatabase {
    private static MuzeiDatabase instance;

    public abstract ArtworkDao artworkDao();

    public static synchronized MuzeiDatabase getInstance(Context context) {
        if (instance == null) {
            // read and written through the artwork provider, whose calls answer on the caller's thread
            instance = Room.databaseBuilder(context.getApplicationContext(), MuzeiDatabase.class, "muzei.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
