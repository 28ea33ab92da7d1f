package com.welrovan.auto.wallpaper.gallery;

import android.net.Uri;

/** Reads and keeps gallery pictures' metadata (MetadataDao_Impl). */
public interface MetadataDao {
    Metadata findByUri(Uri uri);

    void insert(Metadata item);
}
