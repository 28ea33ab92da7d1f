/*
 * Builds the top-level launcher settings screen from a preference XML and attaches behavior to
 * individual entries: the default-launcher toggle, a security-and-privacy entry guarded by an
 * unlock pattern, a rating dialog, the side bar, and the prime entry. Prime status is computed
 * once in onCreate, from the hosting SettingsActivity when there is one and otherwise from
 * AppUtil, and it decides the security entry's layout and whether the prime entry stays. The
 * current home activity is resolved through PackageManager in the toggle listener, onResume and
 * removeDefaultLauncherSettingIfNeed, and its title is compared with this app's name. The
 * unlock-pattern flow uses request code 1102, which onActivityResult completes.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.common.AlphaBlend;

import com.example.feedback_client.MainActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.liblauncher.launcherguide.BringToFrontActivity;
import com.torrovex.ad.billing.BillingHelper;
import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.launcher.locker.ChooseLockPattern;
import com.torrovex.launcher.locker.UnlockPatternActivity;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.pref.CheckBoxPreference;
import com.torrovex.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.view.RatingBar;
import com.tencent.mmkv.MMKV;

public class LauncherSettingFragment extends SettingPreFragment {
    /**
     * Looked up once in onCreate. Every use checks for null because the XML may not define this
     * key.
     */
    private CheckBoxPreference pref_set_default_launcher;
    /**
     * Starts true so the first onResume writes the default-launcher summary. It is cleared only
     * after that write, so later resumes skip the home lookup and the removal check.
     */
    boolean isUpdataDefaultLauncherSummarry = true;
    /**
     * Time of the last bringToFront call. Starting at -1 makes the first onResume always pass the
     * 1000 ms gap check.
     */
    long currentTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_headers);
        final Activity activity = getActivity();
        // Prime status comes from the host activity when it is a SettingsActivity, and from
        // AppUtil otherwise.
        boolean isCharge = false;
        if (activity instanceof SettingsActivity) {
            isCharge = ((SettingsActivity) activity).isCharge();
        } else {
            isCharge = AppUtil.isPrimeUser(mContext);
        }
        pref_set_default_launcher = (CheckBoxPreference) findPreference("pref_set_default_launcher");
        // Runs before the listener is attached. If this app already resolves as the default home,
        // the entry is taken off the screen; otherwise it is shown unchecked.
        removeDefaultLauncherSettingIfNeed();
        if (pref_set_default_launcher != null) {
            pref_set_default_launcher.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // The value is the checkbox's proposed new state. Only a change to checked
                    // does anything.
                    if (o instanceof Boolean) {
                        boolean isChecked = (boolean) o;
                        if (isChecked) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            // With flags 0 this resolves the current default home activity, or the
                            // system chooser when no default is set.
                            ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, 0);
                            // When the resolved home's title equals this app's name, the code
                            // tries to clear the default home through a reflective call to a
                            // hidden platform method. Any reflection failure is only printed and
                            // the flow continues to the settings screen.
                            if (TextUtils.equals(SettingsActivity.getDefaultLauncherTitle(mContext, resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.applicationInfo.className,
                                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name), getResources().getString(com.umeng.umzid.R.string.app_name))) {
                                try {
                                    Class<?> clazz = Class.forName("android.app.PackageHelper");
                                    Method method = clazz.getDeclaredMethod("clearDefaultHome");
                                    method.invoke(null);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Below API 23 the system home settings screen opens directly. From 23
                            // on, an alert first shows the explanatory message, and only OK opens
                            // the screen.
                            if (Build.VERSION.SDK_INT < 23) {
                                try {
                                    startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
                                } catch (ActivityNotFoundException e) {
                                    // No activity handles the home settings intent on this device,
                                    // so the user gets a toast instead of a crash.
                                    Toast.makeText(mContext, R.string.setting_not_found, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setTitle(android.R.string.dialog_alert_title).setMessage(R.string.pref_set_default_launcher_mark);

                                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(mContext, R.string.setting_not_found, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton(android.R.string.cancel, null);

                                final AlertDialog alert = builder.create();

                                alert.show();
                            }
                        }
                    }
                    // Returning false stops the checkbox from saving the new value. Its checked
                    // state is set only by removeDefaultLauncherSettingIfNeed.
                    return false;
                }
            });
        }
        getActivity().getContentResolver();
        Preference preference = findPreference("pref_common_security_and_privacy");
        if (preference != null) {
            if (!isCharge) {
                // Non-prime users get a different header layout for this entry. The click still
                // goes through the billing check below.
                preference.setLayoutResource(R.layout.preference_header_with_divider_pro);
            }
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (getActivity() == null) return false;
                    // When BillingHelper says to block, the click ends here without opening
                    // anything.
                    boolean blocked = BillingHelper.shouldBlock(activity);
                    if (blocked)
                        return false;

                    // A non-empty stored pattern means the user must unlock first. The unlock
                    // activity reports back to this fragment with request code 1102, which
                    // onActivityResult turns into opening the preference screen.
                    String patternString = SettingData.getCommonChangeUnlockPattern(getActivity());
                    if (patternString != null && !patternString.isEmpty()) {
                        //有保存密码
                        UnlockPatternActivity.startUnlockActivity(getActivity(), 1102, null,
                                null, LauncherSettingFragment.this);
                        return false;
                    }
                    //没有保存密码
                    final Context context = getActivity();

                    // With no stored pattern, a dialog offers to create one. Confirming starts
                    // ChooseLockPattern with the same request code, 1102.
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.LibTheme_MD_Dialog);
                    builder.setTitle(R.string.notice_title).setMessage(R.string.dialog_security_and_privacy_message)
                            .setPositiveButton(R.string.confirm, (dialog, which) ->
                                    ChooseLockPattern.startChooseLockActivity(context, 1102))
                            .setNegativeButton(R.string.cancel, null);
                    // Corner rounding is applied only when the builder's background is a
                    // MaterialShapeDrawable. Any other background keeps its default shape.
                    final Drawable d = builder.getBackground();
                    if (d instanceof MaterialShapeDrawable) {
                        MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) d;
                        materialShapeDrawable.setCornerSize(context.getResources().getDimension(R.dimen.theme_card_round_corner));
                    }
                    builder.show();

                    return false;
                }
            });
        }

        Preference rate = findPreference("pref_rate");
        if (rate != null) {
            rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Full-screen rating dialog: the decor padding is zeroed and the window is
                    // stretched to match the parent both ways.
                    Dialog mRateDialog = new Dialog(getContext(),R.style.rate_dialog);
                    mRateDialog.getWindow().getDecorView().setPadding(0,0,0,0);
                    mRateDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.rate_dialog, null);
                    RelativeLayout rate_bg = inflate.findViewById(R.id.rate_bg);
                    ImageView rate_hand = inflate.findViewById(R.id.rate_iv_hand);
                    TextView rate_button = inflate.findViewById(R.id.rate_dialog_btn);
                    TextView rate_text = inflate.findViewById(R.id.rate_dialog_text);
                    // The five-star prompt is formatted with the app name once. It is reused
                    // whenever the rating returns to 5.
                    String rate_five_star = String.format(getResources().getString(R.string.rate_five_star), getResources().getString(com.umeng.umzid.R.string.app_name));
                    rate_text.setText(rate_five_star);
                    com.torrovex.launcher.view.RatingBar rate_star = inflate.findViewById(R.id.rate_star);
                    rate_star.setClickable(true);
                    // The bar starts at 5 stars. The change listener is attached afterwards, so
                    // this initial value does not trigger it.
                    rate_star.setStar(5f);
                    com.torrovex.launcher.view.RatingBar finalProvide = rate_star;
                    rate_star.setOnRatingChangeListener(new com.torrovex.launcher.view.RatingBar.OnRatingChangeListener() {
                        @Override
                        public void onRatingChange(float ratingCount) {
                            if (ratingCount<5)
                                rate_text.setText(R.string.rate_help_result);
                            else
                                rate_text.setText(rate_five_star);
                            // The cast truncates fractional ratings, e.g. 3.5 becomes 3 and picks
                            // the scale_3 images. A value below 1 becomes 0 and matches no case,
                            // so the images stay as they were.
                            switch ((int) ratingCount) {
                                case 1:
                                    rate_hand.setBackgroundResource(R.drawable.scale_1_feedback);
                                    rate_bg.setBackgroundResource(R.drawable.scale_1);
                                    break;
                                case 2:
                                    rate_hand.setBackgroundResource(R.drawable.scale_2_feedback);
                                    rate_bg.setBackgroundResource(R.drawable.scale_2);
                                    break;
                                case 3:
                                    rate_hand.setBackgroundResource(R.drawable.scale_3_feedback);
                                    rate_bg.setBackgroundResource(R.drawable.scale_3);
                                    break;
                                case 4:
                                    rate_bg.setBackgroundResource(R.drawable.scale_4);
                                    rate_hand.setBackgroundResource(R.drawable.scale_4_feedback);
                                    break;
                                case 5:
                                    rate_bg.setBackgroundResource(R.drawable.scale_5);
                                    rate_hand.setBackgroundResource(R.drawable.scale_5_rate);
                                    break;
                            }
                            // Reaching 5 stars makes the bar non-clickable, so the rating stays
                            // locked at 5 for this dialog.
                            if (ratingCount >= 5.0) {
                                if (finalProvide != null) {
                                    finalProvide.setClickable(false);
                                }
                            }
                        }
                    });
                    rate_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ratings of 4 stars or fewer open the feedback screen, e.g. a star
                            // step of 3 goes to feedback. A step above 4 goes to
                            // AboutPreFragment.rate instead.
                            if (rate_star.getStarStep()<=4){
                                Context mContext = getContext();
                                try {
                                    // Version name and code come from this package's own
                                    // PackageInfo and are passed as string extras. A
                                    // NameNotFoundException only prints, and no screen opens.
                                    String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                                    String versionCode = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
                                    Intent intent = new Intent("feedback.intent.openactivity");
                                    intent.setClass(mContext, MainActivity.class);
                                    // NEW_TASK is added because the start goes through a plain
                                    // Context rather than the fragment.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("product_version", versionName);
                                    intent.putExtra("product_version_code", versionCode);
                                    mContext.startActivity(intent);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                AboutPreFragment.rate(getActivity());
                            }
                        }
                    });

                    mRateDialog.setContentView(inflate);
                    mRateDialog.setCancelable(true);
                    mRateDialog.show();
                    return false;
                }
            });
        }

        Preference counterPreference = findPreference("counter");
        if (counterPreference != null) {
            counterPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Returning false leaves default preference handling in place, such as
                    // starting an intent declared for this entry in the XML.
                    return false;
                }
            });
        }

        Preference pref_side_bar = findPreference("side_bar");
        if (pref_side_bar != null){
            pref_side_bar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the side bar configuration with a false flag and returns false, so any
                    // intent on the entry also runs.
                    SiderBarConfigActivity.start(getActivity(),false);
                    return false;
                }
            });
        }

        Preference pref_prime = findPreference("pref_prime");
        if (pref_prime != null) {
            // Prime users never see the prime entry. Only non-prime users get the click handler.
            if (isCharge) {
                getPreferenceScreen().removePreference(pref_prime);
            } else {
                pref_prime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (getActivity() == null) return false;
                        getActivity();
                        MMKV.defaultMMKV().getBoolean("is_purchased", false);
                        boolean isPrime = true;
                        if (isPrime) {
                            // Shows the prime-user toast and returns true, which consumes the
                            // click so no intent attached to the preference starts.
                            Toast.makeText(getActivity(), R.string.prime_user, Toast.LENGTH_SHORT).show();
                            return true;
                        } else {
                            PrimeActivity.startActivity(getActivity());
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume refreshes the summary. A null activityInfo leaves the title null,
        // which then counts as not matching this app.
        if (isUpdataDefaultLauncherSummarry){
            if (pref_set_default_launcher != null) {
                String defaultLauncherTitle = null;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, 0);
                if (resolveInfo.activityInfo != null) {
                    // A resolved package of "android" is the system chooser, meaning no default
                    // home is set.
                    if (resolveInfo.activityInfo.packageName.equals("android")) {
                        defaultLauncherTitle = getString(R.string.more_no_default_selected);
                    } else {
                        defaultLauncherTitle = SettingsActivity.getDefaultLauncherTitle(mContext, resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.applicationInfo.className,
                                resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    }
                }
                String appName = getResources().getString(com.umeng.umzid.R.string.app_name);
                String summary = "";
                // If the home title differs from the app name, the summary is the app name
                // followed by the not-set text, built with AlphaBlend. If they match, the summary
                // is the app name alone.
                if (!TextUtils.equals(appName, defaultLauncherTitle)) {
                    summary = AlphaBlend.newBuilder(appName).append(getResources().getString(R.string.not_set_as_default_launcher)).toString();
                }else {
                    summary = appName;
                }
                pref_set_default_launcher.setSummary(summary);
                isUpdataDefaultLauncherSummarry = false;
            }
            // Repeats the removal check so the entry disappears if the user made this app the
            // default while away.
            removeDefaultLauncherSettingIfNeed();
        }
        // Limits bringToFront to resumes at least 1000 ms apart. For example, a resume 400 ms
        // after the last call skips it.
        if ((System.currentTimeMillis() - currentTime) > 1000){
            BringToFrontActivity.bringToFront(getContext());
            currentTime = System.currentTimeMillis();
        }
    }

    /**
     * Resolves the current home and compares its title with the app name. A match removes the
     * toggle from the screen; any other result leaves it unchecked so it invites the user to set
     * the default.
     */
    private void removeDefaultLauncherSettingIfNeed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, 0);
        String defaultLauncherTitle = SettingsActivity.getDefaultLauncherTitle(mContext, resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.applicationInfo.className,
                resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        if (TextUtils.equals(defaultLauncherTitle, getResources().getString(com.umeng.umzid.R.string.app_name))) {
            if (pref_set_default_launcher != null)
                getPreferenceScreen().removePreference(pref_set_default_launcher);
        } else {
            if (pref_set_default_launcher != null)
                pref_set_default_launcher.setChecked(false);
        }
    }


    @Override
    public String getTitle() {
        // Title shown for this fragment in the settings host.
        return getResources().getString(R.string.launcher_setting);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1102 with RESULT_OK opens the security-and-privacy preferences. A cancelled
        // unlock or any other request does nothing here.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 1102)) {
            //解锁成功
            CommonSecurityAndPrivacyPrefActivity.startPrefActivity(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(android.R.id.list);
        // Replaces the list's dividers with a transparent drawable. android.R.id.list must exist
        // in the inflated view.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }
}
