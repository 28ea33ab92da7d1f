/*
 * Shows the detail screen for one theme passed in the launching intent, with a preview picture, a
 * like counter, a delete button and an apply button. onCreate reads the ThemeItem and sizes the
 * preview through addPreviewItem and then updatePreviewImage. It also hooks layout changes and
 * registers a receiver for the apply-finished broadcast. Applying shows a loading dialog held in
 * applyingDialog, and back presses are ignored while it is set. onThemeApplied dismisses the
 * dialog when the finish broadcast arrives or when a local theme was already applied. Icon-shape
 * choices come back through onActivityResult into selectedIconShape, which is compared with
 * currentIconShape (read in onResume) to decide whether leaving needs a confirm dialog.
 */
package com.welrovan.theme.store;

import com.welrovan.sidebar.utils.SystemBarUtils;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.prime.PrimeDialog;
import com.welrovan.theme.store.drawable.PlaceholderDrawable;
import com.welrovan.theme.store.util.DeviceUtils;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.FileUtils2;
import com.welrovan.theme.store.util.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;

import app.launcher.prefs.PrefsManager;
import app.system.TaskExecutor;
import app.theme.icon.PermissionUtils;
import app.theme.icon.ThemeIconLoader;

/**
 * Also listens to global layout so the preview can be resized whenever the window lays out again.
 */
