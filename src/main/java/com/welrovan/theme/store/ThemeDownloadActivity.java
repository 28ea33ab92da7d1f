/*
 * Shows one store theme's preview images and like count, downloads the theme's zip, and applies
 * the theme. onCreate reads a ThemeItem from the "theme_data" intent extra, fills in the title and
 * like state, and feeds up to three Picasso-loaded previews into a ViewPager. The DownLoadButton
 * reports taps through onButtonClick. In state 0, a DownloadTask saves the zip under
 * themeData.localPath, reports progress, moves the button to state 2 and unpacks the zip with
 * ZipExtractTask. In state 2, applyTheme sends the apply broadcasts, shows a blocking dialog and
 * sets a wallpaper from the unpacked folder. The receiver registered in onCreate dismisses that
 * dialog, and onDestroy unregisters it.
 */
package com.welrovan.theme.store;

import com.welrovan.sidebar.utils.SystemBarUtils;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.oreo.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import app.system.ThemePrefs;
import app.theme.icon.PermissionUtils;
import app.theme.icon.ThemeIconLoader;
import app.launcher.prefs.PrefsManager;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.prime.PrimeDialog;
import com.welrovan.theme.store.prime.RateTimer;
import com.welrovan.theme.store.preview.ThemePagerAdapter;
import com.welrovan.theme.store.util.DeviceUtils;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.FileUtils2;
import com.welrovan.theme.store.util.LoadingDialog;
import com.welrovan.theme.store.util.ZipExtractTask;

/**
 * Serves both as the click listener for the close icon and as the DownLoadButton's state listener,
 * so download and apply both start from onButtonClick.
 */
public class ThemeDownloadActivity extends AppCompatActivity implements View.OnClickListener, DownLoadButton.DownloadStateListener {
    /**
     * Present only in some layouts. When it is found it is hidden at once and wired to
     * IconShapeClickListener.
     */
    private Button iconShapeButton;
    /**
     * Set to the empty string on every onResume and compared with iconShape to decide whether the
     * exit prompt may appear.
     */
    String themeKey;

    /**
     * Registered in onCreate for the apply-finished action and unregistered in onDestroy.
     */
    private BroadcastReceiver applyFinishReceiver;

    /**
     * Set in applyTheme and set back to null by dismissApplyDialog. While it is non-null the back
     * key does nothing.
     */
    private LoadingDialog applyDialog;
    /**
     * Holds one slot per preview URL, filled with null first and replaced as each load finishes.
     * The same list is handed to ThemePagerAdapter.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Only its pending callbacks are ever cleared: in onCreate when offline, and in onDestroy.
     */
    Handler handler = new Handler();
    ThemeItem themeData;
    private DownLoadButton downloadButton;
    /**
     * Like count shown on screen. onCreate keeps it equal to the server count or one above it.
     */
    int likeCount;
    boolean isLiked;
    TextView likeNum;
    ImageView loveIcon;

    private ImageView wallpaperIcon;

    private TextView titleText;

    private LinearLayout titleLayout;

    LinearLayout downloadRoot;

    private LinearLayout picContainer;

    private int picHeight;

    private LinearLayout likeButton;
    private LinearLayout finishButton;
    Context context;
    /**
     * At most three URLs, taken from themeData.previews after the filtering in onCreate.
     */
    String[] previewUrls;

    private TextView themeName;
    /**
     * True only when this app's package name equals one fixed value. In that case prime themes
     * skip the prime-screen gate.
     */
    boolean isLauncherD3d;

    /**
     * Set once the exit prompt has been shown or a theme has been applied, so the prompt is not
     * offered after either.
     */
    boolean promptShown = false;
    boolean canPrompt = false;
    /**
     * Empty until the icon shape picker returns a result with request code 414.
     */
    private String iconShape = "";
    private Boolean iconShapeFillAll;

