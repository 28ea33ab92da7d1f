/*
 * Shows, in a grid, the online themes of one category that are not yet on disk. onCreate takes the
 * category name from the intent, fills `themes` through loadThemes, then hands that same list to a
 * ThemeAdapter. loadThemes parses the cached config from ThemeConfigService: first the optional
 * "layer_themes" array, then the "themes" array. It keeps only items whose folder under
 * FileUtils.rootDir is missing and whose first category matches the name. refreshThemes refills
 * the list in place and notifies the adapter. A ThemeInstallReceiver listens for theme install and
 * uninstall broadcasts from onCreate until onDestroy.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.system.NetworkUtils;
import app.theme.icon.ThemeIconLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeEachCategoryActivity extends AppCompatActivity implements
        View.OnClickListener {
    private TextView titleText;
    private LinearLayout finishButton;
    /**
     * The adapter holds this same instance, so loadThemes clears and refills it rather than
     * replacing it.
     */
    private List<ThemeItem> themes;
    private GridView gridView;
    private ThemeAdapter adapter;
    /**
     * Raw config from the last loadThemes, or null when it could not be read; refreshThemes treats
     * null as nothing loaded yet.
     */
    private String themeJson;
    /**
     * Next order number for a listed theme. It is never reset, so a second load continues the
     * count: five themes give orders 0-4, then 5-9 on reload. Themes of other categories also use
     * up numbers.
     */
    private int pendingIndex = 0;
    private String categoryName;
    private ProgressDialog loadingDialog;
    private BroadcastReceiver receiver;
    boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FileUtils2.init() is called before super.onCreate, so it runs ahead of any view or
        // adapter setup.
        FileUtils2.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_each_category_activity);
        // Status bar colour APIs exist from API 21. Translucent status must be cleared for the
        // colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        finishButton = (LinearLayout) findViewById(R.id.finish_icon);
        titleText = (TextView) findViewById(R.id.wallpaper_each_category_title_text);
        gridView = (GridView) findViewById(R.id.photo_grid);
        // Used as the title and as the filter in loadThemes. A null extra makes trim() throw
        // there, and the catch leaves the list empty.
        categoryName = (String) getIntent().getSerializableExtra("wallpaper_data");
        titleText.setText(categoryName);
        // Must run before the adapter is built, so `themes` is non-null when passed in.
        loadThemes();
        finishButton.setOnClickListener(this);
        if (adapter != null) {
            adapter.release();
        }
        adapter = new ThemeAdapter(this, themes);
        adapter.setLowPriority(true);
        gridView.setNumColumns(getResources().getInteger(R.integer.theme_grid_columns_online));
        gridView.setAdapter(adapter);
        // One receiver object is registered for both actions; onDestroy unregisters it once.
        receiver = new ThemeInstallReceiver(this);
        registerReceiver(receiver, new IntentFilter("com.welrovan.themeaction_uninstalled_theme"));
        registerReceiver(receiver, new IntentFilter("com.welrovan.themeaction_installed_theme"));
    }

    /**
     * Rebuilds `themes` from the cached config. Matching items are copied into `themes` only after
     * both arrays are parsed. So any exception before that, such as a missing "themes" array,
     * leaves the list empty.
     */
    private void loadThemes() {
        if (themes != null) {
            themes.clear();
        } else {
            themes = new ArrayList<>();
        }
        themeJson = null;
        // A throwing getConfig is treated the same as a null result: return with an empty list.
        try {
            themeJson = ThemeConfigService.getConfig();
        } catch (Exception e) {
        }
        if (themeJson == null) {
            return;
        }
        ArrayList<ThemeItem> temp = new ArrayList<>();
        try {
            JSONObject jRoot = new JSONObject(themeJson);
            JSONArray jLayers = jRoot.optJSONArray("layer_themes");
            JSONObject jLayer;
            ThemeItem theme;
            // "layer_themes" is optional and is skipped when absent or empty. Its entries come
            // before the plain themes.
            if (jLayers != null && jLayers.length() > 0) {
                int layerNum = jLayers.length();
                for (int i = 0; i < layerNum; i++) {
                    jLayer = jLayers.getJSONObject(i);
                    theme = new ThemeItem();
                    theme.name = jLayer.optString("theme_name");
                    theme.localPath = FileUtils.rootDir;
                    theme.zipSize = jLayer.optDouble("zip_size");
                    theme.themeId = jLayer.optInt("theme_id");
                    theme.likeNum = jLayer.optInt("theme_like");
                    theme.isPrime = jLayer.optInt("prime_tag") == 1;
                    theme.previews.clear();
                    JSONArray jPreviews = jLayer.optJSONArray("theme_preview");
                    if (jPreviews != null) {
                        for (int j = 0; j < jPreviews.length(); j++) {
                            // Each preview URL goes through encodeUrl, and the first one becomes
                            // previewUrl.
                            String url = ThemeIconLoader.encodeUrl(jPreviews.getString(j));
                            theme.previews.add(url);
                        }
                    }
                    if (theme.previews != null && !theme.previews.isEmpty()) {
                        theme.previewUrl = theme.previews.get(0);
                    }
                    theme.categories.clear();
                    // optJSONArray returns null if "category_name" is absent, which leaves the
                    // categories empty.
                    JSONArray jCategorys = jLayer.optJSONArray("category_name");
                    for (int k = 0; jCategorys != null && k < jCategorys.length(); k++) {
                        theme.categories.add(jCategorys.getString(k));
                    }
                    // A theme with no categories keeps its default category.
                    if (!theme.categories.isEmpty()) {
                        theme.category = theme.categories.get(0);
                    }
                    theme.badge = jLayer.optInt("new_hot_tag");
                    theme.zipUrl = ThemeIconLoader.encodeUrl(jLayer.optString("zip_url"));
                    theme.online = true;
                    theme.downloaded = false;
                    theme.packageName = "com.welrovan.theme." + theme.name;
                    // Index 19 is the length of "com.welrovan.theme.", so for theme_name "Neon"
                    // this gives "Neon". The theme's folder is then rootDir + "Neon".
                    String shortPkgName = theme.packageName.substring(19);
                    File themeDir = new File(theme.localPath + shortPkgName);
                    // Only themes without a local folder are listed. A downloaded theme is hidden
                    // here.
                    if (!themeDir.exists()) {
                        theme.order = pendingIndex++;
                        temp.add(theme);
                    }
                }
            }
            // Unlike "layer_themes", this array is required. getJSONArray throws when it is
            // absent, and the filter below is then skipped.
            JSONArray jarr = jRoot.getJSONArray("themes");
            int length = jarr.length();
            for (int i = 0; i < length; i++) {
                jLayer = jarr.getJSONObject(i);
                theme = new ThemeItem();
                theme.name = jLayer.optString("theme_name");
                theme.localPath = FileUtils.rootDir;
                theme.zipSize = jLayer.optDouble("zip_size");
                theme.themeId = jLayer.optInt("theme_id");
                theme.likeNum = jLayer.optInt("theme_like");
                theme.isPrime = jLayer.optInt("prime_tag") == 1;
                theme.previews.clear();
                JSONArray jPreviews = jLayer.optJSONArray("theme_preview");
                if (jPreviews != null) {
                    for (int j = 0; j < jPreviews.length(); j++) {
                        String url = ThemeIconLoader.encodeUrl(jPreviews.getString(j));
                        theme.previews.add(url);
                    }
                }
                if (theme.previews != null && !theme.previews.isEmpty()) {
                    theme.previewUrl = theme.previews.get(0);
                }
                theme.categories.clear();
                JSONArray jCategorys = jLayer.optJSONArray("category_name");
                for (int k = 0; jCategorys != null && k < jCategorys.length(); k++) {
                    theme.categories.add(jCategorys.getString(k));
                }
                if (!theme.categories.isEmpty()) {
                    theme.category = theme.categories.get(0);
                }
                theme.badge = jLayer.optInt("new_hot_tag");
                theme.zipUrl = ThemeIconLoader.encodeUrl(jLayer.optString("zip_url"));
                theme.online = true;
                theme.downloaded = false;
                theme.packageName = "com.welrovan.theme." + theme.name;
                // Same derivation as for layer entries: the theme name after the 19-character
                // prefix names the folder.
                String shortPkgName = theme.packageName.substring(19);
                File themeDir = new File(theme.localPath + shortPkgName);
                if (!themeDir.exists()) {
                    theme.order = pendingIndex++;
                    temp.add(theme);
                }
            }
            Random random = new Random();
            ThemeItem t;
            // Filters by the activity's category. The name is trimmed and compared
            // case-insensitively with the theme's first category only, so " Art" matches "art". A
            // theme that has the name only as a second category is left out.
            for (int i = 0; i < temp.size(); i++) {
                t = temp.get(i);
                if (categoryName.trim().equalsIgnoreCase(t.category)) {
                    themes.add(t);
                }
            }
            // nextInt(4) returns 0 to 3, so the list is shuffled on about one load in four.
            // Otherwise layer themes come first, then config order.
            int c = random.nextInt(4);
            if (c == 0) {
                Collections.shuffle(themes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the list and notifies the adapter. The dialog and timeout start only when nothing
     * has been loaded: no dialog yet, no config and an empty list. Without network a toast is
     * shown instead, but the reload still runs.
     */
    public void refreshThemes() {
        if (loadingDialog == null && themeJson == null && themes.size() == 0) {
            if (!NetworkUtils.isNetworkAvailable()) {
                FileUtils.makeToastText(ThemeEachCategoryActivity.this,
                        "Network is not available, please check",
                        Toast.LENGTH_SHORT).show();
            } else {
                loadingDialog = new ProgressDialog(ThemeEachCategoryActivity.this);
                loadingDialog.setMessage("Loading...");
                loadingDialog.show();
                // After 10 seconds the dialog is dismissed either way, and a timeout toast appears
                // if the list is still empty. loadingDialog is never set back to null, so this
                // branch runs at most once per activity.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoadingDialog(ThemeEachCategoryActivity.this);
                        if (themes != null && themes.size() <= 0) {
                            FileUtils.makeToastText(ThemeEachCategoryActivity.this,
                                    "Time out, please check later",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 10000);
            }
        }
        loadThemes();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Dismisses the dialog at once when this reload did read a config.
        if (loadingDialog != null && loadingDialog.isShowing() && themeJson != null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Static helper used by the delayed runnable. It does nothing when no dialog was ever created.
     */
    static void dismissLoadingDialog(ThemeEachCategoryActivity activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * Created during construction, so it posts to that thread's looper, which here is the
     * activity's main thread.
     */
    Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.finish_icon) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared list before the adapter is released, then drops the receiver
        // registered in onCreate.
        super.onDestroy();
        if (themes != null) {
            themes.clear();
        }
        if (adapter != null) {
            adapter.release();
        }
        unregisterReceiver(receiver);
    }
}
