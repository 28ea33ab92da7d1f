/*
 * Gives named key-value stores backed by MMKV through the SharedPreferences interface, caching one
 * store and one shared editor per name. Reads open and cache the store on first use. The put
 * methods and remove2 only stage a change on the cached editor, the save methods stage and commit
 * at once, and commit2 or commitAll commit staged changes later. A dedicated HandlerThread runs
 * commitAll and removeAsync off the caller's thread.
 */
package app.launcher.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PrefsManager {
    private static PrefsManager instance;
    private Context context;
    private Handler handler;
    private HandlerThread prefsThread = new HandlerThread("prefs_thread");
    /**
     * One store per name; the first mode used to open a name wins, since later calls reuse the
     * cached store.
     */
    private HashMap<String, SharedPreferences> prefsCache = new HashMap<>();
    /**
     * One editor per name, shared by every writer of that store, so staged changes from different
     * callers are committed together.
     */
    private HashMap<String, SharedPreferences.Editor> editorCache = new HashMap<>();
    /**
     * Set to 0 for a store name by each save method and by removeAsync.
     */
    private HashMap<String, Integer> dirtyCounts = new HashMap<>();

    /**
     * Name of the package's default store, so package "a.b" gives "a.b_preferences".
     */
    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public int getInt(String name, String key, int defaultValue) {
        // Opens the store with mode 0 on first read and caches it for later reads and edits.
        SharedPreferences sharedPreferences = this.prefsCache.get(name);
        if (sharedPreferences == null) {
            sharedPreferences = openStore(name, 0);
            this.prefsCache.put(name, sharedPreferences);
        }
        return sharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(String name, String key, long defaultValue) {
        SharedPreferences sharedPreferences = this.prefsCache.get(name);
        if (sharedPreferences == null) {
            sharedPreferences = openStore(name, 0);
            this.prefsCache.put(name, sharedPreferences);
        }
        return sharedPreferences.getLong(key, defaultValue);
    }

    private PrefsManager(Context context) {
        this.context = context.getApplicationContext();
        // The thread must be started before getLooper, which blocks until the looper exists; the
        // handler then runs posted tasks on that thread.
        this.prefsThread.start();
        this.handler = new PrefsHandler(this.prefsThread.getLooper());
    }

    public static PrefsManager getInstance(Context context) {
        // Not synchronized; the first caller's context supplies the application context that is
        // kept for the life of the process.
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    /**
     * Synchronized on the manager, which is the same lock commitAll holds, so no editor is added
     * while the cached editors are being committed.
     */
    private synchronized SharedPreferences.Editor getEditor(String name) {
        SharedPreferences.Editor editor = this.editorCache.get(name);
        if (editor == null) {
            SharedPreferences preferences = this.prefsCache.get(name);
            if (preferences == null) {
                preferences = openStore(name, 0);
                this.prefsCache.put(name, preferences);
            }
            editor = preferences.edit();
            this.editorCache.put(name, editor);
        }
        return editor;
    }

    /**
     * The package's default preference name maps to MMKV's default store rather than a named one,
     * for reads and writes alike.
     */
    private SharedPreferences openStore(String name, int mode) {
        return TextUtils.equals(name, getPrefsName(this.context)) ? MMKV.defaultMMKV() : MMKV.mmkvWithID(name, mode);
    }

    private void putValueCommit(SharedPreferences.Editor editor, String key, Object value) {
        // Only Integer, String, Long, Float, Set and Boolean values are written; any other type is
        // skipped, but commit still runs.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    /**
     * Stages the value without committing; values of unknown types are dropped silently.
     */
    private void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
    }

    public void commit2(String name) {
        // Commits, on the caller's thread, whatever is staged on this store's shared editor.
        getEditor(name).commit();
    }

    public void commitAll() {
        // Runs on the prefs thread and commits every cached editor while holding the manager lock.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PrefsManager.this) {
                    Iterator it = PrefsManager.this.editorCache.values().iterator();
                    while (it.hasNext()) {
                        ((SharedPreferences.Editor) it.next()).commit();
                    }
                }
            }
        });
    }

    public boolean getBooleanRes(String name, String key, int resId) {
        // The default comes from a boolean resource, read on each call even when the key is
        // stored.
        return getBooleanFrom(name, 0, key, this.context.getResources().getBoolean(resId));
    }

    public boolean getBooleanFrom(String name, int mode, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = this.prefsCache.get(name);
        if (sharedPreferences == null) {
            sharedPreferences = openStore(name, mode);
            this.prefsCache.put(name, sharedPreferences);
        }
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public boolean getBoolean2(String name, String key, boolean defaultValue) {
        return getBooleanFrom(name, 0, key, defaultValue);
    }

    public String getStringRes(String name, String key, int resId) {
        return getStringFrom(name, 0, key, this.context.getResources().getString(resId));
    }

    public String getStringFrom(String name, int mode, String key, String defaultValue) {
        SharedPreferences sharedPreferences = this.prefsCache.get(name);
        if (sharedPreferences == null) {
            sharedPreferences = openStore(name, mode);
            this.prefsCache.put(name, sharedPreferences);
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    public String getString2(String name, String key, String defaultValue) {
        return getStringFrom(name, 0, key, defaultValue);
    }

    /**
     * Stages only; chain further puts and call commit2 or commitAll to persist, as in
     * putBoolean(n,"a",true).putInt(n,"b",1) followed by commit2(n).
     */
    public PrefsManager putBoolean(String name, String key, boolean value) {
        putValue(getEditor(name), key, value);
        return this;
    }

    /**
     * Commits on the caller's thread, which also persists anything staged earlier on the same
     * editor.
     */
    public void saveBoolean(String name, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(name);
        this.dirtyCounts.put(name, 0);
        putValueCommit(editor, key, value);
    }

    public void saveFloat(String name, String key, float value) {
        SharedPreferences.Editor editor = getEditor(name);
        this.dirtyCounts.put(name, 0);
        putValueCommit(editor, key, value);
    }

    public PrefsManager putInt(String name, String key, int value) {
        putValue(getEditor(name), key, value);
        return this;
    }

    public void saveInt(String name, String key, int value) {
        SharedPreferences.Editor editor = getEditor(name);
        this.dirtyCounts.put(name, 0);
        putValueCommit(editor, key, value);
    }

    public void saveLong(String name, String key, long value) {
        SharedPreferences.Editor editor = getEditor(name);
        this.dirtyCounts.put(name, 0);
        putValueCommit(editor, key, value);
    }

    public PrefsManager putString(String name, String key, String value) {
        putValue(getEditor(name), key, value);
        return this;
    }

    public void saveString(String name, String key, String value) {
        SharedPreferences.Editor editor = getEditor(name);
        this.dirtyCounts.put(name, 0);
        putValueCommit(editor, key, value);
    }

    public void saveStringSet(String name, String key, Set<String> values) {
        SharedPreferences.Editor editor = getEditor(name);
        this.dirtyCounts.put(name, 0);
        putValueCommit(editor, key, values);
    }

    public void removeAsync(String filename, final String name) {
        // The editor is taken now, but the key removal and commit happen later on the prefs
        // thread, so a read right after this call may still see the key.
        final SharedPreferences.Editor editor = getEditor(filename);
        this.dirtyCounts.put(filename, 0);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                editor.remove(name).commit();
            }
        });
    }

    public PrefsManager remove2(String name, String key) {
        // Stages removal of the key only; nothing is persisted until a commit.
        getEditor(name).remove(key);
        return this;
    }

    private static class PrefsHandler extends Handler {
        PrefsHandler(Looper looper) {
            super(looper);
        }

        /**
         * No messages are sent to this handler; posted Runnables run without passing through
         * handleMessage.
         */
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    }
}
