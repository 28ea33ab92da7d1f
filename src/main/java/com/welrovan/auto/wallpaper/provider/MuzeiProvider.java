package com.welrovan.auto.wallpaper.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.ArtworkSource;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The automatic wallpaper's artworks (MuzeiContract.Artwork.CONTENT_URI): a new artwork is
 * inserted with its picture's Uri ("imageUri") and token, and its watchers are told; opening the
 * Uri gives the current artwork's picture.
 */
public class MuzeiProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Artwork artwork = new Artwork();
        artwork.imageUri = Uri.parse(values.getAsString("imageUri"));
        artwork.token = values.getAsString("token");
        artwork.dateAdded = System.currentTimeMillis();
        long id = MuzeiDatabase.getInstance(getContext()).artworkDao().insert(artwork);
        getContext().getContentResolver().notifyChange(MuzeiContract.Artwork.CONTENT_URI, null);
        return ContentUris.withAppendedId(MuzeiContract.Artwork.CONTENT_URI, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ArtworkSource current = MuzeiDatabase.getInstance(getContext()).artworkDao().getCurrentArtworkWithSource();
        if (current == null || current.artwork.imageUri == null) {
            throw new FileNotFoundException("no artwork");
        }
        Uri image = current.artwork.imageUri;
        if ("file".equals(image.getScheme())) {
            return ParcelFileDescriptor.open(new File(image.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        return getContext().getContentResolver().openFileDescriptor(image, "r");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return MuzeiDatabase.getInstance(getContext()).query("SELECT * FROM artwork ORDER BY date_added DESC", null);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.com.welrovan.oreo.artwork";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
