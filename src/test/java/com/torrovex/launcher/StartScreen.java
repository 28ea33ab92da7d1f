package com.torrovex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torrovex.launcher.LauncherSettings.Favorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see the README): opens the HOME activity of the manifest, or the activity
 * named by -Dactivity=..., on a device with a few apps on the desktop and in the dock; writes a
 * PNG of its window to target/ and prints the view tree's ids.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    private static final String[] APPS = {"Phone", "Messages", "Camera", "Browser", "Clock", "Music"};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < APPS.length; i++) {
            ComponentName cn = new ComponentName("com.example." + APPS[i].toLowerCase(), "com.example.Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
            ContentValues values = new ContentValues();
            values.put(Favorites._ID, 100 + i);
            values.put(Favorites.TITLE, APPS[i]);
            values.put(Favorites.INTENT, AppInfo.makeLaunchIntent(cn).toUri(0));
            boolean dock = i < 4;
            values.put(Favorites.CONTAINER, dock ? Favorites.CONTAINER_HOTSEAT : Favorites.CONTAINER_DESKTOP);
            values.put(Favorites.SCREEN, 0);
            values.put(Favorites.CELLX, dock ? (i < 2 ? i : i + 1) : i - 4);
            values.put(Favorites.CELLY, dock ? 0 : 1);
            app.getContentResolver().insert(Favorites.CONTENT_URI, values);
        }

        // a device creates the manifest's providers at start; Robolectric only when they are asked
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                app.getPackageName() + ".com.squareup.picasso");
        // -Dserver=http://127.0.0.1:8080 sends the app's own server requests to the local server
        if (System.getProperty("server") != null) {
            com.tencent.mmkv.MMKV.defaultMMKV().putString("pref_server_address", System.getProperty("server"));
        }
        String name = System.getProperty("activity");
        Class<? extends Activity> activityClass;
        if (name == null || name.isEmpty()) {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(home, 0);
            activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } else {
            activityClass = Class.forName(name).asSubclass(Activity.class);
        }
        Activity activity = Robolectric.buildActivity(activityClass).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/start-" + activityClass.getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + activityClass.getName() + "; window written to " + out.getAbsolutePath());
        printTree(root, "");
    }

    private static void printTree(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " @" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = " #" + view.getId();
            }
        }
        System.out.println(indent + view.getClass().getSimpleName() + id);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
