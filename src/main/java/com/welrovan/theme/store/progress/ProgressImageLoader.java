package com.welrovan.theme.store.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.system.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches online wallpapers: cacheUri downloads one into the app's cache in the background,
 * and loader.fetch(uri).getBitmap() decodes it from there, downloading it first when needed.
 */
public class ProgressImageLoader {
    public static final ProgressImageLoader loader = new ProgressImageLoader();
    static File cacheDir;

    /** One fetched image. */
    public static class Response {
        private final File file;

        Response(File file) {
            this.file = file;
        }

        public Bitmap getBitmap() throws IOException {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                throw new IOException("not an image: " + file);
            }
            return bitmap;
        }
    }

    public static void cacheUri(Context context, String uri) {
        cacheDir = new File(context.getCacheDir(), "wallpapers");
        new Thread(() -> {
            try {
                download(uri);
            } catch (IOException e) {
            }
        }).start();
    }

    public Response fetch(Uri uri) throws IOException {
        return new Response(download(uri.toString()));
    }

    private static synchronized File download(String uri) throws IOException {
        File dir = cacheDir != null ? cacheDir : new File(System.getProperty("java.io.tmpdir"));
        File file = new File(dir, Integer.toHexString(uri.hashCode()));
        if (file.exists()) {
            return file;
        }
        dir.mkdirs();
        File part = new File(dir, file.getName() + ".part");
        try (InputStream in = new URL(NetworkUtils.toServerAddress(uri)).openStream()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        part.renameTo(file);
        return file;
    }
}
