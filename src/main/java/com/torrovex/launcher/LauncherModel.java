package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;

import com.liblauncher.compat.LauncherActivityInfoCompat;
import com.liblauncher.compat.LauncherAppsCompat;
import com.liblauncher.compat.UserHandleCompat;
import com.torrovex.launcher.LauncherSettings.Favorites;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.AppUtil;
import com.welrovan.oreo.R;

import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Loads the installed apps and the desktop and dock items of the favorites table.
 */
public class LauncherModel {
    private final LauncherAppState mApp;
    public final AllAppsList mBgAllAppsList = new AllAppsList();

    LauncherModel(LauncherAppState app) {
        mApp = app;
    }

    public static Comparator<AppInfo> getAppNameComparator() {
        final Collator collator = Collator.getInstance();
        return (a, b) -> collator.compare(String.valueOf(a.title), String.valueOf(b.title));
    }

    /** Reloads every launchable app, sorted by name; the launcher leaves out the hidden ones. */
    public void loadAllApps(Context context) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (LauncherActivityInfoCompat info : LauncherAppsCompat.getInstance(context)
                .getActivityList(null, UserHandleCompat.myUserHandle())) {
            AppInfo app = new AppInfo();
            app.componentName = info.getComponentName();
            app.title = info.getLabel();
            app.intent = AppInfo.makeLaunchIntent(app.componentName);
            app.iconBitmap = mApp.getIconCache().getIcon(app.componentName);
            apps.add(app);
        }
        Collections.sort(apps, getAppNameComparator());
        synchronized (mBgAllAppsList) {
            mBgAllAppsList.data.clear();
            mBgAllAppsList.data.addAll(apps);
        }
    }

    /**
     * The items of the favorites table whose app is installed, and the all-apps button, in table
     * order.
     */
    public ArrayList<ShortcutInfo> loadWorkspace(Context context) {
        ArrayList<ShortcutInfo> items = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        java.util.HashMap<Long, FolderInfo> folders = new java.util.HashMap<>();
        try (Cursor c = resolver.query(Favorites.CONTENT_URI, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                if (c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE)) == ItemInfo.ITEM_TYPE_FOLDER) {
                    FolderInfo folder = new FolderInfo();
                    readPlace(folder, c);
                    folder.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_folder_bg);
                    folders.put(folder.id, folder);
                    items.add(folder);
                    continue;
                }
                Intent intent;
                String uri = c.getString(c.getColumnIndexOrThrow(Favorites.INTENT));
                try {
                    intent = Intent.parseUri(uri, 0);
                } catch (URISyntaxException | NullPointerException e) {
                    continue;
                }
                ComponentName component = intent.getComponent();
                boolean allAppsButton = uri.equals(AppUtil.getAllAppsIntentURI(context.getPackageName(), "launcher_all_apps"));
                if (!allAppsButton && (component == null || context.getPackageManager().resolveActivity(intent, 0) == null)) {
                    continue;
                }
                ShortcutInfo item = new ShortcutInfo();
                item.itemType = allAppsButton ? ItemInfo.ITEM_TYPE_SHORTCUT : ItemInfo.ITEM_TYPE_APPLICATION;
                item.intent = intent;
                readPlace(item, c);
                if (item.title == null) {
                    item.title = context.getPackageManager().resolveActivity(intent, 0)
                            .loadLabel(context.getPackageManager());
                }
                item.iconBitmap = allAppsButton ? BitmapFactory.decodeResource(context.getResources(), R.drawable.all_apps_button_icon)
                        : mApp.getIconCache().getIcon(component);
                items.add(item);
            }
        }
        // An app whose container is a folder's id goes into that folder, not onto the desktop.
        for (java.util.Iterator<ShortcutInfo> it = items.iterator(); it.hasNext(); ) {
            ShortcutInfo item = it.next();
            FolderInfo folder = folders.get(item.container);
            if (folder != null) {
                folder.contents.add(item);
                it.remove();
            }
        }
        return items;
    }

    /** Reads a favorites row's id, place (container, screen, cell) and title into item. */
    private static void readPlace(ShortcutInfo item, Cursor c) {
        item.id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
        item.container = c.getLong(c.getColumnIndexOrThrow(Favorites.CONTAINER));
        item.screenId = c.getLong(c.getColumnIndexOrThrow(Favorites.SCREEN));
        item.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
        item.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
        item.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
    }

    /** Drops the desktop and dock icons of the hidden packages (";"-joined) from the favorites. */
    public static void removeShortcutByHideSystemWide(Context context, String hiddenPkgs) {
        removeItems(context, component -> (";" + hiddenPkgs).contains(";" + component.getPackageName() + ";"));
    }

    /** Drops the icons of the private-folder apps from the favorites; they show only in that folder. */
    public static void removeFoldersByHideOrPfolderSave() {
        Context context = LauncherApplication.getContext();
        String privateApps = ";" + LauncherPrefs.getStringCustomDefault(context, "pref_common_enable_private_folder_apps", "");
        removeItems(context, component -> privateApps.contains(";" + component.flattenToString() + ";"));
    }

    private static void removeItems(Context context, java.util.function.Predicate<ComponentName> matches) {
        ContentResolver resolver = context.getContentResolver();
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor c = resolver.query(Favorites.CONTENT_URI, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                try {
                    ComponentName component = Intent.parseUri(c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)), 0).getComponent();
                    if (component != null && matches.test(component)) {
                        ids.add(c.getLong(c.getColumnIndexOrThrow(Favorites._ID)));
                    }
                } catch (URISyntaxException | NullPointerException e) {
                    // not an app's icon
                }
            }
        }
        for (long id : ids) {
            resolver.delete(Favorites.CONTENT_URI, Favorites._ID + " = ?", new String[]{String.valueOf(id)});
        }
    }

    public ModelWriter getWriter() {
        return new ModelWriter(mApp.getContext());
    }
}
