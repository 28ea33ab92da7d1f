package com.welrovan.theme.store.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The plainest live-wallpaper engine: draws the background picture that the store saved for
 * this wallpaper in "live_wallpaper_shared_preferences" (black when there is none), scaled to
 * fill the screen.
 */
public abstract class BackgroundWallpaperService extends WallpaperService {
    /** The preference key of this wallpaper's background path. */
    protected abstract String backgroundKey();

    /** The picture's file: the stored path, absolute or under the store's storage root. */
    public String getBackgroundPath(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("live_wallpaper_shared_preferences",
                Context.MODE_MULTI_PROCESS);
        String path = prefs.getString(backgroundKey(), "");
        return path.startsWith("/") || path.isEmpty() ? path
                : com.welrovan.theme.store.KKStoreTabHostActivity.sdCardPath + "/" + path;
    }

    /** What lies under the background picture: black. */
    protected void drawBase(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
    }

    @Override
    public Engine onCreateEngine() {
        return new BackgroundEngine();
    }

    public class BackgroundEngine extends Engine {
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        void draw(SurfaceHolder holder) {
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                drawBase(canvas);
                Bitmap background = BitmapFactory.decodeFile(getBackgroundPath(BackgroundWallpaperService.this));
                if (background != null) {
                    float scale = Math.max((float) canvas.getWidth() / background.getWidth(),
                            (float) canvas.getHeight() / background.getHeight());
                    int w = Math.round(background.getWidth() * scale);
                    int h = Math.round(background.getHeight() * scale);
                    int left = (canvas.getWidth() - w) / 2;
                    int top = (canvas.getHeight() - h) / 2;
                    canvas.drawBitmap(background, null, new Rect(left, top, left + w, top + h), null);
                }
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
