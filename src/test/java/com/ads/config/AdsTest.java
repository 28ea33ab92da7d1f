package com.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.da.config.adconfig.AdConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void slotsFromTheFetchedConfigNeverFillAndCountRequests() throws Exception {
        String mix = "{\\\"ad_priority_source\\\":\\\"fb_admob\\\",\\\"vo\\\":\\\"[{\\\\\\\"ad_place\\\\\\\":\\\\\\\"setting\\\\\\\",\\\\\\\"ad_source\\\\\\\":\\\\\\\"admob\\\\\\\",\\\\\\\"ad_type\\\\\\\":\\\\\\\"interstitial\\\\\\\",\\\\\\\"ad_pid\\\\\\\":\\\\\\\"ca-app-pub-1_2\\\\\\\"},{\\\\\\\"ad_place\\\\\\\":\\\\\\\"setting\\\\\\\",\\\\\\\"ad_source\\\\\\\":\\\\\\\"admob\\\\\\\",\\\\\\\"ad_type\\\\\\\":\\\\\\\"banner\\\\\\\",\\\\\\\"ad_pid\\\\\\\":\\\\\\\"b1\\\\\\\"}]\\\"}";
        String config = "{\"pkg_name\":\"com.welrovan.oreo\",\"da_mix\":\"" + mix + "\"}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = config.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AdConfig.requestUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
            AdConfig.tryRequestConfig(app);
            File mixFile = new File(new File(app.getExternalCacheDir(), "da_cache"), "da_mix.json");
            waitFor(mixFile::exists);
        } finally {
            server.stop(0);
        }
        assertTrue(AdConfig.isOwnPackage(app));
        AdConfig.getMixJson(app);
        waitFor(() -> AdConfig.getMixJson(app) != null);
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");

        AdManager manager = AdManager.getInstance(app);
        assertNull(manager.nextAd(app));
        // the admob interstitial slot is loaded two seconds later, and the stand-in never fills
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, AdManager.getDailyCount(app, "daily_req_ad_no_filled"));
        assertNull(manager.nextAd(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, AdManager.getDailyCount(app, "daily_req_ad_no_filled"));
    }

    @Test
    public void comingBackToTheForegroundAsksForAnAppOpenAdWhileAdsAreEnabled() {
        AdManager.getInstance(app);
        int[] reloads = {0};
        AdMobBean bean = new AdMobBean() {
            @Override
            public void updateAd(Context context) {
                reloads[0]++;
            }
        };
        bean.setType("app_open");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        reloads[0] = 0;
        // none is loaded yet, so one is asked for two seconds later
        bean.onStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, reloads[0]);
    }
}
