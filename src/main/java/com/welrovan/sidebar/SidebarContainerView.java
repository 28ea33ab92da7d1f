package com.welrovan.sidebar;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.example.search.AllAppsProvider;
import com.example.search.model.AppInfo2;
import com.tencent.mmkv.MMKV;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.holders.CleanupViewHolder;
import com.welrovan.sidebar.holders.FavoritesViewHolder;
import com.welrovan.sidebar.holders.NewsViewHolder;
import com.welrovan.sidebar.holders.ToolListViewHolder;
import com.welrovan.sidebar.panel.ToolAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The sidebar: favourites, tools, memory clean, battery, storage and news, one under the other in
 * a scroll view. Each section but the tools is shown or hidden by its key in "sidebar_pref", which
 * the section settings write; the sidebar reads them again whenever its window shows.
 */
public class SidebarContainerView extends FrameLayout {
    /** The section keys, in the order of the section settings' rows. */
    private static final String[] SECTION_KEYS = {"showFavorites", "showMemoryClean", "showBatteryManage", "showStorageManage", "load_news"};
    private static final int MAX_APP_TOOLS = 5;

    public LinearLayout listContainer;
    public FavoritesViewHolder favoritesHolder;
    public ToolListViewHolder toolsHolder;
    public CleanupViewHolder memoryCleanHolder;
    public BatteryViewHolder batteryHolder;
    public StorageViewHolder storageHolder;
    public NewsViewHolder taboolaHolder;
    private final View[] sections;

    public SidebarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sidebar_container, this);
        listContainer = findViewById(R.id.sidebar_list);
        favoritesHolder = new FavoritesViewHolder(context, addSection(R.layout.sidebar_favorites));
        toolsHolder = new ToolListViewHolder(context, addSection(R.layout.sidebar_tools));
        toolsHolder.toolRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        memoryCleanHolder = new CleanupViewHolder(context, addSection(R.layout.sidebar_memory_clean));
        memoryCleanHolder.getCleanupToolView().startRefresh();
        batteryHolder = new BatteryViewHolder(context, addSection(R.layout.sidebar_battery));
        storageHolder = new StorageViewHolder(context, addSection(R.layout.sidebar_storage));
        taboolaHolder = new NewsViewHolder(context, addSection(R.layout.sidebar_news));
        sections = new View[]{favoritesHolder.itemView, memoryCleanHolder.itemView,
                batteryHolder.itemView, storageHolder.itemView, taboolaHolder.itemView};
        applySettings();
    }

    private View addSection(int layout) {
        View section = LayoutInflater.from(getContext()).inflate(layout, listContainer, false);
        listContainer.addView(section);
        return section;
    }

    /** Torch, calculator, alarm, camera and eye protection, then the recent apps. */
    private static List<BubbleTextView> buildTools(Context context) {
        List<BubbleTextView> tools = new ArrayList<>();
        String[] labels = context.getResources().getStringArray(R.array.sidebar_tools);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.sidebar_tool_icons);
        for (int i = 0; i < labels.length; i++) {
            tools.add(tool(context, labels[i], icons.getDrawable(i)));
        }
        icons.recycle();
        if (context.getApplicationContext() instanceof AllAppsProvider) {
            for (AppInfo2 app : ((AllAppsProvider) context.getApplicationContext()).getRecentApps()) {
                if (tools.size() == labels.length + MAX_APP_TOOLS) {
                    break;
                }
                BubbleTextView tool = tool(context, app.title.toString(), app.icon);
                tool.packageName = app.componentName.getPackageName();
                tool.className = app.componentName.getClassName();
                tools.add(tool);
            }
        }
        return tools;
    }

    private static BubbleTextView tool(Context context, String label, Drawable icon) {
        BubbleTextView tool = new BubbleTextView(context);
        tool.context = context;
        tool.setText(label);
        icon = icon.mutate();
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        tool.setCompoundDrawables(null, icon, null, null);
        return tool;
    }

    /** Shows the tools with the recent apps, the sections that their keys leave on and the stored favourites. */
    private void applySettings() {
        toolsHolder.toolRecyclerView.setAdapter(new ToolAdapter(getContext(), buildTools(getContext())));
        MMKV prefs = MMKV.mmkvWithID("sidebar_pref");
        for (int i = 0; i < SECTION_KEYS.length; i++) {
            sections[i].setVisibility(prefs.getBoolean(SECTION_KEYS[i], true) ? VISIBLE : GONE);
        }
        favoritesHolder.updateFavorites(getFavorites());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && sections != null) {
            applySettings();
        }
    }

    /** The sidebar is shown as the menu slides open. */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && sections != null && isShown()) {
            applySettings();
        }
    }

    public static List<ComponentName> getFavorites() {
        List<ComponentName> favorites = new ArrayList<>();
        for (String flat : MMKV.mmkvWithID("sidebar_pref").getString("favorites", "").split(";")) {
            ComponentName component = ComponentName.unflattenFromString(flat);
            if (component != null) {
                favorites.add(component);
            }
        }
        return favorites;
    }

    /** Stores the favourites chosen in the app picker. */
    public static void setFavorites(List<ComponentName> favorites) {
        List<String> flat = new ArrayList<>();
        for (ComponentName component : favorites) {
            flat.add(component.flattenToString());
        }
        MMKV.mmkvWithID("sidebar_pref").putString("favorites", TextUtils.join(";", flat)).commit();
    }

    public View getContainer() {
        return this;
    }

    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(batteryHolder.batteryReceiver);
    }
}
