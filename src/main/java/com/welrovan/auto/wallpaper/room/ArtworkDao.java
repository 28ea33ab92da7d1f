package com.welrovan.auto.wallpaper.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

/** The artworks, newest current. */
@Dao
public interface ArtworkDao {
    @Query("SELECT * FROM artwork ORDER BY date_added DESC, _id DESC LIMIT 1")
    ArtworkSource getCurrentArtworkWithSource();

    @Insert
    long insert(Artwork artwork);
}
