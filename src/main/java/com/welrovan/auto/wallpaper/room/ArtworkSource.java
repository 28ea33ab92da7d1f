package com.welrovan.auto.wallpaper.room;

import androidx.room.Embedded;

/** The current artwork, as its source gave it. */
public class ArtworkSource {
    @Embedded
    public Artwork artwork;
}
