package com.welrovan.theme.store;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.preview.NewThemeLabelAdapter;
import com.welrovan.theme.store.preview.ThemePreviewAdapter;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import app.system.TaskExecutor;
import app.theme.icon.ThemeIconLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The THEME tab of the app's "model" flavour: the store's themes, narrowed by four filters
 * (category, new or hot, free or prime, liked) chosen in a popup; the chosen filters show as
 * labels, and deleting a label drops its filter.
 */
public class NewThemeTabActivity extends Activity {
    String firstFilter;
    String secondFilter;
    String thirdFilter;
    String fourthFilter;
    final List<ThemeItem> themes = new ArrayList<>();
    final List<ThemeItem> filteredThemes = new ArrayList<>();
    final List<String> labels = new ArrayList<>();
    BaseAdapter adapter;
    View emptyView;
    RecyclerView labelList;
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 6) {
                showLabels();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_theme_tab_activity);
        emptyView = findViewById(R.id.new_theme_empty);
        GridView grid = findViewById(R.id.grid_view);
        adapter = new ThemePreviewAdapter(this, filteredThemes);
        grid.setAdapter(adapter);
        labelList = findViewById(R.id.new_theme_labels);
        labelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.new_theme_filter).setOnClickListener(this::showFilters);
        TaskExecutor.runThenCallback(this::loadThemes, (result, code) -> runOnUiThread(() -> {
            filteredThemes.clear();
            filteredThemes.addAll(filterThemes(this, firstFilter, secondFilter, thirdFilter, fourthFilter));
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(filteredThemes.isEmpty() ? View.VISIBLE : View.GONE);
        }));
    }

    /** The store's themes from its config. */
    void loadThemes() {
        try {
            for (JSONObject object : ThemeConfigService.themes(ThemeConfigService.loadConfig())) {
                ThemeItem item = new ThemeItem();
                item.name = object.optString("theme_name");
                item.themeId = object.optInt("theme_id");
                item.likeNum = object.optInt("theme_like");
                item.isPrime = object.optInt("prime_tag") == 1;
                item.badge = object.optInt("new_hot_tag");
                item.zipUrl = ThemeIconLoader.encodeUrl(object.optString("zip_url"));
                JSONArray previews = object.optJSONArray("theme_preview");
                for (int j = 0; previews != null && j < previews.length(); j++) {
                    item.previews.add(ThemeIconLoader.encodeUrl(previews.getString(j)));
                }
                JSONArray categories = object.optJSONArray("category_name");
                for (int j = 0; categories != null && j < categories.length(); j++) {
                    item.categories.add(categories.getString(j));
                }
                if (item.previews.isEmpty() || item.categories.isEmpty()) {
                    continue;
                }
                item.previewUrl = item.previews.get(0);
                item.category = item.categories.get(0);
                item.online = true;
                item.localPath = FileUtils.rootDir;
                item.packageName = "com.welrovan.theme." + item.name;
                item.liked = ThemeIconLoader.getThemeIsLike(this, item.name);
                synchronized (themes) {
                    themes.add(item);
                }
            }
        } catch (Exception e) {
        }
    }

    /** The themes that pass each filter that is set. */
    static Collection<ThemeItem> filterThemes(NewThemeTabActivity activity, String category,
                                              String badge, String price, String liked) {
        String[] badges = activity.getResources().getStringArray(R.array.new_theme_badge_filters);
        String[] prices = activity.getResources().getStringArray(R.array.new_theme_price_filters);
        List<ThemeItem> result = new ArrayList<>();
        synchronized (activity.themes) {
            for (ThemeItem item : activity.themes) {
                if ((category == null || item.categories.contains(category))
                        && (badge == null || (item.badge == 1 ? badges[0] : item.badge == 2 ? badges[1] : "").equals(badge))
                        && (price == null || (item.isPrime ? prices[1] : prices[0]).equals(price))
                        && (liked == null || item.liked)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    void showFilters(View anchor) {
        View content = getLayoutInflater().inflate(R.layout.new_theme_filter_popup, null);
        List<String> categories = new ArrayList<>();
        synchronized (themes) {
            for (ThemeItem item : themes) {
                for (String category : item.categories) {
                    if (!categories.contains(category)) {
                        categories.add(category);
                    }
                }
            }
        }
        FlowLayout[] flows = {content.findViewById(R.id.filter_flow1), content.findViewById(R.id.filter_flow2),
                content.findViewById(R.id.filter_flow3), content.findViewById(R.id.filter_flow4)};
        flows[0].setChoices(categories.toArray(new String[0]), firstFilter);
        flows[1].setChoices(getResources().getStringArray(R.array.new_theme_badge_filters), secondFilter);
        flows[2].setChoices(getResources().getStringArray(R.array.new_theme_price_filters), thirdFilter);
        flows[3].setChoices(new String[]{getString(R.string.new_theme_liked_filter)}, fourthFilter);
        PopupWindow popup = new PopupWindow(content, anchor.getRootView().getWidth(),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content.findViewById(R.id.filter_apply).setOnClickListener(
                new FilterApplyListener(this, flows[0], flows[1], flows[2], flows[3], popup));
        popup.showAsDropDown(anchor);
    }

    /** Shows the set filters as labels; deleting one drops that filter. */
    void showLabels() {
        labels.clear();
        String[] filters = {firstFilter, secondFilter, thirdFilter, fourthFilter};
        for (String filter : filters) {
            if (filter != null) {
                labels.add(filter);
            }
        }
        labelList.setAdapter(new NewThemeLabelAdapter(this, labels, v -> {
            String label = labels.get((Integer) v.getTag());
            firstFilter = label.equals(firstFilter) ? null : firstFilter;
            secondFilter = label.equals(secondFilter) ? null : secondFilter;
            thirdFilter = label.equals(thirdFilter) ? null : thirdFilter;
            fourthFilter = label.equals(fourthFilter) ? null : fourthFilter;
            filteredThemes.clear();
            filteredThemes.addAll(filterThemes(this, firstFilter, secondFilter, thirdFilter, fourthFilter));
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(filteredThemes.isEmpty() ? View.VISIBLE : View.GONE);
            showLabels();
        }));
    }
}
