package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.RadioGroup;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.ShortcutInfo;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.util.FileUtils2;
import com.welrovan.theme.store.util.FileUtils;

import app.theme.icon.ThemeIconLoader;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** The theme store against the local config server: browse, download, apply, like, MINE tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeStoreTest {
    @Rule
    public TemporaryFolder serverData = new TemporaryFolder();
    private Application app;
    private HttpServer server;
    private String address;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Path source = new File("stubs/localserver/data").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = serverData.getRoot().toPath().resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = LocalServer.start(0, serverData.getRoot());
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        MMKV.defaultMMKV().putString("pref_server_address", address);
        LauncherPrefs.putBoolean(app, "pref_first_start", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                app.getPackageName() + ".com.squareup.picasso");
        // what the store's host sets up before its tabs open
        KKStoreTabHostActivity.initStoragePaths(app);
        StoreConfig.init(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for the work that runs on other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** A store theme of the server's config, as the store's lists make it. */
    private ThemeItem storeTheme(String name, boolean prime, int likes) {
        ThemeItem item = new ThemeItem();
        item.name = name;
        item.packageName = "com.welrovan.theme." + name;
        item.localPath = FileUtils.rootDir;
        item.zipUrl = ThemeIconLoader.encodeUrl(address + "/themes/" + name.replace(" ", "%20") + ".zip");
        item.previews.add(address + "/themes/previews/forest.png");
        item.previewUrl = item.previews.get(0);
        item.isPrime = prime;
        item.likeNum = likes;
        item.online = true;
        return item;
    }

    private ThemeDownloadActivity openThemePage(ThemeItem item) {
        return Robolectric.buildActivity(ThemeDownloadActivity.class,
                new Intent(app, ThemeDownloadActivity.class).putExtra("theme_data", item)).setup().get();
    }

    private static List<String> names(List<ThemeItem> themes) {
        List<String> names = new ArrayList<>();
        for (ThemeItem item : themes) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void storeOpensOnTheThemeTabWithTheLatestThemesInTheStoredOrder() throws Exception {
        ThemeLatestView.saveSortMode(app, 1);
        KKStoreTabHostActivity store = Robolectric.buildActivity(KKStoreTabHostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("THEME", store.tabHost.getCurrentTabTag());
        ThemeTabActivity tab = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        ThemeLatestView latest = (ThemeLatestView) tab.latestView;
        waitFor(() -> latest.themes.size() == 2);
        assertEquals(List.of("Neon City", "Aurora"), names(latest.themes));
    }

    @Test
    public void categoryListsItsThemesAndATapOpensTheThemePage() throws Exception {
        ThemeTabActivity tab = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        ThemeCategoryView categories = (ThemeCategoryView) tab.categoryView;
        waitFor(() -> categories.categories.contains("Nature"));
        GridView grid = categories.findViewById(R.id.grid_view);
        grid.performItemClick(null, categories.categories.indexOf("Nature"), 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("Nature", intent.getStringExtra("wallpaper_data"));
        ThemeEachCategoryActivity category = Robolectric.buildActivity(ThemeEachCategoryActivity.class, intent).setup().get();
        GridView themes = category.findViewById(R.id.photo_grid);
        assertEquals(1, themes.getAdapter().getCount());
        View cell = themes.getAdapter().getView(0, null, themes);
        cell.findViewById(R.id.image_view).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeDownloadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Forest", ((ThemeItem) page.getSerializableExtra("theme_data")).name);
    }

    @Test
    public void aFreeThemeIsDownloadedUnzippedAndApplied() throws Exception {
        Robolectric.buildActivity(Launcher.class).setup();
        ThemeDownloadActivity page = openThemePage(storeTheme("Aurora", false, 12));
        DownLoadButton button = page.findViewById(R.id.theme_download_button);
        button.performClick();
        waitFor(() -> new File(FileUtils.rootDir, "Aurora/icons/iconback.png").exists());
        assertTrue(new File(FileUtils.rootDir, "Aurora/wallpaper.jpg").exists());
        assertEquals(2, button.getState());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.welrovan.theme.Aurora", ThemeIconLoader.getThemePackageName(app));
        assertEquals("Theme applied, go back to desktop to use", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // a theme whose archive the server lacks stays to be downloaded
        DownLoadButton missing = openThemePage(storeTheme("Dusk", false, 0)).findViewById(R.id.theme_download_button);
        missing.performClick();
        waitFor(() -> missing.getState() != 1);
        assertEquals(0, missing.getState());
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrimeThemeOpensThePrimePageForAnUnpaidUser() {
        ThemeDownloadActivity page = openThemePage(storeTheme("Neon City", true, 30));
        page.findViewById(R.id.theme_download_button).performClick();
        assertEquals("PrimeActivity", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(new File(FileUtils.rootDir, "Neon City.zip").exists());
    }

    @Test
    public void aLikeIsCountedStoredAndVotedOnTheServer() throws Exception {
        ThemeDownloadActivity page = openThemePage(storeTheme("Forest", false, 5));
        page.findViewById(R.id.theme_like).performClick();
        assertEquals("6", ((TextView) page.findViewById(R.id.theme_like_num)).getText().toString());
        assertTrue(ThemeIconLoader.getThemeIsLike(app, "Forest"));
        assertEquals(6, ThemeIconLoader.getThemeLikeNum(app, "Forest", 5));
        File votes = new File(serverData.getRoot(), "upvote/votes.txt");
        waitFor(() -> votes.exists());
        String vote = new String(Files.readAllBytes(votes.toPath()));
        assertTrue(vote, vote.contains("vote=1") && vote.contains("Forest"));
    }

    /** An icon pack that maps the camera to its red icon and gives other apps a blue icon back. */
    private void installIconPack(String pkg) {
        TestApps.installIconPack(app, pkg, "<resources><iconback img1=\"back\"/><scale factor=\"0.5\"/>"
                + "<item component=\"ComponentInfo{com.example.camera/com.example.camera.Main}\" drawable=\"camera\"/></resources>",
                List.of("back", "camera"), Color.BLUE, Color.RED);
    }

    private static int dockIconColor(Launcher launcher, int x) {
        CellLayout dock = launcher.getHotseat().getLayout();
        Bitmap icon = ((ShortcutInfo) dock.getChildAt(x, 0).getTag()).iconBitmap;
        return icon.getPixel(2, 2);
    }

    @Test
    public void mineTabListsOwnedThemesAndIconPacksWhichApplyAndDelete() throws Exception {
        com.welrovan.theme.store.config.ThemeConfigService.loadConfig();
        for (String name : new String[]{"Aurora", "Forest"}) {
            new File(FileUtils.rootDir, name).mkdirs();
        }
        ThemeIconLoader.setThemePackageName(app, "com.welrovan.theme.Forest");
        installIconPack("com.example.iconpack");
        TestApps.addToDock(app, new ComponentName("com.example.camera", "com.example.camera.Main"), 0);
        TestApps.addToDock(app, new ComponentName("com.example.phone", "com.example.phone.Dialer"), 1);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        MineThemeView themes = (MineThemeView) mine.themeView;
        ThemeItem aurora = null;
        for (ThemeItem item : themes.mThemeDataList) {
            assertEquals(item.name, item.name.equals("Forest"), item.applied);
            aurora = item.name.equals("Aurora") ? item : aurora;
        }
        assertNotNull(aurora);

        ThemeApplyActivity apply = Robolectric.buildActivity(ThemeApplyActivity.class, new Intent(app, ThemeApplyActivity.class)
                .putExtra("theme_data", aurora).putExtra("position", themes.mThemeDataList.indexOf(aurora))).setup().get();
        apply.findViewById(R.id.theme_download_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.welrovan.theme.Aurora", ThemeIconLoader.getThemePackageName(app));

        mine.onResume();
        ThemeItem forest = themes.mThemeDataList.get(names(themes.mThemeDataList).indexOf("Forest"));
        ThemeApplyActivity delete = Robolectric.buildActivity(ThemeApplyActivity.class, new Intent(app, ThemeApplyActivity.class)
                .putExtra("theme_data", forest).putExtra("position", themes.mThemeDataList.indexOf(forest))).setup().get();
        delete.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(FileUtils.rootDir, "Forest").exists());
        assertFalse(names(themes.mThemeDataList).contains("Forest"));

        MineIconPackView packs = (MineIconPackView) mine.iconPackView;
        GridView packGrid = packs.findViewById(R.id.grid_view);
        assertEquals("com.example.iconpack", ((ThemeItem) packGrid.getAdapter().getItem(0)).packageName);
        assertTrue(dockIconColor(launcher, 1) != Color.BLUE);
        packs.applyTheme(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Color.RED, dockIconColor(launcher, 0));
        assertEquals(Color.BLUE, dockIconColor(launcher, 1));
    }

    /** A picture file: its left half red, its right half blue. */
    private Uri twoColourPicture(int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Bitmap wallpaper(int which) {
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(which);
    }

    @Test
    public void wallpaperTabShowsCategoriesAndACategoryItsOnlineWallpapersOnceTheyCome() throws Exception {
        WallpaperTabActivity tab = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
        GridView categories = tab.findViewById(R.id.category_grid);
        assertEquals(19, categories.getAdapter().getCount());
        Intent intent = new Intent(app, WallpaperEachCategoryActivity.class).putExtra("wallpaper_data", "Scenery");
        WallpaperEachCategoryActivity category = Robolectric.buildActivity(WallpaperEachCategoryActivity.class, intent).setup().get();
        GridView wallpapers = category.findViewById(R.id.photo_grid);
        // the list arrives after the page opened: the page fills the list it shows
        waitFor(() -> wallpapers.getAdapter().getCount() == 2);
        View cell = wallpapers.getAdapter().getView(1, null, wallpapers);
        wallpapers.performItemClick(cell, 1, 1);
        Intent set = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperSetActivity.class.getName(), set.getComponent().getClassName());
        assertTrue(((com.welrovan.theme.store.data.WallpaperData) set.getSerializableExtra("wallpaper_data")).uriString.endsWith("/wallpapers/2.png"));
    }

    @Test
    public void cropperSetsTheCroppedPictureAsHomeAndLockWallpaper() throws Exception {
        WallpaperCropperActivity cropper = Robolectric.buildActivity(WallpaperCropperActivity.class,
                new Intent(app, WallpaperCropperActivity.class).setData(twoColourPicture(400, 100))).setup().visible().get();
        ((RadioGroup) cropper.findViewById(R.id.croppertype)).check(R.id.static_type);
        cropper.findViewById(R.id.wallpaperset).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap home = wallpaper(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper(WallpaperManager.FLAG_LOCK));
        // a screen-shaped window from the middle of the picture, scaled to the screen's height
        assertEquals(StoreConfig.screenHeight, home.getHeight());
        assertEquals(StoreConfig.screenWidth, home.getWidth(), 2);
        assertEquals(Color.RED, home.getPixel(2, home.getHeight() / 2));
        assertEquals(Color.BLUE, home.getPixel(home.getWidth() - 3, home.getHeight() / 2));
    }

    @Test
    public void cropperHomeScreenLeavesTheLockWallpaper() throws Exception {
        Bitmap lock = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        lock.eraseColor(Color.GREEN);
        WallpaperManager.getInstance(app).setBitmap(lock, null, true, WallpaperManager.FLAG_LOCK);
        WallpaperCropperActivity cropper = Robolectric.buildActivity(WallpaperCropperActivity.class,
                new Intent(app, WallpaperCropperActivity.class).setData(twoColourPicture(400, 100))).setup().visible().get();
        cropper.findViewById(R.id.wallpaperset).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, wallpaper(WallpaperManager.FLAG_SYSTEM).getPixel(2, 2));
        assertEquals(Color.GREEN, wallpaper(WallpaperManager.FLAG_LOCK).getPixel(2, 2));
    }

    @Test
    public void reapplyingASavedWallpaperKeepsOneCopy() throws Exception {
        WallpaperSetActivity.cacheWallpaperImage(app, twoColourPicture(200, 100), false);
        File saved = new File(FileUtils2.wallpaperDir).listFiles((dir, name) -> name.endsWith(".jpg"))[0];
        WallpaperSetActivity set = Robolectric.buildActivity(WallpaperSetActivity.class,
                new Intent(app, WallpaperSetActivity.class).setData(Uri.fromFile(saved))).setup().visible().get();
        waitFor(() -> set.bitmap != null);
        set.findViewById(R.id.wallpaperset).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, FileUtils2.getThemePaths().size());
    }

    @Test
    public void slidePreviewSetsThePartSlidTo() throws Exception {
        WallpaperSetActivity set = Robolectric.buildActivity(WallpaperSetActivity.class,
                new Intent(app, WallpaperSetActivity.class).setData(twoColourPicture(1000, 100))).setup().visible().get();
        waitFor(() -> set.bitmap != null);
        set.imageView.setProgress(1f);
        set.imageView.draw(new Canvas(Bitmap.createBitmap(set.imageView.getWidth(), set.imageView.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(1f, set.progress, 0.01f);
        set.findViewById(R.id.wallpaperset).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Bitmap home = wallpaper(WallpaperManager.FLAG_SYSTEM);
        assertEquals(Color.BLUE, home.getPixel(home.getWidth() / 2, home.getHeight() / 2));
        assertEquals(1, FileUtils2.getThemePaths().size());
    }

    @Test
    public void mineWallpapersListPickedAndLiveOnesWhichReapplyAndDelete() throws Exception {
        Uri picked = twoColourPicture(200, 100);
        WallpaperSetActivity.cacheWallpaperImage(app, picked, false);
        File live = new File(FileUtils2.wallpaperDir, "thumb/hypnotic_clockgears.png");
        Files.copy(new File(picked.getPath()).toPath(), live.toPath());
        new File(KKStoreTabHostActivity.sdCardPath, ".ThemePlay/wallpaper/LiveWallpaper/gears").mkdirs();
        Files.copy(new File(picked.getPath()).toPath(),
                new File(KKStoreTabHostActivity.sdCardPath, ".ThemePlay/wallpaper/LiveWallpaper/gears/background.jpg").toPath());
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        mine.selectPage(2);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = mine.findViewById(R.id.photo_grid);
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(mine).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(app).getNextStartedActivity().getData());

        int liveIndex = new File(FileUtils2.getThemePaths().get(0)).getName().startsWith("hypnotic") ? 1 : 2;
        grid.performItemClick(null, liveIndex, liveIndex);
        Intent change = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService",
                ((ComponentName) change.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());

        int savedIndex = 3 - liveIndex;
        grid.performItemClick(null, savedIndex, savedIndex);
        assertEquals(WallpaperSetActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        View cell = grid.getAdapter().getView(savedIndex, null, grid);
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, savedIndex, savedIndex);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, FileUtils2.getThemePaths().size());
    }

    @Test
    public void liveTabListsTheCataloguesAndATapDownloadsAndStartsTheWallpaper() throws Exception {
        org.robolectric.android.controller.ActivityController<WallpaperTabActivity> controller =
                Robolectric.buildActivity(WallpaperTabActivity.class).setup();
        WallpaperTabActivity tab = controller.get();
        tab.selectPage(2);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = tab.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder gears = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(gears, 0);
        assertEquals("Gears", ((TextView) gears.itemView.findViewById(R.id.wallpaper_name)).getText().toString());

        gears.itemView.findViewById(R.id.iv_preview).performClick();
        File background = new File(KKStoreTabHostActivity.sdCardPath, ".ThemePlay/wallpaper/LiveWallpaper/gears/background.jpg");
        waitFor(background::exists);
        Intent change = shadowOf(app).getNextStartedActivity();
        ComponentName clock = new ComponentName(app, com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService.class);
        assertEquals(clock, change.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(background.getPath(), app.getSharedPreferences("live_wallpaper_shared_preferences", 0)
                .getString("hypnotic_clock_wallpaper_background_path", ""));

        // the user picks it in the system's picker (which may set it) and comes back
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.class.getMethod("setWallpaperComponent", ComponentName.class)
                .invoke(WallpaperManager.getInstance(app), clock);
        controller.pause().resume();
        assertEquals(app.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modelFlavourFiltersTheThemesAndShowsTheEmptyNoticeOnlyWhenNoneIsLeft() throws Exception {
        NewThemeTabActivity tab = Robolectric.buildActivity(NewThemeTabActivity.class).setup().visible().get();
        waitFor(() -> tab.filteredThemes.size() == 3);
        View filter = tab.findViewById(R.id.new_theme_filter);
        filter.performClick();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        com.welrovan.theme.store.util.FlowLayout price = popup.getContentView().findViewById(R.id.filter_flow3);
        price.getChildAt(1).performClick();
        popup.getContentView().findViewById(R.id.filter_apply).performClick();
        assertEquals(List.of("Neon City"), names(tab.filteredThemes));
        assertEquals(View.GONE, tab.emptyView.getVisibility());

        filter.performClick();
        popup = shadowOf(app).getLatestPopupWindow();
        com.welrovan.theme.store.util.FlowLayout liked = popup.getContentView().findViewById(R.id.filter_flow4);
        liked.getChildAt(0).performClick();
        popup.getContentView().findViewById(R.id.filter_apply).performClick();
        assertTrue(tab.filteredThemes.isEmpty());
        assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tab.labels.size());
    }
}
