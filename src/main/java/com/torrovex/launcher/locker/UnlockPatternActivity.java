/*
 * Shows a pattern-lock screen that guards one of several actions, chosen by an integer request tag
 * in the launching intent, and closes once the drawn pattern matches a stored one or a fingerprint
 * check succeeds. The static startUnlockActivity helpers build the intent with the tag, an icon
 * bundle and an optional flattened component name. onCreate reads those extras to pick the layout,
 * the title views and which stored pattern to compare against. Pattern input arrives through
 * UnlockPatternListener and fingerprint results through mResultListener. On success, tag 1103
 * launches the locked component, while the other handled tags return RESULT_OK to the caller.
 */
package com.torrovex.launcher.locker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.system.ThemePrefs;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.util.LogUtils;
import com.torrovex.launcher.applock.AppLockActivity;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.fragment.SettingPreFragment;
import com.torrovex.launcher.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

public class UnlockPatternActivity extends AppCompatActivity {

    /**
     * Set in onCreate and nulled in onDestroy, so it is only usable while the activity is alive.
     */
    protected LockPatternView mLockPatternView;
    /**
     * Numeric pattern string that drawn patterns are compared with: the common unlock pattern,
     * replaced by the app-lock pattern for tag 1103.
     */
    private String patternBase;
    /**
     * Request tag from the intent, 1100 when the extra is absent; neither switch handles 1100, so
     * the layout's default titles stay and no result is set.
     */
    private int switchTag;
    /**
     * Assigned only in the tag 1103 branch; startAppIntent does nothing while it is null.
     */
    private ComponentName mComponentName;
    /**
     * Clears the drawn pattern; onPatternStart removes any pending post of it so a new drawing is
     * not wiped mid-gesture.
     */
    private Runnable mCancelPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    private FrameLayout mAdContainerView;
    
    /**
     * Stays null unless the fingerprint preference is on and the API level is at least 23, which
     * is why onDestroy checks it.
     */
    private FingerprintCore fingerprintCore;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The preference defaults to true, so fingerprint unlocking is active unless it was
        // explicitly stored as false.
        if (ThemePrefs.getBooleanCustomDefault(getApplicationContext(), "pref_common_unlock_by_fingerprint", true)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintCore = new FingerprintCore(this);
            fingerprintCore.setFingerprintManager(mResultListener);
        }
        
        // Expects a flattened "package/class" string; ComponentName.unflattenFromString returns
        // null when there is no '/', leaving componentName null.
        String componentNameStr = getIntent().getStringExtra("extra_componentname");
        ComponentName componentName = null;
        if (componentNameStr != null) {
            componentName = ComponentName.unflattenFromString(componentNameStr);
        }
        int unlockLayoutId = R.layout.unlock_pattren_activity_layout;
        // The app-lock layout is used only for tag 1103 with a parsed component outside the
        // launcher's own applock package, e.g. "com.example/.Main" gets it, while the applock
        // package keeps the standard layout.
        if (getIntent().getIntExtra("extra_requestcode_tag", 1100) == 1103
                && componentName!=null) {
            if (!TextUtils.equals(componentName.getPackageName(), "com.torrovex.launcher.applock")) {
                unlockLayoutId = R.layout.unlock_pattren_activity_layout_for_app_lock;
            }
        }
        setContentView(unlockLayoutId);

        mAdContainerView = (FrameLayout) findViewById(R.id.app_lock_ad_container);
        ImageView titleIconImageView = (ImageView) findViewById(R.id.titleIcon);
        TextView titleTextView = (TextView) findViewById(R.id.titleText);
        TextView messageTextView = (TextView) findViewById(R.id.messageText);

        LinearLayout mTitleBg = (LinearLayout) findViewById(R.id.title_bg);

        switchTag = getIntent().getIntExtra("extra_requestcode_tag", 1100);
        patternBase = SettingData.getCommonChangeUnlockPattern(this);
        
