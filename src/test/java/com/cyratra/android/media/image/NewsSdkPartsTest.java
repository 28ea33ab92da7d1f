package com.cyratra.android.media.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cyratra.android.global_components.exceptionhandler.ExceptionHandlerBase;
import com.cyratra.android.global_components.gueh.TBLExceptionHandler;
import com.cyratra.android.media.image.callback.ImageCallback;
import com.cyratra.android.tblnative.json.JsonDeserializer;
import com.cyratra.android.tblnative.json.JsonSerializer;
import com.cyratra.android.tblnative.json.SerializedName;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsSdkPartsTest {

    static class Item {
        @SerializedName("item_id")
        String id;
        int count;
        boolean read;
        Item child;
    }

    @Test
    public void jsonMapperRoundTripsADto() throws Exception {
        Item item = new Item();
        item.id = "a1";
        item.count = 3;
        item.read = true;
        item.child = new Item();
        item.child.id = "c";
        String json = new JsonSerializer(false).toJson(item);
        JSONObject parsed = new JSONObject(json);
        assertEquals("a1", parsed.getString("item_id"));
        assertEquals("c", parsed.getJSONObject("child").getString("item_id"));

        Item back = new JsonDeserializer(false).fromJson(json, Item.class);
        assertEquals("a1", back.id);
        assertEquals(3, back.count);
        assertTrue(back.read);
        assertEquals("c", back.child.id);
        assertNull(back.child.child);
    }

    private Bitmap load(String url) throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Bitmap[] result = new Bitmap[1];
        new ImageDownloader().downloadImage(url, view, new ImageCallback() {
            public void onSuccess(Bitmap bitmap) {
                new BitmapImageSetter().setBitmapInImageView(bitmap, view, null);
                result[0] = bitmap;
            }

            public void onFailure(String error) {
            }
        });
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(result[0]);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void imageDownloaderLoadsFromAFileAndAServer() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFCC0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        assertEquals(0xFFCC0000, load(file.toURI().toString()).getPixel(2, 2));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            assertEquals(0xFFCC0000, load("http://127.0.0.1:" + server.getAddress().getPort() + "/img").getPixel(2, 2));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void uncaughtExceptionGoesToHandlersThenToThePriorOne() {
        List<String> calls = new ArrayList<>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> calls.add("prior " + e.getMessage()));
        ExceptionHandlerBase handler = new ExceptionHandlerBase(null, RuntimeEnvironment.getApplication()) {
            {
                exceptionHandlers.add(new TBLExceptionHandler() {
                    public boolean isHandling(Throwable t) {
                        return t instanceof IllegalStateException;
                    }

                    public void handle(Throwable t) {
                        calls.add("sdk " + t.getMessage());
                    }
                });
            }

            @Override
            protected boolean hasPriorHandler() {
                return priorHandler != null;
            }
        };
        try {
            handler.setEnabled(true);
            Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
            installed.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            installed.uncaughtException(Thread.currentThread(), new RuntimeException("other"));
            assertEquals(List.of("sdk boom", "prior boom", "prior other"), calls);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
