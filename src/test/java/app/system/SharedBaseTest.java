package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.launcher.PinyinHelper;
import app.launcher.favorite.FavoriteManager;
import app.launcher.prefs.PrefsManager;

import com.alrodex.preferences.PreferenceChangeMessage;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.setting.LauncherPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharedBaseTest {
    private Context context;
    private final List<PreferenceChangeMessage> messages = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Subscribe
    public void onPreferenceChange(PreferenceChangeMessage message) {
        messages.add(message);
    }

    @Test
    public void settingsAreReadBackThroughEveryReader() {
        EventBus.getDefault().register(this);
        LauncherPrefs.putInt(context, "pref_badge_size", 3);
        EventBus.getDefault().unregister(this);
        assertEquals(3, ThemePrefs.getBadgeSize(context));
        assertEquals("pref_badge_size", messages.get(0).key);

        // The default preference name is one store for PrefsManager's writers and readers and
        // for the default-store readers.
        PrefsManager prefs = PrefsManager.getInstance(context);
        String defaultName = PrefsManager.getPrefsName(context);
        prefs.saveBoolean(defaultName, "use_icon_shape", true);
        assertTrue(prefs.getBoolean2(defaultName, "use_icon_shape", false));
        assertTrue(ThemePrefs.getBooleanCustomDefault(context, "use_icon_shape", false));

        prefs.saveInt("damixgg_pref", "ad_req_count", 7);
        assertEquals(7, MMKV.mmkvWithID("damixgg_pref").getInt("ad_req_count", 0));
        prefs.putString("damixgg_pref", "k", "v").commit2("damixgg_pref");
        assertEquals("v", prefs.getString2("damixgg_pref", "k", ""));
    }

    @Test
    public void pinyinKeysForChineseAndLatinLabels() {
        PinyinHelper pinyin = PinyinHelper.getInstance();
        assertEquals("WEI XIN", pinyin.pinyinOf("微信"));
        assertEquals("w", pinyin.initialOf("微信"));
        assertEquals("Camera", pinyin.pinyinOf("Camera"));
        assertEquals("c", pinyin.initialOf("Camera"));
    }

    @Test
    public void favoritesKeepRecentAndFrequentLaunches() throws Exception {
        FavoriteManager favorites = FavoriteManager.getInstance(context);
        Thread.sleep(300);
        ComponentName a = new ComponentName("com.a", "com.a.Main");
        ComponentName b = new ComponentName("com.b", "com.b.Main");
        favorites.recordLaunch(a, 0);
        Thread.sleep(5);
        favorites.recordLaunch(b, 0);
        Thread.sleep(5);
        favorites.recordLaunch(a, 0);
        assertEquals(a.flattenToString(), favorites.getRecent().get(0).componentName);
        // recording an install reloads the cache from the database in the background
        favorites.recordInstall(new ComponentName("com.c", "com.c.Main"));
        Thread.sleep(500);
        List<FavoriteManager.FavoriteItem> recent = favorites.getRecent();
        assertEquals(2, recent.size());
        assertEquals(a.flattenToString(), recent.get(0).componentName);
        assertEquals(2, recent.get(0).count);
        assertEquals("com.c", favorites.getFrequent(5).get(0).packageName);

        favorites.removePackage("com.a");
        assertEquals(1, favorites.getRecent().size());
    }

    @Test
    public void screenAndTimeNotifiersDeliverToListeners() {
        List<String> calls = new ArrayList<>();
        ScreenStateNotifier.ScreenListener screen = (c, on) -> calls.add("screen " + on);
        TimeChangeNotifier.TimeListener time = new TimeChangeNotifier.TimeListener() {
            public void onTimeSet() { calls.add("set"); }
            public void onTimeTick() { calls.add("tick"); }
            public void onTimeChange() { calls.add("change"); }
        };
        ScreenStateNotifier.addListener(context, screen);
        TimeChangeNotifier.addTimeListener(context, time);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("screen true", "tick", "change", "set", "change"), calls);

        ScreenStateNotifier.removeListener(screen);
        TimeChangeNotifier.removeTimeListener(time);
        calls.clear();
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void runRequestFetchesFromServerAndReportsFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upvote", exchange -> {
            byte[] body = ("got " + exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        Bundle query = new Bundle();
        query.putString("name", "a b*~");
        assertEquals("got name=a%20b%2A~ 0", fetch("http://127.0.0.1:" + port + "/upvote", query));
        server.stop(0);
        assertEquals(" -1", fetch("http://127.0.0.1:" + port + "/upvote", query));
    }

    private static String fetch(String url, Bundle query) throws InterruptedException {
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.runRequest(url, query, (text, code) -> {
            result[0] = text + " " + code;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }
}
