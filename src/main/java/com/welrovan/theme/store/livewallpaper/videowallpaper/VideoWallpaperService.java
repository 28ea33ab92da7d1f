package com.welrovan.theme.store.livewallpaper.videowallpaper;

import android.content.Context;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;
import com.welrovan.theme.store.livewallpaper.WallpaperHelper;

/**
 * The video live wallpaper; its engine shows the saved video's still picture (the .jpg beside
 * the .mp4).
 */
public class VideoWallpaperService extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "video_wallpaper_path";
    }

    @Override
    public String getBackgroundPath(Context context) {
        return super.getBackgroundPath(context).replace(".mp4", ".jpg");
    }

    /** Opens the system's live-wallpaper picker at this wallpaper. */
    public void openLiveWallpaperChooser(Context context) {
        WallpaperHelper.setLiveWallpaper(context, VideoWallpaperService.class);
    }
}
