package app.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.Preference;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.example.search.SearchUtils;
import com.extra.iconshape.activity.IconShapeSettingActivity;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.ShortcutInfo;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.fragment.ThemePreFragment;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.color.contrast.ContrastUtils;
import app.launcher.prefs.PrefsManager;
import app.theme.icon.ThemeIconLoader;

/** Icon shapes: the settings screen's choice reaches the desktop's icons; the colour picks they use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconShapeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Bitmap square(int color) {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The launcher with an app in the dock whose legacy icon is a red square. */
    private Launcher launcherWithRedDockIcon() {
        LauncherPrefs.putBoolean(app, "pref_first_start", false);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Main");
        TestApps.addToDock(app, camera, 0);
        shadowOf(app.getPackageManager()).addActivityIcon(camera, new BitmapDrawable(app.getResources(), square(Color.RED)));
        // as in a new process: no shaping stored by an earlier test, and none of its icons
        String store = PrefsManager.getPrefsName(app);
        PrefsManager.getInstance(app).remove2(store, "use_icon_shape").commit2(store);
        LauncherAppState.getInstance(app).getIconCache().applyTheme(ThemeIconLoader.getThemePackageName(app));
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(Color.RED, dockIcon(launcher).getPixel(1, 1));
        return launcher;
    }

    @Test
    public void chosenShapeCutsTheDesktopsLegacyIcons() {
        Launcher launcher = launcherWithRedDockIcon();

        // the screen that a theme's page asks for by its action
        Intent ask = new Intent("com.welrovan.theme.Iconshape.ACTION").setPackage(app.getPackageName());
        assertEquals(IconShapeSettingActivity.class.getName(), app.getPackageManager().resolveActivity(ask, 0).activityInfo.name);
        IconShapeSettingActivity settings = Robolectric.buildActivity(IconShapeSettingActivity.class, ask).setup().get();
        settings.findViewById(R.id.shape_circle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SearchUtils.useIconShape(app));
        assertEquals(AdaptiveIconShape.CIRCLE, SearchUtils.getIconShape(app));
        Bitmap icon = dockIcon(launcher);
        int side = icon.getWidth();
        // outside the circle clear, inside it the app's colour
        assertEquals(0, Color.alpha(icon.getPixel(1, 1)));
        assertEquals(0, Color.alpha(icon.getPixel(side - 2, side - 2)));
        assertEquals(Color.RED, icon.getPixel(side / 2, side / 2));
    }

    @Test
    public void circleInTheThemeSettingsIconShapeListCutsTheDesktopsIcons() {
        Launcher launcher = launcherWithRedDockIcon();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ThemePreFragment theme = new ThemePreFragment();
        settings.getFragmentManager().beginTransaction().replace(R.id.fragment_container, theme).commitNow();
        Preference shapes = theme.findPreference("pref_override_icon_shape");
        shapes.getOnPreferenceChangeListener().onPreferenceChange(shapes, "Circle");
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap icon = dockIcon(launcher);
        int side = icon.getWidth();
        assertEquals(0, Color.alpha(icon.getPixel(1, 1)));
        assertEquals(Color.RED, icon.getPixel(side / 2, side / 2));
    }

    private static Bitmap dockIcon(Launcher launcher) {
        return ((ShortcutInfo) launcher.getHotseat().getLayout().getChildAt(0, 0).getTag()).iconBitmap;
    }

    @Test
    public void bodyColourTooDarkForDarkTextIsLightenedToReadableContrast() {
        Palette palette = Palette.from(square(0xFF7F7F7F)).generate();
        int color = ContrastUtils.pickBodyColor(palette, false);
        assertTrue(ColorUtils.calculateContrast(color, 0xFF303030) >= 4.5);
    }
}
