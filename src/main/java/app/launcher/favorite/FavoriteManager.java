/*
 * Tracks app launches and installs in a SQLite table and keeps an in-memory copy of its rows for
 * list queries. A lazily built singleton queues a load of all rows on first use. recordLaunch,
 * recordInstall and removePackage then write to the database and patch the cached list, which is
 * guarded by its own lock. getRecent and getFrequent split the rows by whether installed equals 1
 * and sort each by last access. Registered FavoriteListeners hear about reloads, package removal
 * and explicit install notifications.
 */
package app.launcher.favorite;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.system.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavoriteManager {
    /**
     * Orders by lastAccess descending, newest first; getFrequent uses it, so frequent items are
     * ranked by recency, not by count.
     */
    private static final Comparator<FavoriteManager.FavoriteItem> recentComparator = (item1, item2) -> Long.compare(item2.lastAccess, item1.lastAccess);
    private static FavoriteManager instance;
    private final FavoriteDbHelper dbHelper;
    /**
     * Cached copy of every table row, replaced wholesale by loadFromDatabase and patched in place
     * by the record and remove methods under synchronized(items).
     */
    private final ArrayList<FavoriteItem> items = new ArrayList<>();
    /**
     * Plain list with no lock; listeners are called in the order they were added, on whatever
     * thread triggers the change.
     */
    private final List<FavoriteListener> listeners = new ArrayList<>();//最近列表监听器

    private FavoriteManager(Context context) {
        dbHelper = new FavoriteDbHelper(context.getApplicationContext());
    }

    /**
     * Not synchronized; the first caller's context supplies the application context, and the
     * cached list stays empty until the queued load has run.
     */
    public static FavoriteManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteManager(context);

            TaskExecutor.runThenCallback(instance::loadFromDatabase, null);
        }
        return instance;
    }

    //加载数据库 组件名
    public void loadFromDatabase() {
        // Reads every column of every row; the column indexes are looked up again for each row.
        Cursor cursor = dbHelper.getWritableDatabase().query("favorite", null, null, null, null, null, null);

        synchronized (items) {
            // Clearing and refilling inside the lock means callers that take it never see a
            // half-rebuilt list.
            items.clear();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int index = cursor
                            .getColumnIndex("_id");
                    int componentNameIndex = cursor
                            .getColumnIndex("componentname");
                    int packageNameIndex = cursor
                            .getColumnIndex("package");
                    int installIndex = cursor
                            .getColumnIndex("installed");
                    int countIndex = cursor
                            .getColumnIndex("count");
                    int lastAccessIndex = cursor
                            .getColumnIndex("lastAccess");
                    FavoriteItem item = new FavoriteItem();
                    item.id = cursor.getInt(index);
                    item.componentName = cursor.getString(componentNameIndex);
                    item.packageName = cursor.getString(packageNameIndex);
                    item.count = cursor.getInt(countIndex);
                    item.installed = cursor.getLong(installIndex);
                    item.lastAccess = cursor.getLong(lastAccessIndex);
                    items.add(item);
                } while (cursor.moveToNext());
            }
            // Close failures are swallowed so that a bad cursor does not stop listener
            // notification.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
        }

        // Listeners are told after the lock is released, and they hear about both recent and
        // install changes because the whole list may have changed.
        for (FavoriteListener listener : listeners) {
            listener.onRecentChange();
            listener.onAppInstallChange();
        }
    }

    public ArrayList<FavoriteItem> getRecent() {
        ArrayList<FavoriteItem> items2 = new ArrayList<>(items);
        // Walks backwards so that removals do not shift indexes still to be visited; rows with
        // installed equal to 1 are left out of the recent list.
        for (int i = items2.size() - 1; i >= 0; i--) {
            if (items2.get(i).installed == 1L) {
                items2.remove(i);
            }
        }

        Collections.sort(items2, (a, b) -> Long.compare(b.lastAccess, a.lastAccess));//降序
        return items2;
    }

    public List<FavoriteItem> getFrequent(int limit) {
        // Works on a copy, so sorting and trimming never reorder the cached list.
        ArrayList<FavoriteItem> items2 = new ArrayList<>(items);
        for (int i = items2.size() - 1; i >= 0; i--) {
            if (items2.get(i).installed != 1L) {
                items2.remove(i);
            }
        }

        Collections.sort(items2, recentComparator);

        // A positive limit trims the result: 5 matching rows with limit 3 give the 3 most recent,
        // and limit 10 gives all 5; zero or a negative limit returns every row. The trimmed list
        // is a subList view of the copy.
        if (limit > 0) {
            return items2.subList(0, Math.min(limit, items2.size()));
        } else {
            return items2;
        }
    }

    public void addListener(FavoriteManager.FavoriteListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FavoriteManager.FavoriteListener listener) {
        listeners.remove(listener);
    }

    /**
     * Caller must hold the items lock; searching from the end returns the most recently added row
     * for a component if there are duplicates.
     */
    private FavoriteItem findItem(String componentName) {
        for (int i = items.size() - 1; i >= 0; i--) {
            FavoriteItem item = items.get(i);
            if (TextUtils.equals(componentName, item.componentName)) {
                return item;
            }
        }
        return null;
    }

    public void removePackage(String packageName) {
        // Rows for the package are deleted from the database before the cache is filtered; only
        // onRecentChange is fired, not onAppInstallChange.
        deleteRows(packageName);

        // Delete cached results
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; i--) {
                FavoriteItem item = items.get(i);
                if (TextUtils.equals(packageName, item.packageName)) {
                    items.remove(item);
                }
            }
        }

        for (FavoriteListener listener : listeners) {
            listener.onRecentChange();
        }
    }

    /**
     * Rows are keyed by the flattened component string, and the install value is stored as given;
     * exceptions are printed and swallowed, and no listener is notified.
     */
    public void recordLaunch(ComponentName componentName, long install) {
        try {
            FavoriteItem item;
            synchronized (items) {
                item = findItem(componentName.flattenToString());
            }
            ContentValues contentValues = new ContentValues();
            if (item == null) {
                //insert 没有加过 所以count都是1重新获取install状态
                long now = System.currentTimeMillis();
                contentValues.put("componentname", componentName.flattenToString());
                contentValues.put("package", componentName.getPackageName());
                contentValues.put("installed", install);
                contentValues.put("count", 1);
                contentValues.put("lastAccess", now);
                long row = dbHelper.getWritableDatabase().insert("favorite", null, contentValues);
                FavoriteItem newItem = new FavoriteItem();
                newItem.id = (int) row;
                newItem.componentName = componentName.flattenToString();
                newItem.packageName = componentName.getPackageName();
                newItem.count = 1;
                newItem.installed = install;
                newItem.lastAccess = now;
                synchronized (items) {
                    items.add(newItem);
                }
            } else {
                //update
                int count = ++item.count;
                item.installed = install;
                item.lastAccess = System.currentTimeMillis();
                contentValues.put("installed", install);
                contentValues.put("count", count);
                contentValues.put("lastAccess", item.lastAccess);
                dbHelper.getWritableDatabase().update("favorite",
                        contentValues, "_id=?", new String[]{item.id + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //应用被安装了
    public void recordInstall(ComponentName componentName) {
        // Writes directly, then reloads the whole table so that listeners get onRecentChange and
        // onAppInstallChange.
        upsertItem(componentName.flattenToString(), componentName.getPackageName());
        reloadAsync();
    }

    //应用卸载了 更新数据库
    @WorkerThread
    private void deleteRows(String pkg) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Removes every row whose package matches, for all of its components; exceptions are
            // ignored.
            db.delete("favorite",
                    "package=?", new String[]{pkg});
        } catch (Exception ignored) {
        }
    }

    //通知应用安装状态变化
    public void notifyAppInstallChange() {
        for (FavoriteListener listener : listeners) {
            listener.onAppInstallChange();
        }
    }

    private void reloadAsync() {
        // Queues loadFromDatabase through TaskExecutor with no callback; the rebuilt list and the
        // listener calls come when that task runs.
        TaskExecutor.runThenCallback(this::loadFromDatabase, null);
    }

    private void upsertItem(String componentName, String packageName) {
        try {
            FavoriteItem item;
            synchronized (items) {
                item = findItem(componentName);
            }
            ContentValues contentValues = new ContentValues();
            if (item == null) {
                //insert
                long now = System.currentTimeMillis();
                contentValues.put("componentname", componentName);
                contentValues.put("package", packageName);
                // A newly seen component starts with installed 1 and count 1, as if it had been
                // launched once.
                contentValues.put("installed", 1);
                contentValues.put("count", 1);
                contentValues.put("lastAccess", now);
                long row = dbHelper.getWritableDatabase().insert("favorite", null, contentValues);
                FavoriteItem newItem = new FavoriteItem();
                newItem.id = (int) row;
                newItem.componentName = componentName;
                newItem.packageName = packageName;
                newItem.count = 1;
                newItem.installed = 1;
                newItem.lastAccess = now;
                synchronized (items) {
                    items.add(newItem);
                }
            } else {
                //update
                item.installed = 1;
                int count = ++item.count;
                contentValues.put("installed", 1);
                contentValues.put("count", count);
                // The database gets a fresh lastAccess, but the cached item keeps its old one
                // until the next reload, which recordInstall starts right after.
                contentValues.put("lastAccess", System.currentTimeMillis());
                dbHelper.getWritableDatabase().update("favorite",
                        contentValues, "_id=?", new String[]{item.id + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class FavoriteItem {
        public int id;
        public int count;//启动次数
        /**
         * A value of 1 keeps the row in getFrequent; any other value puts it in getRecent.
         */
        public long installed;
        public long lastAccess;//最后启动时间
        public String componentName;
        public String packageName;

        @Override
        public boolean equals(Object obj) {
            // Equality is by component string only; an item with a null componentName equals
            // nothing, not even itself.
            return obj instanceof FavoriteItem
                    && componentName != null
                    && TextUtils.equals(componentName, ((FavoriteItem) obj).componentName);
        }
    }

    static class FavoriteDbHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 2;
        private static final String FAVORITE_TABLE = "favorite";
        private static final String DB_NAME = "sort_favorite.db";
        private static final String COLUMN_ID = "_id";
        private static final String COLUMN_COMPONENT_NAME = "componentname";
        private static final String COLUMN_PACKAGE = "package";
        private static final String COLUMN_INSTALLED = "installed";
        private static final String COLUMN_COUNT = "count";
        private static final String COLUMN_LAST_ACCESS = "lastAccess";
        private static final String CREATE_EVENTS_TABLE =
                "create table if not exists " + FAVORITE_TABLE +
                        " (" + COLUMN_ID + " integer not null primary key autoincrement, " +
                        COLUMN_COMPONENT_NAME + " text not null, " +
                        COLUMN_PACKAGE + " text not null, " +
                        COLUMN_INSTALLED + " long not null, " +
                        COLUMN_COUNT + " int not null, " +
                        COLUMN_LAST_ACCESS + " long not null );";
        private static final String INDEX_NAME = "index_component_name";
        private static final String CREATE_COMPONENT_NAME_INDEX =
                String.format("CREATE INDEX IF NOT EXISTS %s on %s (%s);",
                        INDEX_NAME, FAVORITE_TABLE, COLUMN_COMPONENT_NAME);

        public FavoriteDbHelper(Context context) {
            super(context, DB_NAME, null, DATABASE_VERSION);
        }

        private void createIndex(SQLiteDatabase db) {
            db.execSQL(CREATE_COMPONENT_NAME_INDEX);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_EVENTS_TABLE);
            createIndex(db);
        }

        /**
         * Any version change drops the table and recreates it, losing all stored rows; the second
         * createIndex does nothing because of IF NOT EXISTS.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE);
            onCreate(db);
            createIndex(db);
        }
    }

    /**
     * 最近列表监听器
     */
    public interface FavoriteListener {
        /**
         * Called from loadFromDatabase, removePackage and notifyAppInstallChange, on the thread
         * that ran them.
         */
        @WorkerThread
        void onRecentChange();//最近数据更新

        @WorkerThread
        void onAppInstallChange();//最近应用安装 卸载
    }
}
