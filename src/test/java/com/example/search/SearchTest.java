package com.example.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.AppInfo2;
import com.example.search.utils.SearchUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.ShortcutInfo;
import com.welrovan.oreo.R;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Application app;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (String label : new String[]{"Camera", "Calculator", "Clock", "微信"}) {
            String pkg = "com.example.a" + Integer.toHexString(label.hashCode());
            ComponentName cn = new ComponentName(pkg, pkg + ".Main");
            ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            info.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        }
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Opens the search screen as the dock's search bar does. */
    private SearchActivity openSearch() {
        launcher.onSearchRequested();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        return search;
    }

    private static String titleAt(RecyclerView list, int position) {
        return String.valueOf(com.example.search.adapter.SearchAdapters.appAt(list.getAdapter(), position).title);
    }

    @Test
    public void typingFindsAppsByLabelAndPinyinAndTappingStartsOne() {
        SearchActivity search = openSearch();
        RecyclerView results = search.findViewById(R.id.search_result_list);
        search.searchInput.setText("ca");
        idle();
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Calculator", titleAt(results, 0));
        assertEquals("Camera", titleAt(results, 1));

        // pinyin initials: 微信 is wei xin
        search.searchInput.setText("wx");
        idle();
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("微信", titleAt(results, 0));
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("微信", app.getPackageManager().resolveActivity(started, 0).loadLabel(app.getPackageManager()).toString());
    }

    @Test
    public void aFoundAppsInfoAndUninstallActionsOpenItsDetails() {
        SearchActivity search = openSearch();
        RecyclerView results = search.findViewById(R.id.search_result_list);
        search.searchInput.setText("wx");
        idle();
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        String pkg = com.example.search.adapter.SearchAdapters.appAt(results.getAdapter(), 0).intent.getComponent().getPackageName();
        // the actions under send to desktop: info, then uninstall
        for (int action = 1; action <= 2; action++) {
            com.example.search.adapter.SearchAdapters.longPressFound(results, 0);
            ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(action).performClick();
            Intent details = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertEquals(pkg, details.getData().getSchemeSpecificPart());
        }
    }

    @Test
    public void webSearchOpensEachEnginesUrl() {
        SearchActivity search = openSearch();
        int[] buttons = {R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6};
        String[] urls = {"https://www.google.com/search?q=", "https://bing.com/search?q=", "https://search.yahoo.com/search?p=",
                "https://yandex.com/search/?text=", "https://i.duckduckgo.com/?q=", "https://www.baidu.com/s?wd="};
        search.findViewById(R.id.top_search_style).performClick();
        search.searchInput.setText("red apples");
        for (int i = 0; i < buttons.length; i++) {
            search.findViewById(buttons[i]).performClick();
            search.findViewById(R.id.top_search).performClick();
            Intent web = shadowOf(app).getNextStartedActivity();
            // with no browser installed the system offers a chooser around the page's intent
            web = web.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(urls[i] + "red%20apples", web.getDataString());
        }
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void hotWordsAndTopSitesComeFromTheServerAndTheCache() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        app.getSharedPreferences("card", 0).edit().putString("search_card_list", "hot_word;hot_site").commit();
        HttpServer server = LocalServer.start(0, new File("stubs/localserver/data"));
        MMKV.defaultMMKV().putString("pref_server_address", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            SearchActivity search = openSearch();
            waitFor(() -> search.hotWordBinding.recyclerView.getAdapter().getItemCount() == 6
                    && search.siteAdapter.getItemCount() == 10);
            assertEquals("Weather this weekend", search.hotWords.get(0).getTitle());
            assertTrue(SearchUtils.readSearchFile(search, "HotWord.txt").contains("Tennis final"));
            assertTrue(SearchUtils.readSearchFile(search, "TopSites.txt").contains("airbnb"));

            // the next batch starts after the last word shown
            search.findViewById(R.id.hotword_refresh_content).performClick();
            assertEquals("Movie premieres", search.hotWords.get(6).getTitle());
            assertEquals(6, search.hotWordBinding.recyclerView.getAdapter().getItemCount());
        } finally {
            server.stop(0);
        }
        // with the server gone the cached words and sites show
        SearchActivity offline = openSearch();
        waitFor(() -> offline.hotWordBinding.recyclerView.getAdapter().getItemCount() == 6
                && offline.siteAdapter.getItemCount() == 10);
    }

    @Test
    public void cardManagerHidesAndReordersTheCards() {
        SearchActivity search = openSearch();
        search.findViewById(R.id.top_search_setting).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(search).getNextStartedActivityForResult();
        CardManager manager = Robolectric.buildActivity(CardManager.class, forResult.intent).setup().get();
        RecyclerView rows = manager.findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // rows: recent apps, trending searches (both shown), top sites (hidden)
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.search_item_sign).performClick();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_item_sign).performClick();
        manager.dragCallback.onMove(rows, rows.findViewHolderForAdapterPosition(2), rows.findViewHolderForAdapterPosition(1));
        manager.finish();
        Intent result = shadowOf(manager).getResultIntent();
        assertEquals(java.util.Arrays.asList("hot_site", "hot_word"), result.getStringArrayListExtra("list"));

        shadowOf(search).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        ViewGroup cards = search.findViewById(R.id.card_container);
        assertEquals(R.id.container, cards.getChildAt(0).getId());
        assertEquals(R.id.hotword_refresh_content, cards.getChildAt(1).getId());
        assertEquals(3, cards.getChildCount());
    }

    @Test
    public void recentAppsShowAndSendToDesktopAddsTheApp() {
        AppInfo clock = null;
        for (AppInfo info : com.torrovex.launcher.LauncherAppState.getInstance(app).getModel().mBgAllAppsList.data) {
            if ("Clock".equals(String.valueOf(info.title))) {
                clock = info;
            }
        }
        View icon = new View(launcher);
        icon.setTag(new ShortcutInfo(clock));
        launcher.startAppShortcutOrInfoActivity(icon);
        shadowOf(app).getNextStartedActivity();

        SearchActivity search = openSearch();
        RecyclerView recent = search.findViewById(R.id.recentList);
        assertEquals(1, recent.getAdapter().getItemCount());
        recent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 480, 800);
        // long press is offered only to some builds; its listener opens the quick actions
        com.example.search.adapter.SearchAdapters.longPressRecent(recent, 0);
        PopupWindow actions = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) actions.getContentView()).getChildAt(0).performClick();
        idle();
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        assertNotNull(page.getChildAt(0, 0));
        assertEquals(clock.componentName, ((ShortcutInfo) page.getChildAt(0, 0).getTag()).intent.getComponent());
    }
}
