package com.example.feedback_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.search.SearchUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;
import com.welrovan.oreo.R;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The feedback screen, the reply service and the FAQ, against the local feedback server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public TemporaryFolder serverData = new TemporaryFolder();
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.start(0, serverData.getRoot());
        MMKV.defaultMMKV().putString("pref_server_address", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for the work that runs on other threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String chat() {
        File file = new File(SearchUtils.getFeedbackFile(app, MainActivity.productName), "CHATDATA.txt");
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    private MainActivity openFeedback() {
        Intent intent = new Intent("feedback.intent.openactivity").putExtra("product_version", "1.0");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void aSentMessageIsKeptInTheChatAndPostedToTheServer() throws Exception {
        MainActivity screen = openFeedback();
        assertEquals(GetFeedBackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ((EditText) screen.findViewById(R.id.feedback_input)).setText("The clock widget is blank");
        screen.findViewById(R.id.feedback_send).performClick();
        assertEquals(1, ((ListView) screen.findViewById(R.id.feedback_list)).getAdapter().getCount());
        assertTrue(chat().contains("The clock widget is blank"));

        File posted = new File(serverData.getRoot(), "web_feedback_wallpaper/feedback/messages/" + SearchUtils.getUid(app) + ".txt");
        await(posted::isFile);
        String message = new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8);
        assertTrue(message.contains("The clock widget is blank"));
        assertTrue(message.contains("\"product_version\":\"1.0\""));
    }

    @Test
    public void theServiceMergesRepliesAndWhileBoundBroadcastsThemToTheScreen() throws Exception {
        File replies = new File(serverData.getRoot(), "web_feedback_wallpaper/feedback/replies/" + SearchUtils.getUid(app) + ".json");
        replies.getParentFile().mkdirs();
        Files.write(replies.toPath(), ("[{\"content\":\"Fixed in the next version\",\"source\":\"1\",\"time\":\""
                + System.currentTimeMillis() + "\"}]").getBytes(StandardCharsets.UTF_8));

        ServiceController<GetFeedBackService> started = Robolectric.buildService(GetFeedBackService.class).create().startCommand(0, 1);
        await(() -> chat().contains("Fixed in the next version"));
        await(() -> shadowOf(started.get()).isStoppedBySelf());

        MainActivity screen = openFeedback();
        ListView list = screen.findViewById(R.id.feedback_list);
        assertEquals(1, list.getAdapter().getCount());
        // bound, the service polls; the screen hears the reply and asks only for newer ones next
        GetFeedBackService polling = Robolectric.buildService(GetFeedBackService.class).create().get();
        polling.onBind(new Intent(app, GetFeedBackService.class));
        await(() -> list.getAdapter().getCount() == 2);
        polling.onUnbind(null);
        assertTrue(MMKV.mmkvWithID("cache", MMKV.SINGLE_PROCESS_MODE).getLong("time", 0) > 0);
    }

    @Test
    public void theFaqPageForTheLanguageComesFromTheServer() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            for (Locale language : new Locale[]{Locale.ENGLISH, Locale.CHINESE}) {
                Locale.setDefault(language);
                FeedbackFAQActivity faq = Robolectric.buildActivity(FeedbackFAQActivity.class).setup().get();
                String url = shadowOf((WebView) faq.findViewById(R.id.feedback_faq_view)).getLastLoadedUrl();
                assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getAddress().getPort() + "/FAQ/perfect_FAQ_"));
                assertTrue(url.endsWith(language == Locale.CHINESE ? "_cn.html" : "_foreign.html"));
            }
        } finally {
            Locale.setDefault(locale);
        }
        HttpServer shipped = LocalServer.start(0, new File("stubs/localserver/data"));
        try (InputStream page = new URL("http://127.0.0.1:" + shipped.getAddress().getPort() + "/FAQ/perfect_FAQ_foreign.html").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>"));
        } finally {
            shipped.stop(0);
        }
    }
}
