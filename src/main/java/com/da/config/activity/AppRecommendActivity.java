package com.da.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.da.config.view.MediaView;
import com.welrovan.oreo.R;

import java.io.File;
import java.io.Serializable;

/**
 * The full-screen house ad: one recommended app with its media, a button to its store page and a
 * close button.
 */
public class AppRecommendActivity extends Activity {
    private static final String EXTRA_APP = "recommend_app";

    public static class RecommendApp implements Serializable {
        public String pkg;
        public String title;
        public String imageFile;
        public String gifFile;
        public String videoFile;
    }

    public static void launch(Activity activity, RecommendApp app) {
        Intent intent = new Intent(activity, AppRecommendActivity.class);
        intent.putExtra(EXTRA_APP, app);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_recommend_activity);
        RecommendApp app = (RecommendApp) getIntent().getSerializableExtra(EXTRA_APP);
        if (app == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.recommend_title)).setText(app.title);
        MediaView media = findViewById(R.id.recommend_media);
        media.loadImage(null, cached(app.imageFile));
        media.loadGif(cached(app.gifFile));
        media.playVideo(cached(app.videoFile));
        findViewById(R.id.recommend_close).setOnClickListener(v -> finish());
        findViewById(R.id.recommend_install).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.pkg)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        });
    }

    /** A media file of the ad config's cache folder, or null when it is not there. */
    private File cached(String name) {
        if (TextUtils.isEmpty(name) || getExternalCacheDir() == null) {
            return null;
        }
        File file = new File(new File(getExternalCacheDir(), "da_cache"), name);
        return file.exists() ? file : null;
    }
}