    /**
     * Takes the result of the picker started by startIconShapeActivity. Any other request code, a
     * non-OK result, a null intent or null extras leave iconShape and iconShapeFillAll unchanged.
     * The shape defaults to "" and fill-all to false when absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 414 && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                iconShape = extras.getString("EXTRA_THEME_ICONSHAPE", "");
                iconShapeFillAll = data.getBooleanExtra("EXTRA_THEME_ICONSHAPE_FILL_ALL", false);
            }
        }
    }

    /**
     * Clears pending handler work and unregisters the receiver. The exception unregisterReceiver
     * throws for a receiver that was never registered is swallowed, so this also works if onCreate
     * stopped early. Finally it releases this activity's PermissionUtils state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        try {
            unregisterReceiver(this.applyFinishReceiver);
        } catch (Exception e) {
        }
        PermissionUtils.release(this);
    }

    /**
     * Called by the apply-finished receiver and does nothing unless the dialog exists and is
     * showing. The field is set to null only after dismiss succeeds, but the success toast is
     * shown even if dismiss threw.
     */
    static void dismissApplyDialog(ThemeDownloadActivity preview) {
        ProgressDialog loadingDialog = preview.applyDialog;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                preview.applyDialog.dismiss();
                preview.applyDialog = null;
            } catch (Exception e) {
            }
            FileUtils.makeToastText(preview, "Theme applied, go back to desktop to use", 0).show();
        }
    }

    /**
     * Pairs with the analytics call in onResume so session time is tracked.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reset on each return to the screen, so the exit-prompt check compares against the empty
        // string.
        this.themeKey = "";
    }

    /**
     * Returns at once when themeData.applying is already set, so repeated taps send no second pair
     * of broadcasts.
     */
    final void applyTheme() {
        ThemeItem data = themeData;
        if (data.applying) {
            return;
        }
        data.applying = true;
        // This first broadcast carries only the package name, and setPackage limits delivery to
        // this app.
        Intent intent = new Intent("action_download_and_apply_theme");
        intent.putExtra("extra_theme_package_name", themeData.packageName);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // Style 0 is the spinner style and gravity 17 is centre. With cancelable and
        // cancel-on-outside-touch both off, only dismissApplyDialog closes the dialog.
        applyDialog = new LoadingDialog(context, R.style.ThemeApplyDialog, R.layout.theme_applying_dialog);
        applyDialog.setProgressStyle(0);
        applyDialog.setCancelable(true);
        applyDialog.setGravity(17);
        applyDialog.setCancelable(false);
        applyDialog.setCanceledOnTouchOutside(false);
        applyDialog.show();
        // The action name is built from this app's package. The same package prefix is used for
        // the finish action the receiver listens for.
        Intent applyIntent = new Intent(getPackageName() + ".ACTION_APPLY_THEME");
        applyIntent.putExtra("EXTRA_THEME_FILE_NAME", themeData.name);
        applyIntent.putExtra("EXTRA_THEME_PKG", themeData.packageName);
        applyIntent.putExtra("EXTRA_THEME_NAME", themeData.name);
        applyIntent.setPackage(getPackageName());
        sendBroadcast(applyIntent);
        // Wallpaper lookup order is rootDir/<trimmed name>/wallpaper.jpg, then .png, then the same
        // .jpg under a folder in external storage. For example, the name " Ocean " gives rootDir +
        // "Ocean/wallpaper.jpg". The first match is applied on a background task; if none exists
        // the wallpaper is left alone.
        String trimmedName = themeData.name.trim();
        String jpgPath = FileUtils.rootDir + trimmedName + "/wallpaper.jpg";
        String pngPath = FileUtils.rootDir + trimmedName + "/wallpaper.png";
        if (FileUtils.fileExists(jpgPath)) {
            applyWallpaper(jpgPath);
        } else if (FileUtils.fileExists(pngPath)) {
            applyWallpaper(pngPath);
        } else {
            try {
                // Errors reaching external storage are ignored, so this last fallback can never
                // stop the apply.
                String legacyPath = Environment.getExternalStorageDirectory().getPath() + "/.ThemePlay/" + trimmedName + "/wallpaper.jpg";
                if (FileUtils.fileExists(legacyPath)) {
                    applyWallpaper(legacyPath);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Back is ignored while the apply dialog is up. Otherwise it either shows the prime prompt or
     * leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (applyDialog != null) {
            return;
        }
        // While themeKey still holds the "" set in onResume, this passes once a non-empty icon
        // shape has come back. canPrompt is cleared before the dialog opens so it cannot stack.
        if (!TextUtils.equals(themeKey, iconShape) && !promptShown && canPrompt) {
            canPrompt = false;
            PrimeDialog dialog = new PrimeDialog(this);
            dialog.setListener(new BackConfirmListener(this, dialog));
            dialog.show();
            promptShown = true;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the close icon is handled. It uses the same prompt rule as back, but exits through
     * finish() instead of the default back handling.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.finish_icon) {
            if (!TextUtils.equals(themeKey, iconShape) && !promptShown && canPrompt) {
                canPrompt = false;
                PrimeDialog dialog = new PrimeDialog(this);
                dialog.setListener(new BackConfirmListener(this, dialog));
                dialog.show();
                promptShown = true;
            } else {
                finish();
            }
        }
    }

    /**
     * Holds the activity weakly so a pending task does not keep a closed screen alive. No
     * wallpaper is set once the activity is gone or finishing. Only the first path argument is
     * used.
     */
    private static class ApplyWallpaperTask extends AsyncTask<String, Void, Void> {

        private WeakReference<ThemeDownloadActivity> activityRef;

        ApplyWallpaperTask(ThemeDownloadActivity preview) {
            this.activityRef = new WeakReference<>(preview);
        }

        @Override
        protected Void doInBackground(String... wallpaperPaths) {
            ThemeDownloadActivity preview = this.activityRef.get();
            if (preview != null && !preview.isFinishing()) {
                ThemeWallpaperApplier.apply(preview, wallpaperPaths[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Activity preview = this.activityRef.get();
            if (preview != null && !preview.isFinishing()) {
                super.onPostExecute(result);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FileUtils2.init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_download_activity);
        // On API 21+ the translucent status flag is cleared again and replaced by a transparent
        // status bar drawn by the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
        // Value 1 locks the screen to portrait.
        setRequestedOrientation(1);
        // Being offline only shows a toast. Setup continues so the screen still opens.
        if (!DeviceUtils.isNetworkAvailable(getApplicationContext())) {
            this.handler.removeCallbacksAndMessages(null);
            FileUtils.makeToastRes(this, R.string.network_error, 0).show();
        }
        this.context = this;
        this.titleLayout = (LinearLayout) findViewById(R.id.wallpaper_each_category_title);
        this.wallpaperIcon = (ImageView) findViewById(R.id.wallpaper_each_category_title_icon);
        this.titleText = (TextView) findViewById(R.id.wallpaper_each_category_title_text);
        this.picContainer = (LinearLayout) findViewById(R.id.theme_pic_container);
        this.themeName = (TextView) findViewById(R.id.theme_name);
        this.loveIcon = (ImageView) findViewById(R.id.ic_love);
        this.likeNum = (TextView) findViewById(R.id.theme_like_num);
        this.downloadButton = (DownLoadButton) findViewById(R.id.theme_download_button);
        this.finishButton = (LinearLayout) findViewById(R.id.finish_icon);
        this.likeButton = (LinearLayout) findViewById(R.id.theme_like);
        this.downloadRoot = (LinearLayout) findViewById(R.id.download_root);
        Button button = (Button) findViewById(R.id.theme_change_iconshape);
        this.iconShapeButton = button;
        if (button != null) {
            // Value 8 hides the button without keeping its space. The download button text is then
            // set to 15sp.
            button.setVisibility(8);
            this.downloadButton.setTextSize(15.0f);
            this.iconShapeButton.setOnClickListener(new IconShapeClickListener(this));
        }
        ((LinearLayout.LayoutParams) this.downloadButton.getLayoutParams()).width = (getResources().getDisplayMetrics().widthPixels
                - DeviceUtils.dpToPx(this, 15.0f) * 2) / 5 * 2;
        // The extra must be present, since every later step dereferences themeData.
        this.themeData = (ThemeItem) getIntent().getSerializableExtra("theme_data");
        this.titleText.setText(themeData.name);
        this.themeName.setText(themeData.name);
        this.downloadButton.setIconUrl(themeData.iconUrl);
        // An empty zip URL is only reported to analytics. A later download tap then falls into the
        // network-error toast in onButtonClick.
        if (TextUtils.isEmpty(themeData.zipUrl)) {
            MobclickAgent.reportError(this, "\u7a7a\u7684\u4e3b\u9898\u4e0b\u8f7d\u94fe\u63a5 " + themeData.name);
        }
        // Copies the list so removing an entry leaves themeData.previews untouched; with three
        // or more previews the second is dropped.
        ArrayList<String> previews = new ArrayList<>(themeData.previews);
        if (previews.size() >= 3) {
            previews.remove(1);
        }
        // At most the first three previews are shown.
        this.previewUrls = new String[Math.min(3, previews.size())];
        for (int i = 0; i < 3 && i < previews.size(); i++) {
            this.previewUrls[i] = previews.get(i);
        }
        this.likeCount = ThemeIconLoader.getThemeLikeNum(this, themeData.name, themeData.likeNum);
        this.isLiked = ThemeIconLoader.getThemeIsLike(this, themeData.name);
        // The stored like count may sit at most one above the server count in themeData.likeNum
        // (the user's own like); anything else, including a lower stored value, is reset to the
        // server count and saved.
        int dis = this.likeCount - themeData.likeNum;
        if (dis > 1 || dis < 0) {
            this.likeCount = themeData.likeNum;
            ThemeIconLoader.setThemeLikeNum(this, themeData.name, this.likeCount);
        }
        this.likeNum.setText("" + this.likeCount);
        themeData.liked = this.isLiked;
        this.loveIcon.setImageResource(this.isLiked ? R.drawable.ic_love_selected : R.drawable.ic_love);
        this.likeButton.setOnClickListener(new LikeClickListener(this));
        // Height left after the navigation bar, the status bar and two fixed bars of 74dp and
        // 43dp.
        this.picHeight = StoreConfig.screenHeight - SystemBarUtils.getNavigationBarHeight(getResources())
                - SystemBarUtils.getStatusBarHeight(this) - DeviceUtils.dpToPx(this, 74.0f)
                - DeviceUtils.dpToPx(this, 43.0f);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        // The first entry of the full preview list, not of previewUrls, is loaded at 100x100 in
        // the two-byte RGB_565 format for the title icon.
        if (PermissionUtils.isNotEmpty(themeData.previews)) {
            String icon = themeData.previews.get(0);
            if (!TextUtils.isEmpty(icon)) {
                RequestCreator request = Picasso.get().load(icon);
                request.config(Bitmap.Config.RGB_565);
                request.resize(100, 100);
                request.into(new WallpaperIconTarget(this));
            }
        }
        // Uses the system display metrics. aspectRate is height over width: 2160x1080 gives 2.0,
        // and 1920x1080 gives about 1.78.
        DisplayMetrics dis_metrics = Resources.getSystem().getDisplayMetrics();
        int fullWidth = dis_metrics.widthPixels;
        int fullHeight = dis_metrics.heightPixels;
        float aspectRate = (float) fullHeight / fullWidth;
        // Page height passed to each preview target. Unlike picHeight, it keeps the navigation bar
        // height.
        int viewHeight = fullHeight - SystemBarUtils.getStatusBarHeight(this)
                - DeviceUtils.dpToPx(this, 43.0f) - DeviceUtils.dpToPx(this, 74.0f);
        ThemePagerAdapter adapter = new ThemePagerAdapter(this, this.bitmaps);
        // One null placeholder per preview is added before its load starts, so PreviewLoadTarget
        // can put its bitmap at its index whatever order the loads finish in.
        for (int index = 0; index < this.previewUrls.length; index++) {
            this.bitmaps.add(null);
            RequestCreator request = Picasso.get().load(this.previewUrls[index]);
            request.priority(Picasso.Priority.HIGH);
            request.into(new PreviewLoadTarget(this, index, adapter, viewHeight, fullWidth, viewPager));
        }
        float density;
        float marginDp;
        // Screens up to 1.8 tall get a 13dp page margin and taller ones 10dp. At density 3 that is
        // 39px or 30px.
        if (aspectRate <= 1.8f) {
            density = getResources().getDisplayMetrics().density;
            marginDp = 13.0f;
        } else {
            density = getResources().getDisplayMetrics().density;
            marginDp = 10.0f;
        }
        viewPager.setPageMargin((int) (density * marginDp));
        viewPager.setAdapter(adapter);
        this.finishButton.setOnClickListener(this);
        this.downloadButton.setDownloadStateListener(this);
        this.isLauncherD3d = "launcher.d3d.launcher".equals(getPackageName());
        // Sent once the launcher has finished applying the theme
        registerReceiver(this.applyFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getPackage(), ThemeDownloadActivity.this.getPackageName())) {
                    ThemeDownloadActivity.dismissApplyDialog(ThemeDownloadActivity.this);
                }
            }
        }, new IntentFilter(getPackageName() + "_THEME_APPLY_FINISH_ACTION"));
        // Runs only for one fixed package name. A RateTimer time of -1 means no click was
        // recorded.
        if (getPackageName().equals("com.winner.launcher")) {
            boolean rated;
            // A free-prime click more than 10 seconds ago counts as rated and wins over a no-ad
            // click. For example, a click 25,000 ms ago logs "25" seconds. A no-ad click is
            // checked only when this test fails.
            if (RateTimer.freePrimeClickTime != -1L && System.currentTimeMillis() - RateTimer.freePrimeClickTime > 10000L) {
                ThemePrefs.onEvent(this, "new_rating_free_prime_click_rate_sec_p", "" + ((System.currentTimeMillis() - RateTimer.freePrimeClickTime) / 1000L));
                rated = true;
            } else if (RateTimer.noAdClickTime == -1L || System.currentTimeMillis() - RateTimer.noAdClickTime <= 10000L) {
                rated = false;
            } else {
                ThemePrefs.onEvent(this, "new_rating_noad_user_click_rate_sec_p", "" + ((System.currentTimeMillis() - RateTimer.noAdClickTime) / 1000L));
                rated = true;
            }
            // Once rated, the prime-rate flag is turned off in prefs and a .rate_prime marker file
            // is created under the theme directory. A failure to create it is only logged.
            if (rated) {
                PrefsManager.getInstance(this).saveBoolean("launcher_extra_pre_name", "show_prime_rate_flag", false);
                File rateFlag = new File(FileUtils.getThemeDir() + "/.rate_prime/");
                if (!rateFlag.exists()) {
                    try {
                        rateFlag.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both times are reset so a click is counted at most once, then RateTimer records this
            // visit.
            RateTimer.freePrimeClickTime = -1L;
            RateTimer.noAdClickTime = -1L;
            RateTimer.record(this);
        }
    }

    /**
     * Checks the network before anything else, so even an apply tap needs a connection. State 0
     * downloads, state 2 applies, and any other state, such as 1 during a download, is ignored.
     */
    @Override
    public void onButtonClick(View view, int state) {
        if (!DeviceUtils.isNetworkAvailable(getApplicationContext())) {
            FileUtils.makeToastRes(this, R.string.network_error, 0).show();
            return;
        }
        if (state == 0) {
            boolean primeTheme = themeData.isPrime;
            // Prime themes open the prime screen instead of downloading, unless the special
            // package flag is set or the user is already prime.
            if (themeData.isPrime && !isLauncherD3d && !KKStoreTabHostActivity.isPrimeUser) {
                openPrimeActivity(this);
                return;
            }
            if (DeviceUtils.isNetworkAvailable(getApplicationContext()) && !TextUtils.isEmpty(themeData.zipUrl)) {
                // Starts only while the button still reports state 0. onPreExecute runs during
                // executeOnExecutor and moves it to 1, so a second tap cannot start a second task.
                if (downloadButton.getState() == 0) {
                    new DownloadTask(themeData.zipUrl, themeData.localPath, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            } else {
                FileUtils.makeToastRes(this, R.string.network_error, 0).show();
            }
        } else if (state == 2) {
            applyTheme();
            // Marking the prompt as shown after applying means leaving the screen skips the prime
            // prompt.
            this.promptShown = true;
        }
    }

    /**
     * Runs ApplyWallpaperTask on the shared thread pool, off the main thread.
     */
    public void applyWallpaper(String wallpaperPath) {
        new ApplyWallpaperTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperPath);
    }

    /**
     * The result is the number of bytes copied, 0 when a file of the expected size already exists,
     * or -1 on any failure.
     */
    class DownloadTask extends AsyncTask<Void, Integer, Long> {
        /**
         * bytesWritten grows with each chunk written by ProgressOutputStream. contentLength comes
         * from the response header and is -1 when the length is unknown.
         */
        private int bytesWritten = 0;
        private int contentLength;
        private Context context;
        private ProgressOutputStream outputStream;

        private URL url;

        private File saveFile;

        /**
         * Creates saveDir if needed and names the file after the last segment of the URL path. For
         * example, "/themes/Ocean.zip" gives saveDir/Ocean.zip. A malformed URL leaves url null,
         * so doInBackground fails and returns -1.
         */
        public DownloadTask(String downloadUrl, String saveDir, Context context2) {
            this.context = context2;
            if (!new File(saveDir).exists()) {
                new File(saveDir).mkdirs();
            }
            try {
                this.url = new URL(downloadUrl);
                String fileName = new File(this.url.getFile()).getName();
                this.saveFile = new File(saveDir, fileName);
                this.url.getFile();
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(context2, e);
            }
        }

        @Override
        protected void onPreExecute() {
            DownLoadButton downLoadButton = ThemeDownloadActivity.this.downloadButton;
            if (downLoadButton != null) {
                downLoadButton.setState(1);
            }
        }

        /**
         * Copies until end of stream and returns the byte count. Read or write errors are
         * logged and -1 is returned rather than an exception.
         */
        private int copyStream(InputStream in, OutputStream out) {
            // Data moves in 8 KB chunks through 8 KB buffers on both sides.
            byte[] buf = new byte[8192];
            int bytesIn;
            int total = 0;
            BufferedInputStream inStream = new BufferedInputStream(in, 8192);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out, 8192);
            try {
                while ((bytesIn = inStream.read(buf, 0, 8192)) != -1) {
                    bufferedOutputStream.write(buf, 0, bytesIn);
                    total += bytesIn;
                }
                bufferedOutputStream.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
                total = -1;
            } finally {
                // Closing the buffered wrappers also closes the streams they wrap, including the
                // caller's output stream.
                try {
                    bufferedOutputStream.close();
                    inStream.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            return total;
        }

        /**
         * Stops early when no connection or save file exists, returning 0.
         */
        @Override
        protected Long doInBackground(Void... params) {
            long length;
            long current = 0;
            try {
                URLConnection conn = this.url.openConnection();
                if (conn != null && this.saveFile != null) {
                    this.contentLength = conn.getContentLength();
                    // A file already on disk is measured with available() and compared with the
                    // header length. If they are equal the download is skipped and 0 is returned;
                    // an unknown length of -1 never matches.
                    if (this.saveFile.exists()) {
                        File file = this.saveFile;
                        if (file != null && file.exists()) {
                            FileInputStream fl = new FileInputStream(file);
                            length = (long) fl.available();
                            fl.close();
                        } else {
                            length = 0;
                        }
                        if (length == ((long) this.contentLength)) {
                            this.saveFile.getPath();
                            return 0L;
                        }
                    }
                    this.outputStream = new ProgressOutputStream(this.saveFile);
                    // This call passes two values, and onProgressUpdate acts only on single
                    // values, so it changes nothing on screen.
                    publishProgress(0, this.contentLength / 1024);
                    current = (long) copyStream(conn.getInputStream(), this.outputStream);
                    // A short copy is treated as a failure unless the length is unknown. For
                    // example, a header of 2,000,000 with 1,500,000 bytes copied gives -1.
                    if (current != ((long) this.contentLength) && this.contentLength != -1) {
                        Log.e("DownLoaderTaskUtil", "Download incomplete bytesCopied=" + current + ", length" + this.contentLength);
                        current = -1;
                    }
                    this.outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                current = -1;
            }
            return current;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (ThemeDownloadActivity.this.downloadButton != null && values.length == 1 && this.contentLength != 0) {
                ThemeDownloadActivity.this.downloadButton.setProgress((int) (values[0].intValue() * 100L / this.contentLength));
            }
        }

        @Override
        protected void onPostExecute(Long result) {
            if (result < 0) {
                ThemeDownloadActivity.this.downloadButton.setState(0);
                FileUtils.makeToastRes(ThemeDownloadActivity.this, R.string.network_error, 0).show();
                return;
            }
            // The button becomes state 2 (apply) once the download finished or was skipped.
            ThemeDownloadActivity.this.downloadButton.setState(2);
            if (ThemeDownloadActivity.this.iconShapeButton != null) {
                boolean wallpaperFlag = ThemeApplyActivity.sThemeApplied;
            }
            // The zip is unpacked into rootDir plus the file name up to its first dot. For
            // example, Ocean.zip goes to rootDir + "Ocean/", which is where applyTheme looks when
            // the theme name is Ocean.
            if (!isCancelled()) {
                String downloadedTheme = this.saveFile.getPath();
                String[] temp = this.saveFile.getName().split("\\.");
                String unpackDir = null;
                if (temp[0] != null) {
                    unpackDir = FileUtils.rootDir + temp[0] + "/";
                }
                new ZipExtractTask(downloadedTheme, unpackDir, this.context).execute(new Void[0]);
            }
        }

        /** Reports every written chunk as download progress. */
        private final class ProgressOutputStream extends FileOutputStream {
            public ProgressOutputStream(File dest) throws FileNotFoundException {
                super(dest);
            }

            @Override
            public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                // Progress is counted only after the write succeeds. publishProgress hands each
                // running total to the main thread.
                super.write(buffer, byteOffset, byteCount);
                DownloadTask.this.bytesWritten += byteCount;
                DownloadTask downloadTask = DownloadTask.this;
                downloadTask.publishProgress(downloadTask.bytesWritten);
            }
        }
    }

    /**
     * Request code 414 ties the picker's answer to onActivityResult. The intent is limited to this
     * app, and a failure to start it is only logged.
     */
    public static void startIconShapeActivity(Activity source, String tempThemeFileName, String tempThemePkgName) {
        Intent intent = new Intent("com.welrovan.theme.Iconshape.ACTION");
        intent.setPackage(source.getPackageName());
        intent.putExtra("temp_theme_file", tempThemeFileName);
        intent.putExtra("temp_theme_pkg", tempThemePkgName);
        try {
            source.startActivityForResult(intent, 414);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 268435456 is the new-task flag, needed because the context may not be an Activity. If the
     * first action cannot be started, a second action name is tried, and its failure is ignored.
     */
    public static void openPrimeActivity(Context context2) {
        Intent intent = new Intent("PrimeActivity");
        intent.setPackage(context2.getPackageName());
        intent.setFlags(268435456);
        try {
            context2.startActivity(intent);
        } catch (Exception e) {
            Intent intentPrime2 = new Intent("com.welrovan.PrimeActivity");
            intentPrime2.setPackage(context2.getPackageName());
            intentPrime2.setFlags(268435456);
            try {
                context2.startActivity(intentPrime2);
            } catch (Exception e2) {
            }
        }
    }
}
