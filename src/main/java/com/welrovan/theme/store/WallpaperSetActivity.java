package com.welrovan.theme.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import android.app.AlertDialog;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.data.WallpaperData;
import com.welrovan.theme.store.progress.ProgressImageLoader;
import com.welrovan.theme.store.util.FileUtils2;

import app.theme.icon.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Shows a picture (data Uri, or "wallpaper_data" for an online one) over the whole screen; a
 * slide chooses which part is shown, and "set" makes that part the home, lock or both
 * wallpapers. A picked picture is kept among the saved wallpapers.
 */
public class WallpaperSetActivity extends Activity implements TransformSetImageView.ProgressListener {
    TransformSetImageView imageView;
    Bitmap bitmap;
    float progress = 0.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_set_activity);
        imageView = findViewById(R.id.set_image);
        imageView.setProgressListener(this);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.wallpaperset).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setItems(R.array.which_wallpaper_options, (dialog, which) -> setWallpaper(which))
                .show());
        Uri uri = getIntent().getData();
        WallpaperData data = (WallpaperData) getIntent().getSerializableExtra("wallpaper_data");
        new Thread(() -> {
            Bitmap loaded = null;
            try {
                loaded = uri != null ? PermissionUtils.decodeFile(pathOf(this, uri))
                        : ProgressImageLoader.loader.fetch(Uri.parse(data.uriString)).getBitmap();
            } catch (Exception e) {
            }
            Bitmap result = loaded;
            runOnUiThread(() -> {
                if (result == null) {
                    Toast.makeText(this, R.string.error_can_t_load_photo, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                bitmap = result;
                imageView.setImageBitmap(result);
            });
        }).start();
    }

    public void onSlide(float progress) {
        this.progress = progress;
    }

    /** The part of the picture that fills the screen at the slide's place. */
    Bitmap visiblePart() {
        float scale = Math.max((float) imageView.getWidth() / bitmap.getWidth(),
                (float) imageView.getHeight() / bitmap.getHeight());
        int w = Math.min(bitmap.getWidth(), Math.round(imageView.getWidth() / scale));
        int h = Math.min(bitmap.getHeight(), Math.round(imageView.getHeight() / scale));
        int x = Math.round((bitmap.getWidth() - w) * progress);
        return Bitmap.createBitmap(bitmap, x, (bitmap.getHeight() - h) / 2, w, h);
    }

    /** which: 0 home, 1 lock, 2 both (the order of which_wallpaper_options). */
    void setWallpaper(int which) {
        int[] flags = {WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK,
                WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK};
        try {
            WallpaperManager.getInstance(this).setBitmap(visiblePart(), null, true, flags[which]);
            if (getIntent().getData() != null) {
                cacheWallpaperImage(this, getIntent().getData(), false);
            }
            Toast.makeText(this, R.string.set_wallpaper_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_set_wallpaper_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private static String pathOf(Context context, Uri uri) {
        return FileUtils2.getPath(context, uri);
    }

    /**
     * Keeps a copy of the picture among the saved wallpapers (and its thumbnail), so that the
     * MINE tab lists it; online marks a picture that came from the store's list.
     */
    public static void cacheWallpaperImage(Context context, Uri uri, boolean online) {
        String path = pathOf(context, uri);
        if (path != null && new File(FileUtils2.wallpaperDir, new File(path).getName()).getAbsoluteFile()
                .equals(new File(path).getAbsoluteFile())) {
            return; // a saved wallpaper, applied again
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            String name = (online ? "online_" : "") + Integer.toHexString(uri.toString().hashCode());
            File file = new File(FileUtils2.wallpaperDir, name + ".jpg");
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Bitmap thumb = PermissionUtils.decodeFile(file.getPath(), 240, 400);
            if (thumb != null) {
                File thumbFile = new File(FileUtils2.wallpaperDir, "thumb/" + name + ".png");
                thumbFile.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(thumbFile)) {
                    thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (Exception e) {
        }
    }

    /** Writes the bitmap as a JPEG to path. */
    public static void saveBitmapAsJpeg(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
        }
    }
}
