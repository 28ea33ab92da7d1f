package com.welrovan.theme.store.livewallpaper.videowallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a video wallpaper's still picture; tapping it makes the video the wallpaper (its
 * file and name saved, then the live-wallpaper picker).
 */
public class VideoPreviewActivity extends Activity {
    public static void start(Context context, int position, String thumbUrl, String videoUrl,
                             String name, int flags) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumb_url", thumbUrl);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        File video = new File(getExternalFilesDir(null), "VideoWallpaper/" + name + ".mp4");
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        preview.setImageBitmap(BitmapFactory.decodeFile(video.getPath().replace(".mp4", ".jpg")));
        preview.setOnClickListener(v -> {
            VideoWallpaperHelper.saveVideoPath(this, video.getPath());
            VideoWallpaperHelper.saveVideoName(this, name);
            new VideoWallpaperService().openLiveWallpaperChooser(this);
            finish();
        });
        setContentView(preview);
    }
}
