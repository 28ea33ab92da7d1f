/*
 * Lists installed icon packs in a grid and lets the user apply one. initThemeData asks the package
 * manager for activities that answer five launcher theme intents, and addThemePackages turns each
 * match into a ThemeItem, skipping packages already listed and recording each package's list
 * position in packageIndexes. onCreate must run before onItemClick or update, because it finds the
 * grid and builds the adapter over themeItems; update refills that list and notifies the adapter.
 * applyTheme shows a progress dialog, stores the new package through ThemeIconLoader, broadcasts
 * an apply intent inside this app, then refreshes the list.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import app.system.ThemePrefs;
import app.theme.icon.PermissionUtils;
import app.theme.icon.ThemeIconLoader;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.model.ThemeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineIconPackView extends TabView implements AdapterView.OnItemClickListener {
    /**
     * List data and application topic data
     */
    private List<ThemeItem> themeItems;
    /**
     * Apply theme Package name
     */
    String applyPackage;
    /**
     * Maps a package name to its position in themeItems, so applyTheme can clear the previously
     * applied item without scanning the list.
     */
    private HashMap<String, Integer> packageIndexes;
    /**
     * Theme grid
     */
    private GridView gridView;

    private ThemeListAdapter2 adapter;

    Context context;

    /**
     * Progress bar used when switching to the topic
     */
    private ProgressDialog progressDialog;

    public MineIconPackView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public MineIconPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public MineIconPackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(context).inflate(R.layout.theme_list_view, this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        packageIndexes= new HashMap<>();
        initThemeData();
        if (adapter != null) {
            adapter.release();
        }
        // With no icon packs found, the empty layout is inflated on top of this view and no
        // adapter is set, so a later update only refills themeItems.
        if (themeItems.size() == 0) {
            LayoutInflater.from(context).inflate(R.layout.layout_theme_empty, this, true);
        } else {
            adapter = new ThemeListAdapter2(context, themeItems);
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The dialog offers apply and uninstall, in that order; which action runs is up to
        // ChoiceItemClickListener, which gets this view, the clicked position and its package
        // name.
        ThemeChoiceDialog choiceDialog = new ThemeChoiceDialog(context);
        final String packageName = themeItems.get(position).packageName;
        final String label = themeItems.get(position).name;
            ListView listView = new ListView(context);
            ArrayList<String> modes = new ArrayList<>();
            modes.add(context.getString(R.string.theme_apply));
            modes.add(context.getString(R.string.theme_uninstall));
            listView.setAdapter(new ChoiceListAdapter(context, modes));
            choiceDialog.setListView(listView);
            // A newly created ListView has no layout params, so setting the width here relies on
            // setListView having already attached the list.
            float wigth = getResources().getDimension(R.dimen.theme_install_choose_list_wigth);
            listView.getLayoutParams().width = (int) wigth;
            listView.setOnItemClickListener(new ChoiceItemClickListener(this, position, packageName, choiceDialog));
        choiceDialog.show();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update() {
        // Rebuilds the items from the package manager, so each applied flag is recomputed from
        // applyPackage rather than kept from the old items.
        initThemeData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initThemeData() {
        //To catch out of memory exceptions
        if (themeItems != null) {
            themeItems.clear();
        } else {
            themeItems = new ArrayList<>();
        }
        if (packageIndexes == null) {
            packageIndexes = new HashMap<>();
        } else {
            packageIndexes.clear();
        }
        // The five queries run in a fixed order, and addThemePackages keeps only the first item
        // per package, so a pack that answers several intents takes its label from the earliest
        // query that finds it. A failure partway through keeps whatever was already added and is
        // only logged as an event.
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> newapks =
                    pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"),
                            0);
            addThemePackages(pm, newapks);
            List<ResolveInfo> oldapks =
                    pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0);
            addThemePackages(pm, oldapks);
            List<ResolveInfo> coloros =
                    pm.queryIntentActivities(new Intent("com.oplus.launcher.themes"), 0);
            addThemePackages(pm, coloros);
            Intent anddoesTheme = new Intent("android.intent.action.MAIN");
            anddoesTheme.addCategory("com.fede.launcher.THEME_ICONPACK");
            List<ResolveInfo> apks_ = pm.queryIntentActivities(anddoesTheme, 0);
            addThemePackages(pm, apks_);

            Intent anddoesThemeAndroidNew = new Intent("android.intent.action.MAIN");
            anddoesThemeAndroidNew.addCategory("com.anddoes.launcher.THEME");
            List<ResolveInfo> aapks = pm.queryIntentActivities(anddoesThemeAndroidNew, 0);
            addThemePackages(pm, aapks);
        } catch (Exception e) {
            ThemePrefs.onEvent(context, "ThemeStore", "ex_initThemeData");
        } catch (OutOfMemoryError oomError) {
            ThemePrefs.onEvent(context, "ThemeStore", "oom_initThemeData");
        }
    }

    /**
     * index is set to the list size before the add, and an item is added only when its package is
     * new, so index always equals the item's position; for example, with three items listed, a new
     * package gets index 3 and lands at position 3. A repeated package is dropped along with its
     * label.
     */
    private void addThemePackages(PackageManager pm, List<ResolveInfo> icons) {
        for (int i = 0; i < icons.size(); i++) {
            ResolveInfo icon = icons.get(i);
            ThemeItem item = new ThemeItem();
            item.packageName = icon.activityInfo.packageName;
            item.name = icon.activityInfo.loadLabel(pm).toString();
            item.applied = TextUtils.equals(item.packageName, applyPackage);
            item.index = themeItems.size();
            boolean find = false;
            for (ThemeItem themeItem : themeItems) {
                if (TextUtils.equals(themeItem.packageName, item.packageName)) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                themeItems.add(item);
                packageIndexes.put(item.packageName, item.index);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        themeItems.clear();
        packageIndexes.clear();
    }

    /**
     * Runs at the end of the delayed task in applyTheme: it hides the progress dialog if one
     * exists, then rebuilds the list through update.
     */
    static void dismissProgressAndUpdate(MineIconPackView mineView) {
        if(mineView.progressDialog!=null){
            mineView.progressDialog.dismiss();
        }
        mineView.update();
    }

    /**
     * Apply topic
     *
     * @param index
     */
    public void applyTheme(final int index) {
        // Picking the item that is already applied does nothing: no dialog, no broadcast and no
        // refresh.
        ThemeItem item = themeItems.get(index);
        if (item.applied) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.applying_theme));
        progressDialog.show();
        // The work is posted to run 100 ms later on this view's thread, after the progress dialog
        // has been shown, and it reads the item again by index from the list as it is at that
        // time.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                ThemeItem item = themeItems.get(index);
                try {
                    // When applyPackage is null, only this event is logged and nothing is applied,
                    // but the dialog is still dismissed and the list refreshed below.
                    if (applyPackage == null){
                        ThemePrefs.onEvent(context, "ThemeStore", "applyTheme_mApplyThemePkg_is_null");
                    }
                    // When the picked package already equals applyPackage, the store and the
                    // broadcast are skipped, and the flag steps below clear and then set the same
                    // item.
                    if (applyPackage != null) {
                        if (!applyPackage.equals(item.packageName)) {
                            ThemeIconLoader.setThemePackageName(getContext(),
                                    item.packageName);
                            SharedPreferences preferences = PreferenceManager
                                    .getDefaultSharedPreferences(getContext());
                            preferences.edit().putBoolean("pref_had_change_theme", true).commit();
                            String themeFileName = item.name;
                            String action = context.getPackageName() + ".ACTION_APPLY_THEME";
                            Intent intent = new Intent(action);
                            intent.putExtra("EXTRA_THEME_FILE_NAME", themeFileName);
                            intent.putExtra("EXTRA_THEME_PKG", item.packageName);
                            intent.putExtra("EXTRA_THEME_NAME", item.name);
                            // setPackage limits delivery to receivers in this app; the file name
                            // extra and the theme name extra both carry item.name.
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }
                        // For example, with applyPackage at position 2 and the picked item at 5,
                        // item 2 is turned off and item 5 on; a package that is not in the map is
                        // skipped.
                        if (packageIndexes.get(applyPackage) != null) {
                            int index = packageIndexes.get(applyPackage);
                            themeItems.get(index).applied = false;
                        }
                        applyPackage = item.packageName;
                        item.applied = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ThemePrefs.onEvent(context, "ThemeStore", "applyTheme_run_ex");
                }
                dismissProgressAndUpdate(MineIconPackView.this);
            }
        }, 100);
    }

    @Override
    public void setApply(String packageName) {
        // A null package falls back to this app's own package name, so applyPackage is never null
        // after this call.
        applyPackage = packageName;
        if (packageName == null) {
            applyPackage = context.getPackageName();
        }
    }
}
