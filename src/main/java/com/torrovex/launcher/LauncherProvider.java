package com.torrovex.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.torrovex.launcher.LauncherSettings.Favorites;

/**
 * Keeps the desktop and dock items in the favorites table of launcher.db and hands out new item
 * ids.
 */
public class LauncherProvider extends ContentProvider {
    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + Favorites.TABLE_NAME;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mOpenHelper.getReadableDatabase().query(Favorites.TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mOpenHelper.getWritableDatabase().insertWithOnConflict(Favorites.TABLE_NAME, null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : Uri.withAppendedPath(Favorites.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().delete(Favorites.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().update(Favorites.TABLE_NAME, values, selection, selectionArgs);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (LauncherSettings.Settings.METHOD_NEW_ITEM_ID.equals(method)) {
            Bundle result = new Bundle();
            result.putLong(LauncherSettings.Settings.EXTRA_VALUE, mOpenHelper.generateNewItemId());
            return result;
        }
        return null;
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        private long mMaxItemId = -1;

        DatabaseHelper(Context context) {
            super(context, "launcher.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER, "
                    + "screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, "
                    + "itemType INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /** One more than the highest id handed out or stored. */
        synchronized long generateNewItemId() {
            if (mMaxItemId < 0) {
                mMaxItemId = DatabaseUtils.longForQuery(getReadableDatabase(),
                        "SELECT IFNULL(MAX(_id), 0) FROM " + Favorites.TABLE_NAME, null);
            }
            return ++mMaxItemId;
        }
    }
}
