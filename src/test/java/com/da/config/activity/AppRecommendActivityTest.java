package com.da.config.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ads.config.AdManager;
import com.ads.config.ZmobAd;
import com.da.config.adconfig.AdConfig;
import com.da.config.adconfig.AdFiles;
import com.da.config.view.GifView;
import com.squareup.picasso.PicassoProvider;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRecommendActivityTest {

    @Test
    public void houseAdShowsItsImageAndGif() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welrovan.oreo.com.squareup.picasso");
        File cache = new File(app.getExternalCacheDir(), "da_cache");
        cache.mkdirs();
        Bitmap shot = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(new File(cache, "shot.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the house ad's apps come from the mixed ad config
        try (FileOutputStream out = new FileOutputStream(new File(cache, "da_mix.json"))) {
            out.write("{\"apps\":[{\"pkg\":\"com.example.game\",\"title\":\"A game\",\"image_file\":\"shot.png\"}]}".getBytes());
        }
        AdConfig.getMixJson(app);
        for (int i = 0; i < 100 && AdConfig.getMixJson(app) == null; i++) {
            Thread.sleep(20);
        }
        AdFiles.init(app);
        ZmobAd ad = new ZmobAd();
        ad.adSource = "zmob";
        ad.pid = 1;
        ad.loadAd(app);
        assertTrue(ad.checkAd());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(ad, AdManager.getInstance(app).showAd(ad, host, new FrameLayout(host)));
        Intent started = shadowOf(host).getNextStartedActivity();
        AppRecommendActivity page = Robolectric.buildActivity(AppRecommendActivity.class, started).setup().get();

        assertEquals("A game", ((android.widget.TextView) page.findViewById(R.id.recommend_title)).getText().toString());
        ImageView image = page.findViewById(R.id.media_iv);
        assertEquals(View.VISIBLE, image.getVisibility());
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals(0xFF3366CC, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));

        // Robolectric has no GIF decoder for android.graphics.Movie, so this checks that the
        // GifView got its GIF resource through the ViewAttrs.GifView attributes.
        GifView gif = page.findViewById(R.id.media_gif);
        Field resId = GifView.class.getDeclaredField("resId");
        resId.setAccessible(true);
        assertEquals(R.raw.app_recommend_loading, resId.getInt(gif));
        assertEquals(View.VISIBLE, gif.getVisibility());
    }
}