public class ThemeApplyActivity extends AppCompatActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    public static boolean sThemeApplied;
    /**
     * Drawable names tried in this order by loadPreviewBitmap when the theme package's
     * "theme_preview1" string resource does not resolve to a drawable. The first name that
     * resolves is used.
     */
    public static final String[] PREVIEW_NAMES = new String[]{"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};

    /**
     * Shown while an online preview is loading, and in place of an app icon that cannot be loaded.
     */
    private Drawable placeholderDrawable;
    /**
     * Comes from the "theme_preview_bg_color"-style extra "theme_icon_bg_color", defaulting to
     * 0xff74cdff. fillPreviewColor blurs it into the background behind icon-style previews.
     */
    private int iconBgColor;
    /**
     * The theme being shown, deserialized from the "theme_data" extra. onCreate dereferences it at
     * once, so the extra must be present.
     */
    ThemeItem themeData;

    TextView likeCountText;
    ImageView likeIcon;
    private LinearLayout picContainer;
    private RelativeLayout downloadRoot;

    private FrameLayout contentFrame;
    private View picItemView;
    private ImageView themePicView;

    /**
     * Set to 52% of availableWidth. Both values also go to the preview decoder as size bounds.
     */
    private int picWidth;
    private int availableWidth;

    private RelativeLayout categoryTitleLayout;
    private TextView titleText;
    private TextView themeNameText;
    private LinearLayout likeButton;
    private View finishIcon;

    private Button downloadButton;
    private Button iconShapeButton;
    private ProgressDialog applyingDialog;

    /**
     * Index taken from the "position" extra and forwarded unchanged in the apply and uninstall
     * broadcasts.
     */
    int position;
    int likeNum;
    boolean isLiked;
    /**
     * Stays false until the Runnable posted in onCreate runs, so onGlobalLayout does nothing
     * before the first pass.
     */
    boolean previewReady = false;
    /**
     * Set when the confirm dialog is shown and after the apply button is pressed, so a later back
     * press or close tap exits directly.
     */
    boolean dialogShown = false;
    /**
     * Must be true for the confirm dialog to appear. It is cleared each time the dialog is shown,
     * so each time it is set yields at most one dialog.
     */
    boolean backConfirmPending = false;

    private BroadcastReceiver applyFinishReceiver;
    private PackageManager packageManager;
    /**
     * Maps a package name to a one-element array holding its preview bitmap or its app icon. An
     * entry's slot may still be null.
     */
    private HashMap<String, Bitmap[]> bitmapCache;
    /**
     * Packages whose cached bitmap is the app icon rather than a real preview. updatePreviewImage
     * draws these centered over a color fill instead of stretched.
     */
    private ArrayList<String> loadedPackages;
    private ImageView deleteIcon;
    /**
     * Shape read from prefs in onResume, and only for an applied theme. Otherwise it stays "",
     * which matches the initial selectedIconShape, so no confirm dialog is raised.
     */
    String currentIconShape = "";
    /**
     * Filled from the icon-shape activity result. It is set to null after an online apply, which
     * makes a later applyTheme call on an applied theme return at once.
     */
    private String selectedIconShape = "";

    /**
     * A boxed flag that stays null until an icon-shape result arrives. It is sent alongside the
     * shape in the local apply broadcast.
     */
    private Boolean fillAllIconShape;

    /**
     * True while applyTheme's retry loop waits after a wallpaper was set. isWallpaperReady refuses
     * to set the wallpaper while it is true, so the loop ends on its second pass.
     */
    private boolean applyWaiting = false;

    /**
     * Back is swallowed while the applying dialog is up. A confirm dialog is shown first when the
     * chosen shape differs from the current one, none is showing and backConfirmPending is set.
     * Its confirm button clears dialogShown, dismisses the dialog and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (applyingDialog != null) {
            return;
        }
        if (!TextUtils.equals(currentIconShape, selectedIconShape) && !dialogShown && backConfirmPending) {
            backConfirmPending = false;
            final PrimeDialog d = new PrimeDialog(this);
            d.setConfirmListener(v0 -> {
                dialogShown = false;
                d.dismiss();
                finish();
            });
            d.show();
            dialogShown = true;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches by view id. The close icon runs the same confirm check as back and otherwise
     * finishes. The apply button starts applyTheme and keeps the screen open. Delete broadcasts an
     * uninstall request and finishes. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_icon) {
            if (!TextUtils.equals(currentIconShape, selectedIconShape) && !dialogShown && backConfirmPending) {
                backConfirmPending = false;
                final PrimeDialog d = new PrimeDialog(this);
                d.setConfirmListener(v0 -> {
                    dialogShown = false;
                    d.dismiss();
                    finish();
                });
                d.show();
                dialogShown = true;
                return;
            }
        } else if (v.getId() == R.id.theme_download_button) {
            applyTheme(position);
            // Marking the dialog as shown here means later exits skip the shape-change
            // confirmation.
            dialogShown = true;
            return;
        } else if (v.getId() == R.id.delete) {
            String pn = themeData.packageName;
            String name = themeData.name;
            // A theme living in this app's own package is never sent for uninstall, and the screen
            // stays open.
            if (TextUtils.equals(getPackageName(), pn)) {
                return;
            }
            Intent i = new Intent("uninstall_theme");
            i.putExtra("uninstall_position", position);
            i.putExtra("uninstall_pkg", pn);
            i.putExtra("uninstall_name", name);
            // Restricting the broadcast to this package keeps the uninstall request inside the
            // app.
            i.setPackage(getPackageName());
            sendBroadcast(i);
        } else {
            return;
        }
        // Reached by the close icon when no confirm dialog was raised, and after a delete
        // broadcast.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A zero screen width means StoreConfig has not been initialized yet. The width
        // computations below depend on it.
        if (StoreConfig.screenWidth == 0) {
            StoreConfig.init(getApplicationContext());
        }
        // The placeholder and FileUtils2 are set up before super.onCreate, ahead of any view work.
        placeholderDrawable = new PlaceholderDrawable(this);
        FileUtils2.init();
        super.onCreate(savedInstanceState);
        // On API 21 and above the status bar becomes transparent and the content is laid out
        // behind it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.theme_apply_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        categoryTitleLayout = findViewById(R.id.wallpaper_each_category_title);
        titleText = findViewById(R.id.wallpaper_each_category_title_text);
        picContainer = findViewById(R.id.theme_pic_container);
        themeNameText = findViewById(R.id.theme_name);
        likeIcon = findViewById(R.id.ic_love);
        likeCountText = findViewById(R.id.theme_like_num);
        downloadButton = findViewById(R.id.theme_download_button);
        finishIcon = findViewById(R.id.finish_icon);
        likeButton = findViewById(R.id.theme_like);
        downloadRoot = findViewById(R.id.download_root);
        deleteIcon = findViewById(R.id.delete);

        // When the layout has the icon-shape button, it is hidden. Its listener is still attached,
        // and the download button takes weight 3 with 15sp text to fill the row.
        iconShapeButton = findViewById(R.id.theme_change_iconshape);
        if (iconShapeButton != null) {
            iconShapeButton.setVisibility(View.GONE);
            downloadButton.setTextSize(15);
            ((LinearLayout.LayoutParams) downloadButton.getLayoutParams()).weight = 3;
            downloadButton.requestLayout();

            iconShapeButton.setOnClickListener(new ThemeApplyClickListener(this));
        }

        bitmapCache = new HashMap<>();
        loadedPackages = new ArrayList<>();
        packageManager = getPackageManager();

        Intent intent = getIntent();
        // The cast fails if the extra is not a ThemeItem. A missing extra leads to a
        // NullPointerException on the next lines.
        themeData = (ThemeItem) intent.getSerializableExtra("theme_data");
        position = intent.getIntExtra("position", 0);
        // Used only if the caller did not supply a background color.
        iconBgColor = intent.getIntExtra("theme_icon_bg_color", 0xff74cdff);

        titleText.setText(themeData.name);
        themeNameText.setText(themeData.name);

        // built-in themes cannot be deleted
        if (!TextUtils.equals(getPackageName(), themeData.packageName)) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.INVISIBLE);
        }
        // These built-in theme packages hide the delete icon entirely (GONE). This overrides the
        // VISIBLE set just above, even for packages that differ from this app's own.
        if ((TextUtils.equals(themeData.packageName, "com.oro.launcher.Native"))
                || (TextUtils.equals(themeData.packageName, "com.oro.launcher.o"))
                || (TextUtils.equals(themeData.packageName, "com.oro.launcher.o.round"))
                || (TextUtils.equals(themeData.packageName, "com.oro.launcher.o.teardrop"))
                || (TextUtils.equals(themeData.packageName, "com.oro.launcher.o.square"))
                || (TextUtils.equals(themeData.packageName, "com.oro.launcher.o.s8"))
                || (TextUtils.equals(themeData.packageName, "com.oro.launcher.o.s8_no_unity"))
                || (TextUtils.equals(themeData.packageName, "com.oro.launcher.o.ios"))
                || (TextUtils.equals(themeData.packageName, "launcher.pie.launcher.AndroidP"))
                || (TextUtils.equals(themeData.packageName, "launcher.pie.launcher.Android_ROUND"))
                || (TextUtils.equals(themeData.packageName, "launcher.pie.launcher.Native"))
                || (TextUtils.equals(themeData.packageName, "launcher.mi.launcher.v2.AndroidP"))
                || (TextUtils.equals(themeData.packageName, "launcher.mi.launcher.v2.Android_ROUND"))
                || (TextUtils.equals(themeData.packageName, "launcher.mi.launcher.v2.Native"))
                || (TextUtils.equals(themeData.packageName, "launcher.mi.launcher.v2.Mi10"))
                || (TextUtils.equals(themeData.packageName, getPackageName() + ".galaxy"))
                || (TextUtils.equals(themeData.packageName, "launcher.mi.launcher.v2.Mi10_UNBOUNDED"))
                || (TextUtils.equals(themeData.packageName, "launcher.note10.launcher.Android_ROUND"))
                || (TextUtils.equals(themeData.packageName, "launcher.note10.launcher.Native"))
                || (TextUtils.equals(themeData.packageName, "launcher.note10.launcher.galaxy"))
                || (TextUtils.equals(themeData.packageName, "launcher.d3d.launcher.3dLive"))
                || (TextUtils.equals(themeData.packageName, "launcher.d3d.launcher.Native"))
                || (TextUtils.equals(themeData.packageName, "launcher.d3d.effect.launcher.3dLive"))
                || (TextUtils.equals(themeData.packageName, "launcher.d3d.effect.launcher.Native"))
                || (TextUtils.equals(themeData.packageName, getPackageName() + ".sy"))
                || (TextUtils.equals(themeData.packageName, getPackageName() + ".n4d"))
                || (TextUtils.equals(themeData.packageName, getPackageName() + ".gn8"))
                || (TextUtils.equals(themeData.packageName, getPackageName() + ".Native"))) {
            deleteIcon.setVisibility(View.GONE);
        }

        // Online themes store likes under their name and local themes under their package name.
        // The stored count falls back to themeData.likeNum or likeFallbackIndex when nothing is
        // stored.
        if (themeData.online) {
            likeNum = ThemeIconLoader.getThemeLikeNum(this, themeData.name, themeData.likeNum);
            isLiked = ThemeIconLoader.getThemeIsLike(this, themeData.name);
        } else {
            likeNum = ThemeIconLoader.getThemeLikeNum(this, themeData.packageName, themeData.likeFallbackIndex);
            isLiked = ThemeIconLoader.getThemeIsLike(this, themeData.packageName);
        }
        // The stored count is kept only when it is 0 or 1 above the base count, since the user's
        // own like adds at most one. Otherwise it is reset to the base and saved. For example, an
        // online base of 120 keeps a stored 121 but resets a stored 125 to 120. Local themes
        // compare against likeFallbackIndex instead.
        if (!themeData.online || (likeNum - themeData.likeNum) > 1 || (likeNum - themeData.likeNum) < 0) {
            if (themeData.online || (likeNum - themeData.likeFallbackIndex) > 1 || (likeNum - themeData.likeFallbackIndex) < 0) {
                if (themeData.online) {
                    likeNum = themeData.likeNum;
                    ThemeIconLoader.setThemeLikeNum(this, themeData.name, likeNum);
                } else {
                    likeNum = themeData.likeFallbackIndex;
                    ThemeIconLoader.setThemeLikeNum(this, themeData.packageName, likeNum);
                }
            }
        }
        likeCountText.setText("" + likeNum);
        // A local theme with a negative likeFallbackIndex hides the counter. Online themes always
        // show it.
        if (themeData.online || themeData.likeFallbackIndex >= 0) {
            likeCountText.setVisibility(View.VISIBLE);
        } else {
            likeCountText.setVisibility(View.GONE);
        }
        // The stored liked state is copied into themeData and picks which heart drawable is shown.
        themeData.liked = isLiked;
        likeIcon.setImageResource(themeData.liked ? R.drawable.ic_love_selected : R.drawable.ic_love);
        likeButton.setOnClickListener(new ThemeApplyLikeListener(this));
        int availableW;
        // The side margins of 74dp and 48dp are removed from the screen width, and the navigation
        // bar height too when a soft bar exists. For example, on a 1080px screen at density 3 with
        // no soft bar, 1080 - 222 - 144 = 714, giving picWidth = 371.
        if (DeviceUtils.hasSoftNavigationBar(getWindowManager())) {
            availableW = StoreConfig.screenWidth - DeviceUtils.dpToPx(this, 74) - DeviceUtils.dpToPx(this, 48)
                    - SystemBarUtils.getNavigationBarHeight(getResources());
        } else {
            availableW = StoreConfig.screenWidth - DeviceUtils.dpToPx(this, 74) - DeviceUtils.dpToPx(this, 48);
        }
        availableWidth = availableW;
        picWidth = (int) (availableW * 0.52);
        // A failing preview is only logged, so the screen still opens without a picture.
        try {
            addPreviewItem();
            updatePreviewImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishIcon.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);

        contentFrame = findViewById(android.R.id.content);
        // Posting defers the first resize until the current layout work has run. previewReady is
        // set just before calling onGlobalLayout directly.
        contentFrame.post(new Runnable() {

            @Override
            public void run() {
                previewReady = true;
                onGlobalLayout();
            }

        });

        // Later layout passes re-run the same size check.
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(this);

        applyFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getPackage returns the package set explicitly on the intent. Broadcasts not
                // aimed at this app are ignored.
                String pkg = intent.getPackage();
                if (!TextUtils.equals(pkg, getPackageName())) {
                    return;
                }
                onThemeApplied(ThemeApplyActivity.this);
            }

        };
        // The action name is built from the package name. The receiver is unregistered in
        // onDestroy.
        registerReceiver(applyFinishReceiver, new IntentFilter(getPackageName() + "_THEME_APPLY_FINISH_ACTION"));
    }

    @Override
    public void onGlobalLayout() {
        if (!previewReady) {
            return;
        }

        if (themePicView != null) {
            int availableW;
            if (DeviceUtils.hasSoftNavigationBar(getWindowManager())) {
                availableW = StoreConfig.screenWidth - DeviceUtils.dpToPx(this, 74)
                        - SystemBarUtils.getNavigationBarHeight(getResources());
            } else {
                availableW = StoreConfig.screenWidth - DeviceUtils.dpToPx(this, 74);
            }
            availableWidth = (int) (availableW - DeviceUtils.dpToPx(this, 48));
            picWidth = (int) (availableWidth * 0.52);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) themePicView.getLayoutParams();
            int width = DeviceUtils.dpToPx(this, 14) + picWidth;
            int height = DeviceUtils.dpToPx(this, 40) + (int) (picWidth * 1.7778);
            // Set only when the size changes, since setting it lays the window out again.
            if (params.width != width || params.height != height) {
                params.width = width;
                params.height = height;
                themePicView.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (themeData.applied) {
            currentIconShape = PrefsManager.getInstance(this).getString2(PrefsManager.getPrefsName(this), "internal_icon_shape", "");
        }
    }

    /**
     * Shows a modal applying dialog, which stays up until onThemeApplied clears it. Online themes
     * are applied immediately by broadcasts and an optional wallpaper task. Local themes go
     * through a delayed poll on the main thread that first sets the package's wallpaper and then
     * broadcasts the apply request.
     */
    public void applyTheme(int position) {
        // Only an applied theme whose selectedIconShape was cleared returns early, for example a
        // second tap after an online apply.
        if (themeData.applied && selectedIconShape == null) {
            return;
        }
        applyingDialog = new LoadingDialog(this,
                R.style.ThemeApplyDialog,
                R.layout.theme_applying_dialog);
        applyingDialog.setMessage(getString(R.string.applying_theme));
        applyingDialog.show();
        // Touches outside the dialog do not cancel it. Together with onBackPressed, this keeps the
        // dialog up until the apply finishes.
        applyingDialog.setCanceledOnTouchOutside(false);

        if (themeData.online) {
            // The theme is marked applied and its package saved before broadcasting. commit writes
            // the "pref_had_change_theme" flag synchronously.
            themeData.applied = true;
            ThemeIconLoader.setThemePackageName(this, themeData.packageName);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
                    "pref_had_change_theme", true).commit();

            String themeFileName = themeData.name;
            // The apply request carries the theme name as the file name plus the whole ThemeItem.
            // A separate broadcast asks for the accent color of the same package.
            Intent intent = new Intent(getPackageName() + ".ACTION_APPLY_THEME");
            intent.putExtra("EXTRA_THEME_FILE_NAME", themeFileName);
            intent.putExtra("EXTRA_THEME_PKG", themeData.packageName);
            intent.putExtra("EXTRA_THEME_NAME", themeData.name);
            intent.putExtra("theme_data", themeData);
            intent.putExtra("position", position);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            Intent accentIntent = new Intent(getPackageName() + ".ACTION_UPDATE_ACCENT");
            accentIntent.putExtra("EXTRA_THEME_PKG", themeData.packageName);
            accentIntent.setPackage(getPackageName());
            sendBroadcast(accentIntent);

            // The trimmed name is used only for the folder paths. The broadcasts above carry the
            // untrimmed name.
            String trimedtheme = themeData.name.trim();

            String themeWallpaperInFile = FileUtils.rootDir + trimedtheme + "/wallpaper.jpg";
            // A wallpaper.jpg under FileUtils.rootDir is preferred, then one under the external
            // storage ".ThemePlay" folder. Either is handed to ThemeWallpaperApplier on
            // TaskExecutor with ThemeDownloadErrorCallback.
            if (FileUtils.fileExists(themeWallpaperInFile)) {
                TaskExecutor.runThenCallback(new ThemeWallpaperApplier(this, themeWallpaperInFile), new ThemeDownloadErrorCallback(this));
            } else {
                try {
                    String trimtheme = Environment.getExternalStorageDirectory().getPath() + "/.ThemePlay/"
                            + trimedtheme
                            + "/wallpaper.jpg";
                    if (FileUtils.fileExists(trimtheme)) {
                        TaskExecutor.runThenCallback(new ThemeWallpaperApplier(this, trimtheme), new ThemeDownloadErrorCallback(this));
                    } else if (themeData.online && themeData.themeId != -1) {
                        int id = themeData.themeId;
                        TaskExecutor.runThenCallback(new ThemeLikeCountCallback(this, id), new ThemeLikeFailCallback(this));
                    }
                } catch (Exception e) {
                    if ((themeData.online) && (themeData.themeId != -1)) {
                        int id = themeData.themeId;
                        TaskExecutor.runThenCallback(new ThemeLikeCountCallback(this, id), new ThemeLikeFailCallback(this));
                    }
                }
            }

            // Clearing the selection makes a repeated applyTheme call on this now-applied theme
            // return at the top.
            selectedIconShape = null;

            return;
        }
        // The local path runs 100ms later on the decor view's handler, on the main thread. If the
        // first pass sets a wallpaper, applyWaiting becomes true and the check repeats after
        // 500ms. On that pass isWallpaperReady returns false, so the broadcast goes out. Without a
        // wallpaper resource, the broadcast goes out on the first pass.
        getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ThemeItem theme = themeData;
                if (isWallpaperReady(theme.packageName)) {
                    applyWaiting = true;
                    getWindow().getDecorView().getHandler().postDelayed(this, 500);
                } else {
                    applyWaiting = false;
                    try {
                        // A theme that is already applied sends nothing and just dismisses the
                        // dialog through onThemeApplied. Either way the theme ends up marked
                        // applied.
                        if (!theme.applied) {
                            Intent intent = new Intent(getPackageName() + ".ACTION_APPLY_THEME");
                            intent.putExtra("EXTRA_THEME_PKG", theme.packageName);
                            intent.putExtra("EXTRA_THEME_NAME", theme.name);
                            // Shape extras are attached only while a shape is selected. After an
                            // online apply it is null and they are left out.
                            if (selectedIconShape != null) {
                                intent.putExtra("EXTRA_THEME_ICONSHAPE", selectedIconShape);
                                intent.putExtra("EXTRA_THEME_ICONSHAPE_FILL_ALL", fillAllIconShape);
                            }
                            intent.setPackage(getPackageName());
                            intent.putExtra("theme_data", themeData);
                            intent.putExtra("position", position);
                            sendBroadcast(intent);
                        } else {
                            onThemeApplied(ThemeApplyActivity.this);
                        }
                        theme.applied = true;
                    } catch (Exception ignored) {

                    }
                }
            }
        }, 100);
    }

    /**
     * Chooses the preview source. Local themes use their package resources, falling back to the
     * app icon. Online themes load previewUrl with Picasso. Anything else maps the package name to
     * a drawable bundled in this app. Each path also blurs a matching image or color into the
     * downloadRoot background.
     */
    private void updatePreviewImage() {
        if (!themeData.online) {
            Bitmap preview = loadPreviewBitmap(themeData.packageName);
            // CENTER_INSIDE is the default here. Only a real, not-yet-loaded preview is switched
            // to FIT_XY below.
            themePicView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (preview != null) {
                // loaded package will not be blurred
                if (loadedPackages.contains(themeData.packageName)) {
                    themePicView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    themePicView.setImageBitmap(preview);
                    fillPreviewColor(iconBgColor);
                } else {
                    themePicView.setScaleType(ImageView.ScaleType.FIT_XY);
                    themePicView.setImageBitmap(preview);
                    PermissionUtils.blurInto(preview, downloadRoot, 16, 2);
                }
            } else {
                // have no theme preview, fall back to app icon
                if (packageManager != null) {
                    try {
                        // An uninstalled package is only logged, and the image view stays empty.
                        ApplicationInfo ai = packageManager.getPackageInfo(themeData.packageName, 0).applicationInfo;
                        if (ai != null) {
                            Drawable d = ai.loadIcon(packageManager);
                            if (d != null) {
                                themePicView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                fillPreviewColor(iconBgColor);
                                themePicView.setImageDrawable(d);
                                // Only bitmap icons are cached and marked as loaded. Other
                                // drawable types are shown but not remembered.
                                if (d instanceof BitmapDrawable) {
                                    Bitmap[] v = new Bitmap[1];
                                    v[0] = ((BitmapDrawable) d).getBitmap();
                                    bitmapCache.put(themeData.packageName, v);
                                    loadedPackages.add(themeData.packageName);
                                }
                            } else {
                                themePicView.setImageDrawable(placeholderDrawable);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    themePicView.setImageDrawable(placeholderDrawable);
                }
            }
        } else if (themeData.previewUrl != null) {
            // The placeholder shows until the first preview arrives, and the request is given high
            // priority.
            RequestCreator i = Picasso.get()
                    .load(themeData.previewUrl);
            i.placeholder(placeholderDrawable);
            i.priority(Picasso.Priority.HIGH);
            i.into(new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

                @Override
                public void onBitmapLoaded(final Bitmap b, Picasso.LoadedFrom from) {
                    int w = b.getWidth();
                    int h = b.getHeight();
                    themePicView.setImageBitmap(b);
                    // The background is blurred from the first preview only.
                    applyBlurBackground(ThemeApplyActivity.this, b);
                    // With at least two preview URLs, the second one replaces the first in the
                    // image view once it loads. The blurred background is left as it was.
                    if(themeData.previews != null && themeData.previews.size() > 1) {
                        Picasso.get()
                                .load(themeData.previews.get(1))
                                .into(new Target() {

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }

                                    @Override
                                    public void onBitmapLoaded(final Bitmap b, Picasso.LoadedFrom from) {
                                        themePicView.setImageBitmap(b);
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    }
                                });
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }
            });

        } else {
            // Built-in theme packages are listed explicitly. Any non-null package name without
            // "launcher" in it also qualifies. A null package name fails every test here, so it
            // never reaches the switch.
            if (TextUtils.equals("com.oro.launcher.Native", themeData.packageName) || TextUtils.equals("com.oro.launcher.o", themeData.packageName)
                    || TextUtils.equals("com.oro.launcher.o.round", themeData.packageName)
                    || TextUtils.equals("com.oro.launcher.o.teardrop", themeData.packageName)
                    || TextUtils.equals("com.oro.launcher.o.s8", themeData.packageName)
                    || TextUtils.equals("com.oro.launcher.o.s8_no_unity", themeData.packageName)
                    || TextUtils.equals("com.oro.launcher.o.ios", themeData.packageName)
                    || TextUtils.equals("com.oro.launcher.o.square", themeData.packageName)
                    || TextUtils.equals("com.oro.launcher.color_theme", themeData.packageName)
                    || TextUtils.equals("launcher.pie.launcher.AndroidP", themeData.packageName)
                    || TextUtils.equals("launcher.pie.launcher.Native", themeData.packageName)
                    || TextUtils.equals("launcher.pie.launcher.Android_ROUND", themeData.packageName)
                    || TextUtils.equals("launcher.mi.launcher.v2.AndroidP", themeData.packageName)
                    || TextUtils.equals("launcher.mi.launcher.v2.Native", themeData.packageName)
                    || TextUtils.equals("launcher.mi.launcher.v2.Android_ROUND", themeData.packageName)
                    || TextUtils.equals("launcher.mi.launcher.v2.Mi10", themeData.packageName)
                    || TextUtils.equals("launcher.mi.launcher.v2.Mi10_UNBOUNDED", themeData.packageName)
                    || TextUtils.equals(getPackageName() + ".love_biz", themeData.packageName)
                    || TextUtils.equals(getPackageName() + ".love_simple", themeData.packageName)
                    || TextUtils.equals(getPackageName() + ".love_color", themeData.packageName)
                    || TextUtils.equals(getPackageName() + ".love_lux", themeData.packageName)
                    || TextUtils.equals(getPackageName() + ".galaxy_star", themeData.packageName)
                    || TextUtils.equals(getPackageName() + ".xz_aries", themeData.packageName)
                    || TextUtils.equals(themeData.packageName, getPackageName() + ".galaxy")
                    || TextUtils.equals(themeData.packageName, "launcher.mi.launcher.v2.Mi10_UNBOUNDED")
                    || TextUtils.equals(themeData.packageName, "launcher.note10.launcher.Android_ROUND")
                    || TextUtils.equals(themeData.packageName, "launcher.note10.launcher.Native")
                    || TextUtils.equals(themeData.packageName, "launcher.note10.launcher.galaxy")
                    || TextUtils.equals(themeData.packageName, "launcher.d3d.launcher.3dLive")
                    || TextUtils.equals(themeData.packageName, "launcher.d3d.launcher.Native")
                    || TextUtils.equals(themeData.packageName, "launcher.d3d.effect.launcher.3dLive")
                    || TextUtils.equals(themeData.packageName, "launcher.d3d.effect.launcher.Native")
                    || TextUtils.equals(themeData.packageName, getPackageName() + ".sy")
                    || TextUtils.equals(themeData.packageName, getPackageName() + ".galaxy")
                    || TextUtils.equals(themeData.packageName, getPackageName() + ".n4d")
                    || TextUtils.equals(themeData.packageName, getPackageName() + ".Native")
                    || TextUtils.equals(themeData.packageName, getPackageName() + ".gn8")
                    || (themeData.packageName != null && themeData.packageName.contains("launcher") == false)) {
                try {
                    themePicView.setScaleType(ImageView.ScaleType.FIT_XY);
                    int imgupdate;
                    // Maps built-in package names to bundled drawable names. getIdentifier gives 0
                    // for a missing name, and getDrawable(0) then throws, which the catch below
                    // logs. Only unmatched names get -1 and skip drawing.
                    switch (themeData.packageName) {
                        case "launcher.d3d.launcher.Native":
                        case "com.oro.launcher.Native":
                        case "launcher.pie.launcher.Native":
                        case "launcher.mi.launcher.v2.Native":
                        case "launcher.note10.launcher.Native":
                        case "launcher.d3d.effect.launcher.Native":
                            imgupdate = getResources().getIdentifier("theme_preview_native", "drawable", getPackageName());
                            break;
                        case "com.oro.launcher.o":
                            imgupdate = getResources().getIdentifier("theme_preview_android_o", "drawable", getPackageName());
                            break;
                        case "com.oro.launcher.o.round":
                        case "launcher.pie.launcher.Android_ROUND":
                        case "launcher.mi.launcher.v2.Android_ROUND":
                        case "launcher.note10.launcher.Android_ROUND":
                            imgupdate = getResources().getIdentifier("theme_preview_android_o_round", "drawable", getPackageName());
                            break;
                        case "com.oro.launcher.o.teardrop":
                            imgupdate = getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", getPackageName());
                            break;
                        case "com.oro.launcher.o.square":
                            imgupdate = getResources().getIdentifier("theme_preview_android_square", "drawable", getPackageName());
                            break;
                        case "com.oro.launcher.o.s8":
                            imgupdate = getResources().getIdentifier("theme_preview_android_s8", "drawable", getPackageName());
                            break;
                        case "com.oro.launcher.o.s8_no_unity":
                            imgupdate = getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", getPackageName());
                            break;
                        case "com.oro.launcher.o.ios":
                            imgupdate = getResources().getIdentifier("theme_preview_android_ios", "drawable", getPackageName());
                            break;
                        case "launcher.pie.launcher.AndroidP":
                        case "launcher.mi.launcher.v2.AndroidP":
                            imgupdate = getResources().getIdentifier("theme_preview_android_p", "drawable", getPackageName());
                            break;
                        case "launcher.mi.launcher.v2.Mi10":
                            imgupdate = getResources().getIdentifier("theme_preview_mi10", "drawable", getPackageName());
                            break;
                        case "launcher.mi.launcher.v2.Mi10_UNBOUNDED":
                            imgupdate = getResources().getIdentifier("theme_preview_mi10_unbounded", "drawable", getPackageName());
                            break;
                        case "launcher.note10.launcher.galaxy":
                            imgupdate = getResources().getIdentifier("theme_preview_galaxy", "drawable", getPackageName());
                            break;

                        case "launcher.d3d.launcher.3dLive":
                        case "launcher.d3d.effect.launcher.3dLive":
                            imgupdate = getResources().getIdentifier("theme_preview_3d", "drawable", getPackageName());
                            break;
                        default:
                            imgupdate = -1;
                            break;
                    }
                    // Names built from getPackageName() cannot be switch cases, so they are
                    // matched here. A match overrides the value chosen by the switch.
                    if (TextUtils.equals(getPackageName() + ".Native", themeData.packageName)) {
                        imgupdate = getResources().getIdentifier("theme_preview_native", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".sy", themeData.packageName)) {
                        imgupdate = getResources().getIdentifier("theme_preview_sy", "drawable", getPackageName());

                    } else if (TextUtils.equals(getPackageName() + ".n4d", themeData.packageName)) {
                        imgupdate = getResources().getIdentifier("theme_preview_4d", "drawable", getPackageName());

                    } else if (TextUtils.equals(getPackageName() + ".gn8", themeData.packageName)) {
                        imgupdate = getResources().getIdentifier("theme_preview_gn8", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".love_biz", themeData.packageName)) {
                        imgupdate = getResources().getIdentifier("theme_preview_love_biz", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".love_simple", themeData.packageName)) {
                        imgupdate = getResources().getIdentifier("theme_preview_love_simple", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".love_color", themeData.packageName)) {
                        imgupdate = getResources().getIdentifier("theme_preview_love_color", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".love_lux", themeData.packageName)) {
                        imgupdate = getResources().getIdentifier("theme_preview_love_lux", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".galaxy_star", themeData.packageName)) {
                        imgupdate = getResources().getIdentifier("theme_preview_galaxy_star", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".xz_aries", themeData.packageName)) {
                        imgupdate = getResources().getIdentifier("theme_preview_xz_baiyang", "drawable", getPackageName());
                    } else if (TextUtils.equals(themeData.packageName, getPackageName() + ".galaxy")) {
                        imgupdate = getResources().getIdentifier("theme_preview_galaxy", "drawable", getPackageName());
                    }
                    if (imgupdate != -1) {
                        Drawable d = getResources().getDrawable(imgupdate);
                        themePicView.setImageDrawable(d);
                        // The drawable is cast to BitmapDrawable so its bitmap can be blurred. Any
                        // other drawable type throws and is logged by the catch.
                        applyBlur(((BitmapDrawable) d).getBitmap());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * A static entry point so the anonymous Picasso target can reach the private applyBlur on a
     * given activity.
     */
    static void applyBlurBackground(ThemeApplyActivity a, Bitmap b) {
        a.applyBlur(b);
    }

    private void applyBlur(Bitmap b) {
        // Uses the same blur arguments as every other background blur in this class.
        PermissionUtils.blurInto(b, downloadRoot, 16, 2);
    }

    /**
     * Blurs a 200×800 bitmap filled with one color, so the background becomes a plain tint
     * matching the icon background color.
     */
    private void fillPreviewColor(int color) {
        Bitmap bl = Bitmap.createBitmap(200, 800, Bitmap.Config.ARGB_8888);
        bl.eraseColor(color);
        PermissionUtils.blurInto(bl, downloadRoot, 16, 2);
    }

    /**
     * Must run before updatePreviewImage, which dereferences themePicView. The initial size uses
     * the picWidth computed in onCreate, and onGlobalLayout may resize it later.
     */
    private void addPreviewItem() {
        picItemView = View.inflate(this, R.layout.theme_download_theme_pic_item, null);
        themePicView = (ImageView) picItemView.findViewById(R.id.theme_pic);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) themePicView.getLayoutParams();
        params.width = DeviceUtils.dpToPx(this, 14) + picWidth;
        params.height = DeviceUtils.dpToPx(this, 40) + (int) (picWidth * 1.7778);
        themePicView.setLayoutParams(params);
        picContainer.addView(picItemView);
    }

    /**
     * Returns the cached preview when present. Otherwise it resolves one from the theme package's
     * resources and caches it. If the package is not installed, this app's own resources are
     * searched instead.
     */
    private Bitmap loadPreviewBitmap(String packageName) {
        Context remoteContext = null;
        Bitmap[] bitmaps = bitmapCache.get(packageName);
        if (bitmaps == null) {
            try {
                remoteContext = createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                remoteContext = this;
            }
            if (remoteContext == null) {
                return null;
            }
            // The cache slot is stored before decoding. A decode that yields null therefore leaves
            // an entry with a null slot.
            bitmaps = new Bitmap[1];
            bitmapCache.put(packageName, bitmaps);
        }
        if (bitmaps[0] == null) {
            Resources remoteRes = remoteContext.getResources();
            // The theme can name its preview drawable through a "theme_preview1" string resource.
            // That name is checked before the fixed PREVIEW_NAMES list.
            int strId = remoteRes.getIdentifier("theme_preview1", "string", remoteContext.getPackageName());
            int previewId = 0;
            if (strId > 0) {
                String previewName = remoteRes.getString(strId);
                previewId = remoteRes.getIdentifier(previewName, "drawable", remoteContext.getPackageName());
            }

            if (previewId == 0) {
                // theme preview file maybe does not match, we check another possible preview names
                for (String name : PREVIEW_NAMES) {
                    previewId = remoteRes.getIdentifier(name, "drawable", remoteContext.getPackageName());
                    if (previewId > 0) {
                        break;
                    }
                }
            }

            // previewId may still be 0 when no name resolved. picWidth and availableWidth are
            // passed as the size bounds.
            bitmaps[0] = PermissionUtils.decodeResource(
                    remoteRes, previewId, picWidth, availableWidth);
        }
        return bitmaps[0];
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The layout listener and the apply receiver are dropped here. An unregister failure is
        // swallowed so teardown continues.
        contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        try {
            unregisterReceiver(applyFinishReceiver);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Static so the receiver and the apply poll can both call it. It acts only while
     * applyingDialog is set, so a repeated call shows no second toast. Clearing the field lets
     * back presses work again.
     */
    static void onThemeApplied(ThemeApplyActivity activity) {
        if (activity.applyingDialog != null) {
            try {
                activity.applyingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.applyingDialog = null;
            FileUtils.makeToastText(activity, "Theme applied, go back to desktop to use", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 414 returns the icon-shape choice. A missing shape key yields "" and a
        // missing fill flag yields false.
        if (resultCode == RESULT_OK && requestCode == 414) {
            // theme iconshape
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    selectedIconShape = bundle.getString("EXTRA_THEME_ICONSHAPE", "");
                    fillAllIconShape = data.getBooleanExtra("EXTRA_THEME_ICONSHAPE_FILL_ALL", false);
                }
            }
        }
    }

    /**
     * Returns true only when it has just set the theme package's wallpaper. The drawable is named
     * by the package's "theme_wallpaper" string resource. While applyWaiting is set it never sets
     * the wallpaper. Any failure, such as the package not being installed, is logged and returns
     * false, so applyTheme broadcasts at once.
     */
    protected boolean isWallpaperReady(String pkgName) {
        boolean ret = false;
        try {
            Context remoteContext = createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            Resources remoteRes = remoteContext.getResources();
            int nameId = remoteRes.getIdentifier("theme_wallpaper", "string", pkgName);
            if (nameId > 0) {
                String name = remoteRes.getString(nameId);
                int wallpaperResId = remoteRes.getIdentifier(name, "drawable", pkgName);
                if (wallpaperResId > 0 && !applyWaiting) {
                    DeviceUtils.setWallpaperFromResource(this, remoteRes, wallpaperResId);
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
