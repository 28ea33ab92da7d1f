package com.torrovex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.torrovex.launcher.LauncherSettings.Favorites;

import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.List;

/** Test helper: other apps as the package manager and the launcher's database give them. */
public final class TestApps {
    private TestApps() {
    }

    /** A launchable app, with its icon in the dock's cell x. */
    public static void addToDock(Application app, ComponentName cn, int x) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        ContentValues values = new ContentValues();
        values.put(Favorites._ID, 10 + x);
        values.put(Favorites.TITLE, cn.getPackageName());
        values.put(Favorites.INTENT, AppInfo.makeLaunchIntent(cn).toUri(0));
        values.put(Favorites.CONTAINER, Favorites.CONTAINER_HOTSEAT);
        values.put(Favorites.SCREEN, 0);
        values.put(Favorites.CELLX, x);
        values.put(Favorites.CELLY, 0);
        app.getContentResolver().insert(Favorites.CONTENT_URI, values);
    }

    /**
     * An icon pack app: an icon pack activity, and resources whose xml "appfilter" is appfilter
     * and whose drawables are the named ones, each a square of its colour.
     */
    public static void installIconPack(Application app, String pkg, String appfilter, List<String> drawables, int... colors) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter("org.adw.launcher.THEMES"));
        Resources base = app.getResources();
        ShadowPackageManager.resources.put(pkg, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            // appfilter is 1, the drawables 2 and on
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                int drawable = drawables.indexOf(name);
                return !pkg.equals(defPackage) ? 0 : name.equals("appfilter") ? 1 : drawable < 0 ? 0 : drawable + 2;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                if (id != 1) {
                    throw new Resources.NotFoundException("xml " + id);
                }
                XmlPullParser parser = Xml.newPullParser();
                try {
                    parser.setInput(new StringReader(appfilter));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{XmlResourceParser.class}, (proxy, method, args) ->
                                method.getName().equals("close") ? null : XmlPullParser.class.getMethod(
                                        method.getName(), method.getParameterTypes()).invoke(parser, args));
            }

            @Override
            public Drawable getDrawable(int id) {
                Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(colors[id - 2]);
                return new BitmapDrawable(base, bitmap);
            }
        });
    }
}