        switch (switchTag) {
            case 1101:
                titleIconImageView.setImageResource(R.drawable.unlock_hide_apps);
                titleTextView.setText(R.string.hide_apps_show_title);
                messageTextView.setText(R.string.unlock_draw_pattern);
                break;
            case 1102:
                titleIconImageView.setImageResource(R.drawable.setting_security_and_privacy);
                titleTextView.setText(R.string.pref_common_security_and_privacy_title);
                messageTextView.setText(R.string.unlock_draw_pattern);
                break;
            case 1103:
                // dark status bar icons: MIUI first, then Meizu, then the stock flag
                if (componentName != null
                        && !TextUtils.equals(componentName.getPackageName(), "com.torrovex.launcher.applock")) {
                    // Same condition as the layout choice: only screens showing another app get a
                    // white status bar with dark icons.
                    if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
                    }
                    // Records whether a vendor-specific call worked; any reflection exception,
                    // such as a missing class or field, leaves it false so the next approach is
                    // tried.
                    boolean b = false;
                    Window window = this.getWindow();
                    if (window != null) {
                        try {
                            Class<?> miuiLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                            int darkModeFlag = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(miuiLayoutParams);
                            window.getClass().getMethod("setExtraFlags", int.class, int.class).invoke(window, darkModeFlag, darkModeFlag);
                            // After the vendor flag is set, the window draws its own bar
                            // background without translucency and requests light-status-bar (dark)
                            // icons.
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            b = true;
                        } catch (Exception e) {
                            b = false;
                        }
                    }
                    if (!b) {
                        Window meizuWindow = this.getWindow();
                        if (meizuWindow != null) {
                            try {
                                WindowManager.LayoutParams attributes = meizuWindow.getAttributes();
                                Field darkIconFlagField = WindowManager.LayoutParams.class
                                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                                Field meizuFlagsField = WindowManager.LayoutParams.class
                                        .getDeclaredField("meizuFlags");
                                darkIconFlagField.setAccessible(true);
                                meizuFlagsField.setAccessible(true);
                                // ORs the dark-icon constant into the existing meizuFlags so other
                                // bits are kept, then setAttributes applies the changed
                                // attributes.
                                meizuFlagsField.setInt(attributes,
                                        darkIconFlagField.getInt(null) | meizuFlagsField.getInt(attributes));
                                meizuWindow.setAttributes(attributes);
                                b = true;
                            } catch (Exception e) {
                                b = false;
                            }
                        }
                        if (!b) {
                            // Last fallback only from API 23, where
                            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists; LAYOUT_FULLSCREEN lets
                            // content lie under the status bar.
                            if (Build.VERSION.SDK_INT >= 23) {
                                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            }
                        }
                    }

                }

