/*
 * Shows the user's themes in a grid: built-in launcher themes first, then downloaded config themes
 * whose folders exist on internal or external storage, sorted newest first, and lets a theme be
 * removed. initThemeData rebuilds mThemeDataList and mApplyMap together, so that each package name
 * maps to its row index. onStart builds the data and the adapter once; after that, update refills
 * the same list and notifies the adapter. The row flagged as applied is the one whose package
 * matches mApplyThemePkg at build time, so setApply has to run before the list is built. Receivers
 * registered in onCreate are unregistered in onDestroy.
 */
package com.welrovan.theme.store;

import com.torrovex.launcher.util.AppUtil;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.util.DeviceUtils;
import com.welrovan.theme.store.util.FileUtils;

import app.theme.icon.ThemeIconLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineThemeView  extends TabView {

    /**
     * Created by initGridView over mThemeDataList and released before it is replaced or the view
     * is destroyed.
     */
    ThemeListAdapter mMineThemeAdapter;

    public GridView mThemeGridvView;
    Handler mHandler;

    /**
     * Maps each row's package name to its current index in mThemeDataList, and is cleared and
     * refilled whenever the list is rebuilt.
     */
    public HashMap<String, Integer> mApplyMap;

    /**
     * Package of the applied theme. Config themes are compared against it in their synthetic
     * "com.welrovan.theme." + name form.
     */
    String mApplyThemePkg;

    /**
     * Final, so every rebuild clears and refills this same list object, which is the one
     * initGridView passed to the adapter.
     */
    final List<ThemeItem> mThemeDataList = new ArrayList<ThemeItem>();

    /**
     * Limits onStart to building the data and the grid on its first call only.
     */
    private boolean isFirstShow = true;
    /**
     * Shown by uninstallTheme while a fallback theme is applied; applyFinished dismisses it.
     */
    private ProgressDialog mApplyThemeProgressDialog;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * While true, needApplyWallpaper finds the drawable but never sets it.
     */
    boolean wallpaperLock = false;

    Context mContext;

    public MineThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and attaches it to this view, so onCreate can find grid_view among its
     * children.
     */
    public MineThemeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.mine_theme_view, this, true);
    }

    /**
     * Removes a theme. If it is the applied one, the theme at position 1 is applied first.
     * Installed theme packages are uninstalled, downloaded themes have their files deleted.
     */
    static void uninstallTheme(MineThemeView view, String pkg, int position, String themeName) {
        // Runs only when the removed package is the applied one and the list holds at least two
        // rows, so that index 1 exists to take over. With valid config, index 1 is the second
        // built-in row: "com.oro.launcher.o.round" or "com.oro.launcher.o.s8_no_unity".
        if (TextUtils.equals(view.mApplyThemePkg, pkg) && view.mThemeDataList.size() - 1 >= 1) {
            ThemeItem fallbackItem = view.mThemeDataList.get(1);
            // If the fallback row is already applied, no switch is needed and only the removal
            // below runs.
            if (!fallbackItem.applied) {
                view.mApplyThemeProgressDialog = new ProgressDialog(view.mContext);
                view.mApplyThemeProgressDialog.setMessage(view.mContext.getString(R.string.applying_theme));
                view.mApplyThemeProgressDialog.show();
                if (fallbackItem.online) {
                    // Finds the currently applied row through mApplyMap and clears its flag. A
                    // missing map entry falls back to index 1.
                    int appliedPosition = view.mApplyMap.get(view.mApplyThemePkg) == null ? 1
                            : view.mApplyMap.get(view.mApplyThemePkg).intValue();
                    view.mThemeDataList.get(appliedPosition).applied = false;
                    view.mApplyThemePkg = fallbackItem.packageName;
                    fallbackItem.applied = true;
                    String fileName = fallbackItem.name;
                    // The broadcast is limited to this app's package. onCreate registers
                    // mBroadcastReceiver for this same action, so this view's own receiver also
                    // gets it.
                    Intent intent = new Intent(view.mContext.getPackageName() + ".ACTION_APPLY_THEME");
                    intent.putExtra("EXTRA_THEME_FILE_NAME", fileName);
                    intent.putExtra("EXTRA_THEME_PKG", fallbackItem.packageName);
                    intent.putExtra("EXTRA_THEME_NAME", fallbackItem.name);
                    intent.setPackage(view.mContext.getPackageName());
                    view.mContext.sendBroadcast(intent);
                    // Theme folders keep the theme's name, e.g. "Blue Sky" (the unzip turns "%20"
                    // back into spaces); internal storage is checked before the external
                    // ".ThemePlay" folder.
                    String folderName = fallbackItem.name.trim();
                    // For a fallback named " Dark Mode ", trimming gives the path rootDir + "Dark
                    // Mode/wallpaper.jpg".
                    String wallpaperPath = FileUtils.rootDir + folderName + "/wallpaper.jpg";
                    if (FileUtils.fileExists(wallpaperPath)) {
                        // Hands the wallpaper path to ThemeBitmapTask, run on AsyncTask's shared
                        // thread pool rather than the calling thread.
                        new ThemeBitmapTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{wallpaperPath});
                    } else {
                        try {
                            // Reading external storage may throw. Both a missing file and an
                            // exception end in applyFinished, so the progress dialog is not left
                            // open.
                            String externalPath = Environment.getExternalStorageDirectory().getPath() + "/.ThemePlay/" + folderName
                                    + "/wallpaper.jpg";
                            if (FileUtils.fileExists(externalPath)) {
                                new ThemeBitmapTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{externalPath});
                            } else {
                                view.applyFinished();
                            }
                        } catch (Exception e) {
                            view.applyFinished();
                        }
                    }
                } else {
                    // Rows not marked online are applied through ThemeApplyRunnable for index 1,
                    // posted on mHandler after a 100 ms delay.
                    view.mHandler.postDelayed(new ThemeApplyRunnable(view, 1), 100L);
                }
            }
        }
        // Removal runs whether or not a fallback was applied above. An installed package is handed
        // to the system uninstaller; anything else is treated as a downloaded folder.
        if (AppUtil.isInstalledPackage(view.mContext, pkg)) {
            DeviceUtils.uninstallApp(view.mContext, pkg);
        } else {
            // Reads the row at position, not pkg, so callers must pass the position that matches
            // the package being removed.
            String packageName = view.mThemeDataList.get(position).packageName;
            // built-in themes have no files to delete
            if (!TextUtils.equals("com.oro.launcher.Native", packageName) && !TextUtils.equals("com.oro.launcher.o", packageName)
                    && !TextUtils.equals("com.oro.launcher.o.round", packageName)
                    && !TextUtils.equals("com.oro.launcher.o.teardrop", packageName)
                    && !TextUtils.equals("com.oro.launcher.o.s8", packageName)
                    && !TextUtils.equals("com.oro.launcher.o.s8_no_unity", packageName)
                    && !TextUtils.equals("com.oro.launcher.o.ios", packageName)
                    && !TextUtils.equals("com.oro.launcher.o.square", packageName)
                    && !TextUtils.equals("com.oro.launcher.color_theme", packageName) && packageName.length() > 19) {
                // The length test above only passes packages longer than the 19-character
                // "com.welrovan.theme." prefix. For a theme named "Dark Mode" under rootDir, the
                // folder is rootDir + "Dark Mode" and the zip is rootDir + "Dark%20Mode.zip".
                File themeDir = new File(view.mThemeDataList.get(position).localPath + themeName);
                File themeZip = new File(view.mThemeDataList.get(position).localPath + themeName.replace(" ", "%20") + ".zip");
                // The zip is deleted and the list refreshed only when the folder exists; otherwise
                // nothing changes.
                if (themeDir.exists()) {
                    FileUtils.deleteDir(themeDir.getPath());
                    FileUtils.deleteFile(themeZip.getPath());
                    // Rebuilds the list first, then broadcasts the uninstall action inside this
                    // app so other listeners can react.
                    view.update();
                    Intent intent = new Intent();
                    intent.setAction("com.welrovan.themeaction_uninstalled_theme");
                    intent.setPackage(view.mContext.getPackageName());
                    view.mContext.sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields used by the rest of the class are set up here, so onCreate must run before
        // onStart, update or uninstallTheme.
        mThemeGridvView = (GridView) findViewById(R.id.grid_view);

        mApplyMap = new HashMap<String, Integer>();
        mHandler = new ThemeHandler(this);
        mBroadcastReceiver = new ThemeReceiver(this);
        try {
            // The same receiver serves both filters. A registration failure is only logged, and
            // the view then works without broadcasts.
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("uninstall_theme"));
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(mContext.getPackageName() + ".ACTION_APPLY_THEME"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {

    }

    @Override
    public void update() {
        // Rebuilds the rows in place, then notifies the adapter if one exists. Before the first
        // onStart, only the data is built.
        initThemeData();

        if (mMineThemeAdapter != null) {
            mMineThemeAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onStart() {
        // Later onStart calls do nothing; later refreshes come from update.
        if (isFirstShow) {
            initThemeData();

            initGridView();

            isFirstShow = false;
        }
    }


    @Override
    protected void onStop() {

    }

    @Override
    public void setApply(String pkg) {
        mApplyThemePkg = pkg;
        // A null package is replaced with this app's own package name, which is then compared like
        // any other package.
        if (mApplyThemePkg == null) {
            mApplyThemePkg = mContext.getPackageName();
        }
    }

    private void initThemeData() {
        // The list and the map are cleared together so that indices and rows stay in step.
        if (mThemeDataList != null) {
            mThemeDataList.clear();
        }
        if (mApplyMap == null) {
            mApplyMap = new HashMap<String, Integer>();
        } else {
            mApplyMap.clear();
        }
        // Built-ins are added first, so they always hold the lowest indices, before any config
        // theme.
        initInternalTheme(mThemeDataList);

        String json = null;
        try {
            // Any failure leaves json null.
            json = ThemeConfigService.getConfig();
        } catch (Exception e) {

        }

        JSONObject jsonObject = null;
        if (json != null) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without config, the list holds only the built-in rows.
            return;
        }

        // If the JSON is malformed, jsonObject stays null and only the built-ins remain.
        if (jsonObject != null) {
            List<ThemeItem> sorts = new ArrayList<ThemeItem>();
            try {
                // "layer_themes" and "themes" are parsed the same way into one sorts list, so both
                // groups are sorted together.
                JSONArray layerThemeJsonArray = jsonObject.optJSONArray("layer_themes");
                if (layerThemeJsonArray != null && layerThemeJsonArray.length() > 0) {
                    for (int i = 0; i < layerThemeJsonArray.length(); i++) {
                        JSONObject item = layerThemeJsonArray.optJSONObject(i);

                        ThemeItem themeItem = new ThemeItem();
                        themeItem.name = item.optString("theme_name");
                        themeItem.localPath = FileUtils.rootDir;
                        themeItem.themeId = item.optInt("theme_id");
                        themeItem.likeNum = item.optInt("theme_like");

                        themeItem.previews.clear();
                        JSONArray bgArray = item.optJSONArray("theme_preview");
                        if (bgArray != null) {
                            for (int j = 0; j < bgArray.length(); j++) {
                                // Each preview URL is encoded before it is stored; the first one
                                // becomes previewUrl.
                                String bg_url = ThemeIconLoader.encodeUrl(bgArray.getString(j));
                                themeItem.previews.add(bg_url);
                            }
                        }
                        if (themeItem.previews != null && !themeItem.previews.isEmpty()) {
                            themeItem.previewUrl = themeItem.previews.get(0);
                        }

                        themeItem.categories.clear();
                        JSONArray typeArray = item.optJSONArray("category_name");
                        // The first category, if any, becomes the row's main category.
                        for (int j = 0; j < typeArray.length(); j++) {
                            themeItem.categories.add(typeArray.optString(j));
                        }
                        if (themeItem.categories != null && !themeItem.categories.isEmpty()) {
                            themeItem.category = themeItem.categories.get(0);
                        }

                        themeItem.zipUrl = ThemeIconLoader.encodeUrl(item.optString("zip_url"));

                        // Every config theme is marked local and gets the synthetic package
                        // "com.welrovan.theme." plus its name, which is the form mApplyThemePkg is
                        // compared against.
                        themeItem.online = true;
                        themeItem.packageName = "com.welrovan.theme." + themeItem.name;
                        // True only when this synthetic package equals mApplyThemePkg.
                        themeItem.applied = checkIsApply(themeItem.packageName);


                        // strip the "com.welrovan.theme." prefix
                        String packageUrl = themeItem.packageName.substring(19);
                        // For the name "Dark Mode", packageUrl is "Dark Mode" and the folder
                        // checked is rootDir + "Dark Mode".
                        File productFile = new File(themeItem.localPath + packageUrl);
                        if (productFile.exists()) {
                            // Only themes whose folder exists get a timestamp and a row; others
                            // are skipped.
                            themeItem.lastModified = productFile.lastModified();
                            sorts.add(themeItem);
                        } else {
                            // fall back to external storage
                            try {
                                // localPath is switched to the external root, so a later
                                // uninstallTheme deletes files from that location.
                                themeItem.localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ThemePlay/";
                                File productFileEx = new File(themeItem.localPath + packageUrl);
                                if (productFileEx.exists()) {
                                    themeItem.lastModified = productFileEx.lastModified();
                                    sorts.add(themeItem);
                                }
                            } catch (Exception e) {

                            }
                        }

                    }

                }

                // Parsed with the same steps as layer_themes above.
                JSONArray themeJsonArray = jsonObject.optJSONArray("themes");
                for (int i = 0; i < themeJsonArray.length(); i++) {
                    JSONObject item = themeJsonArray.optJSONObject(i);

                    ThemeItem themeItem = new ThemeItem();
                    themeItem.name = item.optString("theme_name");
                    themeItem.localPath = FileUtils.rootDir;
                    themeItem.themeId = item.optInt("theme_id");
                    themeItem.likeNum = item.optInt("theme_like");

                    themeItem.previews.clear();
                    JSONArray bgArray = item.optJSONArray("theme_preview");
                    if (bgArray != null) {
                        for (int j = 0; j < bgArray.length(); j++) {
                            String bg_url = ThemeIconLoader.encodeUrl(bgArray.getString(j));
                            themeItem.previews.add(bg_url);
                        }
                    }
                    if (themeItem.previews != null && !themeItem.previews.isEmpty()) {
                        themeItem.previewUrl = themeItem.previews.get(0);
                    }

                    themeItem.categories.clear();
                    JSONArray typeArray = item.optJSONArray("category_name");
                    for (int j = 0; j < typeArray.length(); j++) {
                        themeItem.categories.add(typeArray.optString(j));
                    }
                    if (themeItem.categories != null && !themeItem.categories.isEmpty()) {
                        themeItem.category = themeItem.categories.get(0);
                    }

                    themeItem.zipUrl = ThemeIconLoader.encodeUrl(item.optString("zip_url"));

                    themeItem.online = true;
                    themeItem.packageName = "com.welrovan.theme." + themeItem.name;
                    themeItem.applied = checkIsApply(themeItem.packageName);


                    String packageUrl = themeItem.packageName.substring(19);
                    File productFile = new File(themeItem.localPath + packageUrl);
                    if (productFile.exists()) {
                        themeItem.lastModified = productFile.lastModified();
                        sorts.add(themeItem);
                    } else {
                        try {
                            themeItem.localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ThemePlay/";
                            File productFileEx = new File(themeItem.localPath + packageUrl);
                            if (productFileEx.exists()) {
                                themeItem.lastModified = productFileEx.lastModified();
                                sorts.add(themeItem);
                            }
                        } catch (Exception e) {

                        }
                    }

                }
                // newest first
                Collections.sort(sorts, new Comparator(){
                    @Override
                    public int compare(Object o1, Object o2) {
                        ThemeItem p1 = (ThemeItem)o1;
                        ThemeItem p2 = (ThemeItem)o2;
                        // Larger timestamps sort first, for example 900 before 500.
                        // Collections.sort is stable, so equal times keep their parse order.
                        return p1.lastModified > p2.lastModified ? -1 : (p1.lastModified == p2.lastModified ? 0 : 1);
                    }
                });

                for (int i = 0; i < sorts.size(); i++) {
                    // The index is taken before the add, so it equals the new row's index; with
                    // three built-ins, the first config row gets 3. If two rows share a name, the
                    // later index wins in the map.
                    mApplyMap.put(sorts.get(i).packageName, mThemeDataList.size());
                    ThemeItem themeItem = sorts.get(i);
                    mThemeDataList.add(themeItem);
                }
                sorts.clear();
            } catch (Exception e) {
                // An exception before the final loop means no config rows are added, so the list
                // keeps only the built-ins.
                e.printStackTrace();
            }

        }
    }

    public boolean checkIsApply(String packageName) {
        // TextUtils.equals treats two nulls as equal and null versus non-null as different.
        return TextUtils.equals(packageName, mApplyThemePkg);
    }

    public void initGridView() {

        // Releases the old adapter before a new one is created over the same list.
        if (mMineThemeAdapter != null) {
            mMineThemeAdapter.release();
        }
        mMineThemeAdapter = new ThemeListAdapter(mContext, mThemeDataList);
        mThemeGridvView.setAdapter(mMineThemeAdapter);



    }

    /**
     * Adds three rows: the s8 pair for the launcher package (or "launcher.launcher.note"),
     * otherwise "o" and "round", then Native in both cases. Each row's position and map entry come
     * from list.size() before the add, giving indices 0, 1 and 2 when the list starts empty.
     */
    public void initInternalTheme(List<ThemeItem> list) {
        ThemeItem themeItem;
        if (DeviceUtils.isLauncherPackage(mContext) || TextUtils.equals("launcher.launcher.note",mContext.getPackageName())) {
            themeItem = new ThemeItem();
            themeItem.name = mContext.getString(R.string.android_o_s8_unity_theme);
            themeItem.packageName = "com.oro.launcher.o.s8";
            themeItem.applied = TextUtils.equals(themeItem.packageName, mApplyThemePkg);
            themeItem.online = true;
            themeItem.position = list.size();
            mApplyMap.put(themeItem.packageName, list.size());
            themeItem.order = 0;
            list.add(themeItem);

            themeItem = new ThemeItem();
            themeItem.name = mContext.getString(R.string.android_o_s8_theme);
            themeItem.packageName = "com.oro.launcher.o.s8_no_unity";
            themeItem.applied = TextUtils.equals(themeItem.packageName, mApplyThemePkg);
            themeItem.online = true;
            themeItem.position = list.size();
            mApplyMap.put(themeItem.packageName, list.size());
            themeItem.order = 0;
            list.add(themeItem);
        } else {
            themeItem = new ThemeItem();
            themeItem.name = mContext.getString(R.string.android_o_theme);
            themeItem.packageName = "com.oro.launcher.o";
            themeItem.applied = TextUtils.equals(themeItem.packageName, mApplyThemePkg);
            themeItem.online = true;
            themeItem.position = list.size();
            mApplyMap.put(themeItem.packageName, list.size());
            themeItem.order = 0;
            list.add(themeItem);

            themeItem = new ThemeItem();
            themeItem.name = mContext.getString(R.string.android_o_round_theme);
            themeItem.packageName = "com.oro.launcher.o.round";
            themeItem.applied = TextUtils.equals(themeItem.packageName, mApplyThemePkg);
            themeItem.online = true;
            themeItem.position = list.size();
            mApplyMap.put(themeItem.packageName, list.size());
            themeItem.order = 0;
            list.add(themeItem);
        }

        themeItem = new ThemeItem();
        themeItem.name = mContext.getString(R.string.native_theme);
        themeItem.packageName = "com.oro.launcher.Native";
        themeItem.applied = TextUtils.equals(themeItem.packageName, mApplyThemePkg);
        themeItem.online = true;
        themeItem.position = list.size();
        mApplyMap.put(themeItem.packageName, list.size());
        themeItem.order = 0;
        list.add(themeItem);

    }

    final void applyFinished() {
        // The toast appears only when a progress dialog was created. The adapter refresh runs
        // either way so the applied flags are redrawn.
        if (mApplyThemeProgressDialog != null) {
            mApplyThemeProgressDialog.dismiss();
            FileUtils.makeToastText(mContext, "Theme applied, go back to desktop to use", Toast.LENGTH_SHORT).show();
        }

        if (mMineThemeAdapter != null) {
            mMineThemeAdapter.notifyDataSetChanged();
        }
    }

    protected boolean needApplyWallpaper(String packageName) {
        try {
            // Loads the theme package's resources through a package context. A package that is not
            // installed throws and is caught below.
            Context themeContext = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources themeResources = themeContext.getResources();
            // getIdentifier returns 0 when no resource matches, so both lookups are guarded by
            // checks greater than zero.
            int resId = themeResources.getIdentifier("theme_wallpaper", "string", packageName);
            if (resId > 0) {
                // The string resource "theme_wallpaper" names a drawable in the same package; for
                // example, a value of "bg_main" leads to drawable/bg_main.
                String wallpaperName = themeResources.getString(resId);
                int wallpaperId = themeResources.getIdentifier(wallpaperName, "drawable", packageName);
                if (wallpaperId > 0 && !wallpaperLock) {
                    DeviceUtils.setWallpaperFromResource(mContext, themeResources, wallpaperId);
                    // Returns true only when the wallpaper was actually set; a missing resource,
                    // wallpaperLock or any exception gives false.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Keeps onStart from rebuilding after destruction.
        isFirstShow = false;
        mMineThemeAdapter.release();
        mThemeDataList.clear();
        mApplyMap.clear();
        try {
            // Unregisters the one receiver used for both filters. If registration had failed, the
            // resulting exception is only logged.
            mContext.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
