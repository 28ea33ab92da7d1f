package com.welrovan.editlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.ShortcutInfo;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.editlib.view.IconSingleListItemView;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** Icon packs: their appfilter read, and one of their icons chosen for one app's desktop icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditIconTest.PackContexts.class)
public class EditIconTest {
    private static final String PACK = "com.example.iconpack";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Main");

    /** As on a device, another package's context reads that package's resources. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class PackContexts extends ShadowContextImpl {
        @RealObject
        private Context realContext;

        @Implementation
        protected Context createPackageContext(String packageName, int flags) {
            Resources resources = ShadowPackageManager.resources.get(packageName);
            return new ContextWrapper(realContext) {
                @Override
                public Resources getResources() {
                    return resources;
                }
            };
        }
    }

    /** An icon pack whose appfilter starts with an icon mask that names no drawable. */
    @Before
    public void installIconPack() {
        TestApps.installIconPack(app, PACK, "<resources><iconmask/>"
                + "<item component=\"ComponentInfo{com.example.camera/com.example.camera.Main}\" drawable=\"camera_green\"/>"
                + "<item component=\"ComponentInfo{com.example.phone/com.example.phone.Dialer}\" drawable=\"phone_blue\"/></resources>",
                List.of("camera_green", "phone_blue"), Color.GREEN, Color.BLUE);
    }

    @Test
    public void parserReadsThePacksAppfilterPastABadTag() throws Exception {
        IconPackParser parser = new IconPackParser(false);
        Thread parse = new Thread(() -> {
            try {
                parser.loadPack(app, PACK);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        parse.setDaemon(true);
        parse.start();
        parse.join(20000);
        assertFalse("the parser hangs on the bad tag", parse.isAlive());
        assertEquals("camera_green", parser.getComponentDrawables().get(camera.toString()));
        assertEquals(2, parser.getComponentDrawables().size());
    }

    @Test
    public void iconChosenFromAPackShowsOnTheDesktopUntilRestored() throws Exception {
        LauncherPrefs.putBoolean(app, "pref_first_start", false);
        TestApps.addToDock(app, camera, 0);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        int original = dockIconColor(launcher);

        // the desktop icon's menu opens the editor for its app
        launcher.onLongClick(launcher.getHotseat().getLayout().getChildAt(0, 0));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.deep_shortcut).performClick();
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class, edit).setup().get();

        // change icon: the pack from the installed packs, then one of its icons
        editor.findViewById(R.id.edit_change_icon).performClick();
        ListView packs = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        packs.performItemClick(null, 0, 0);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(PACK, pick.getStringExtra("package_name"));
        ChangeIconSelectActivity picker = Robolectric.buildActivity(ChangeIconSelectActivity.class, pick).setup().get();
        ListView rows = picker.findViewById(R.id.change_icon_listview);
        while (rows.getAdapter().getCount() == 0) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        IconSingleListItemView row = (IconSingleListItemView) rows.getAdapter().getView(1, null, (ViewGroup) rows);
        row.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, dockIconColor(launcher));

        editor.findViewById(R.id.edit_restore_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(original, dockIconColor(launcher));
        assertNotEquals(Color.BLUE, original);
    }

    private static int dockIconColor(Launcher launcher) {
        Bitmap icon = ((ShortcutInfo) launcher.getHotseat().getLayout().getChildAt(0, 0).getTag()).iconBitmap;
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }
}