                // Tag 1103 checks against the app-lock pattern instead of the common one read
                // above.
                patternBase = SettingData.getAppLockUnlockPattern(this);
                mComponentName = componentName;
                PackageManager mPackageManager = getPackageManager();
                // Any failure, such as a package that is no longer installed, is printed and
                // leaves the layout's default title views.
                try {
                    if (TextUtils.equals(mComponentName.getPackageName(), "com.torrovex.launcher.applock")) {
                        titleIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.app_lock));
                        titleTextView.setText("");
                        messageTextView.setText(R.string.unlock_draw_pattern);
                    } else {
                        ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(mComponentName.getPackageName(), 0);
                        Drawable mAppIcon = mPackageManager.getApplicationIcon(mApplicationInfo);
                        String mAppName = mPackageManager.getApplicationLabel(mApplicationInfo).toString();

                        titleIconImageView.setImageDrawable(mAppIcon);
                        titleTextView.setText(mAppName);
                        messageTextView.setText(R.string.unlock_draw_pattern);

                        // Reports two analytics events with the locked app's label and package
                        // name.
                        ThemePrefs.onEvent(this, "applock_applockui_showed_para", mAppName);
                        ThemePrefs.onEvent(this, "applock_applockui_showed_pkg_name_para", mApplicationInfo.packageName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1104:
                // Reads the icon bitmap from the bundle that startUnlockActivity always attaches.
                Bundle bundle = getIntent().getBundleExtra("extra_bundle");
                Bitmap iconBitmap = bundle.getParcelable("extra_icon_bitmap");

                titleIconImageView.setImageBitmap(iconBitmap);
                titleTextView.setText(R.string.editmode_private_folder_title);
                messageTextView.setText(R.string.unlock_draw_pattern);
                break;
            default:
                break;
        }

        mLockPatternView = (LockPatternView) findViewById(R.id.unlockPattern);
        // Disabling state saving means a half-drawn pattern is not restored when the activity is
        // recreated.
        mLockPatternView.setSaveEnabled(false);
        mLockPatternView.setFocusable(false);
        mLockPatternView.setOnPatternListener(new UnlockPatternListener());
    }

    private class UnlockPatternListener implements LockPatternView.OnPatternListener {

        public UnlockPatternListener() {
        }

        public void onPatternStart() {
            // Cancels any pending clear so the pattern being drawn stays visible.
            mLockPatternView.removeCallbacks(mCancelPatternRunnable);
        }

        public void onPatternCleared() {
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // The cells are turned into a string by ChooseLockPattern.getNumericPwd and compared
            // with equals, so a null patternBase simply never matches.
            if (ChooseLockPattern.getNumericPwd(pattern).equals(patternBase)) {
                mLockPatternView.enableInput();
                mLockPatternView.setEnabled(true);
                mLockPatternView.clearPattern();
                // Tags without a case here still finish, but with no setResult, so a caller using
                // startActivityForResult receives RESULT_CANCELED.
                switch (switchTag) {
                    case 1101:
                        setResult(Activity.RESULT_OK);
                        break;
                    case 1102:
                        LogUtils.log(2, "setresult");
                        setResult(Activity.RESULT_OK);
                        break;
                    case 1103:

                        // Tag 1103 stores false for this flag and opens the target instead of
                        // returning a result.
                        LauncherPrefs.putBoolean(UnlockPatternActivity.this, "pref_app_lock_time_turns_off_is_need_lock", false);
                        startAppIntent();
                        break;
                    case 1104:
                        setResult(Activity.RESULT_OK);
                        break;
                }
                finish();
            } else {
                // The wrong pattern stays shown in Wrong mode until the next drawing; the
                // vibration waits 300 ms, buzzes 500 ms and does not repeat (-1), and toast
                // duration 1 is LENGTH_LONG.
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                Vibrator vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{300, 500}, -1);
                Toast.makeText(UnlockPatternActivity.this, getString(R.string.unlock_false_toast), 1).show();
            }
        }
    }

    /**
     * Opens AppLockActivity for the launcher's applock package, otherwise the stored component via
     * AppUtil.getIntent; launch failures are swallowed.
     */
    public void startAppIntent() {
        if (mComponentName != null) {
            if (TextUtils.equals(mComponentName.getPackageName(), "com.torrovex.launcher.applock")) {
                Intent i = new Intent(this, AppLockActivity.class);
                startActivity(i);

            } else {
                Intent intent = AppUtil.getIntent(mComponentName.getPackageName(), mComponentName.getClassName());
                try {
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Always attaches a bundle holding the bitmap, which may be null, and adds the component only
     * when the string is non-empty.
     */
    public static void startUnlockActivity(
            Context context,
            int call,
            String componentString,
            Bitmap iconBitmap
    ) {

            Intent i = new Intent(context, UnlockPatternActivity.class
            );

            i.putExtra("extra_requestcode_tag", call);
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_icon_bitmap", iconBitmap);
            i.putExtra("extra_bundle", bundle);
            if (componentString != null && !componentString.isEmpty()) {
                i.putExtra("extra_componentname", componentString);
            }

            // Tags other than 1103 expect a result, so the context is cast to Activity; the retry
            // adds FLAG_ACTIVITY_NEW_TASK.
            if (call != 1103) {
                try {
                    ((Activity) context).startActivityForResult(i, call);
                } catch (Exception e) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((Activity) context).startActivityForResult(i, call);
                }
            } else {
                // Tag 1103 needs no result, so any Context works; NEW_TASK on retry allows
                // launching from a non-Activity context.
                try {
                    context.startActivity(i);
                } catch (Exception e) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

        }

    }

    /**
     * Starts through the fragment so its onActivityResult receives the result; the bitmap argument
     * is ignored, null is stored and no component extra is added.
     */
    public static void startUnlockActivity(
            Context context,
            int call,
            String componentString,
            Bitmap ignoreBitmap, SettingPreFragment settingPreFragment
    ) {

        Intent i = new Intent(context, UnlockPatternActivity.class
        );

        i.putExtra("extra_requestcode_tag", call);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_icon_bitmap", null);
        i.putExtra("extra_bundle", bundle);

        LogUtils.log(2, call);
        if (call != 1103) {
            try {
                LogUtils.log(2, "try");
                settingPreFragment.startActivityForResult(i, call);
            } catch (Exception e) {
                LogUtils.log(2, "catch");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) context).startActivityForResult(i, call);
            }
        } else {
            try {
                context.startActivity(i);
            } catch (Exception e) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Releases the fingerprint helper and drops the listener before the view is cleared and
     * released.
     */
    protected void onDestroy() {
        if (fingerprintCore != null){
            fingerprintCore.onDestroy();
            fingerprintCore = null;
        }
        mResultListener = null;
        super.onDestroy();
        mLockPatternView.clearPattern();
        mLockPatternView = null;
    }

    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics library can time the session of this screen.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Fingerprint results; success acts like a pattern match for tag 1103 but always sets
     * RESULT_OK before finishing.
     */
    private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {
        }

        @Override
        public void onAuthenticateSuccess() {
            if (switchTag == 1103) {
                LauncherPrefs.putBoolean(UnlockPatternActivity.this, "pref_app_lock_time_turns_off_is_need_lock", false);
                startAppIntent();
            }
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            // Only helpId 0 shows a toast; other values are ignored, as are start results and
            // errors.
            if (helpId == 0) {
                Toast.makeText(UnlockPatternActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAuthenticateError(int errMsgId, CharSequence errString) {
        }
    };
    
}
