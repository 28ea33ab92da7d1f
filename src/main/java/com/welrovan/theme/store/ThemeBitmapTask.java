/*
 * Decodes an image file off the main thread, scales it to a size computed from the window, and
 * passes it to WallpaperUtils for the home target and, from API 24, for the lock target. After the
 * background work it notifies the owning MineThemeView.
 */
package com.welrovan.theme.store;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import app.theme.icon.PermissionUtils;

import com.welrovan.theme.store.util.WallpaperUtils;

class ThemeBitmapTask extends AsyncTask {

   ThemeBitmapTask(MineThemeView mineThemeView) {
        themeView = mineThemeView;
    }

    final MineThemeView themeView;

    @Override
    protected Object doInBackground(Object[] objects) {

        // Only the first element of the String[] argument is read, as the file path; when it
        // decodes to null, no wallpaper call is made.
        Bitmap bitmap = PermissionUtils.decodeFile(((String[])objects)[0]);
        if (bitmap !=null ){
            WindowManager windowMgr = (WindowManager) themeView.mContext.getSystemService(Context.WINDOW_SERVICE);
            PointF p = WallpaperUtils.getSuggestedDimension(themeView.mContext.getResources(),windowMgr);
            Bitmap bb = WallpaperUtils.scaleToFill(bitmap, p, null);
            WallpaperUtils.setWallpaperBitmap(themeView.mContext,bb,p);
            // WallpaperManager.FLAG_LOCK exists only from API 24, so older devices skip the
            // lock-screen call.
            if (Build.VERSION.SDK_INT >= 24){
                WallpaperUtils.setWallpaperForTarget(themeView.mContext,bb,p, WallpaperManager.FLAG_LOCK);
            }
            WallpaperUtils.sendDimensionBroadcast(themeView.mContext);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object res) {
        // Runs on the UI thread after doInBackground, even when decoding failed.
        themeView.applyFinished();
        super.onPostExecute(res);
    }
}
