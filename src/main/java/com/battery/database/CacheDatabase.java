package com.battery.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.torrovex.launcher.LauncherApplication;
import com.welrovan.oreo.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Known cache folders of popular apps on the shared storage (res/raw/cache_paths, one
 * "chinese label|label|package|path" line each; the path is relative to the storage root).
 */
public class CacheDatabase {
    /** Columns: _id, Chinese label, label, package, path. */
    public static Cursor query(ContentResolver resolver) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "label_cn", "label", "package", "path"});
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                LauncherApplication.getContext().getResources().openRawResource(R.raw.cache_paths), StandardCharsets.UTF_8))) {
            String line;
            int id = 0;
            while ((line = reader.readLine()) != null) {
                String[] row = line.split("\\|");
                if (row.length == 4) {
                    cursor.addRow(new Object[]{id++, row[0], row[1], row[2], row[3]});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }
}
