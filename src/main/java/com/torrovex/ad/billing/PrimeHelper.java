/*
 * Static helpers for the paid prime state: when to show free users a rating dialog, what happens
 * after a trip to the rating page, storing the purchase flag, finding a country code, limiting ads
 * to once per twelve hours and opening the prime page. Prime users get no rating dialog, no ad
 * interval and no prime page. Static fields hold state for the process, while PrefsManager and
 * MMKV keep it across runs. shouldShowPrimeRate sets rateDialogShownTime, and handleRateReturn
 * reads and resets it.
 */
package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import app.launcher.prefs.PrefsManager;
import app.system.ThemePrefs;

import com.welrovan.oreo.R;
import com.torrovex.ad.RateDialog;
import com.torrovex.launcher.setting.fragment.AboutPreFragment;
import com.torrovex.launcher.util.AppUtil;
import com.torrovex.launcher.util.FileUtil;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class PrimeHelper {

    /**
     * Counts calls to shouldShowPrimeRate. It is loaded from prefs while it is still 0 and saved
     * after each increment.
     */
    private static int rateClickCount;
    private static String cachedCountryCode = "";

    public static long rateDialogShownTime = -1;

    /**
     * Returns true only when it has just shown the dialog. It returns false for prime users, for a
     * cleared flag, or when the marker path exists, and an existing marker also clears the flag.
     * Otherwise the dialog shows at counts 0, 5, 10 and so on; for example, a stored 7 becomes 8
     * and the method returns false.
     */
    public static boolean shouldShowPrimeRate(Activity activity) {
        if (AppUtil.isPrimeUser(activity)) {
            return false;
        }
        boolean showRate = PrefsManager.getInstance(activity).getBooleanFrom("launcher_extra_pre_name", 0, "show_prime_rate_flag", true);
        if (!showRate) {
            return false;
        }
        boolean isAlreadyShow = false;
        try {
            String filePath = FileUtil.getBasePath() + "/.rate_prime/";
            File file = new File(filePath);
            if (file.exists()) {
                PrefsManager.getInstance(activity).saveBoolean("launcher_extra_pre_name", "show_prime_rate_flag", false);
                isAlreadyShow = true;
            }
        } catch (Exception e) {
        }
        if (isAlreadyShow) {
            return false;
        }

        if (rateClickCount == 0) {
            rateClickCount = PrefsManager.getInstance(activity).getInt("launcher_extra_pre_name", "show_prime_rate_click", 0);
        }
        if (rateClickCount % 5 == 0) {
            // This is read before the increment, so the event names can tell the first display
            // from later ones.
            boolean firstShown = rateClickCount == 0;

            rateClickCount++;
            RateDialog primeRateDialog = new RateDialog(activity, R.layout.prime_rate_dialog);
            primeRateDialog.show();
            primeRateDialog.setPositiveListener((v) -> {
                AboutPreFragment.rate(activity);
                // The time is stored when the user chooses to rate, so that handleRateReturn can
                // measure how long the user was away.
                rateDialogShownTime = System.currentTimeMillis();
                ThemePrefs.onEvent(activity, firstShown ? "new_rating_free_prime_first_time_p" : "new_rating_free_prime_other_time_p", "go_rating");
            });
            primeRateDialog.setNegativeListener(v -> {
                String event = firstShown ? "new_rating_free_prime_first_time_p" : "new_rating_free_prime_other_time_p";
                ThemePrefs.onEvent(activity, event, "later");
            });
            PrefsManager.getInstance(activity).saveInt("launcher_extra_pre_name", "show_prime_rate_click", rateClickCount);
            return true;
        } else {
            rateClickCount++;
            PrefsManager.getInstance(activity).saveInt("launcher_extra_pre_name", "show_prime_rate_click", rateClickCount);
            return false;
        }
    }

    /**
     * If more than 10 seconds have passed since the rate button was pressed, the elapsed seconds
     * are logged; for example, 25 seconds logs "25". The dialog is then turned off through both
     * the flag and the marker that shouldShowPrimeRate checks. The time is reset to -1 in every
     * case, so each press is counted at most once.
     */
    public static void handleRateReturn(Context context) {
        boolean rateReturn = false;
        if (rateDialogShownTime != -1) {
            if (System.currentTimeMillis() - rateDialogShownTime > 10 * 1000) {
                rateReturn = true;
                ThemePrefs.onEvent(context, "new_rating_free_prime_click_rate_sec_p", String.valueOf((System.currentTimeMillis() - rateDialogShownTime) / 1000));
            }
        }
        if (rateReturn) {
            PrefsManager.getInstance(context).saveBoolean("launcher_extra_pre_name", "show_prime_rate_flag", false);
            File file = new File(FileUtil.getBasePath() + "/.rate_prime/");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        rateDialogShownTime = -1;
    }

    /**
     * Uses the network country ISO, or else the first locale's country, in lower case. A non-empty
     * result is cached for the process. An empty or null result is stored too, but the next call
     * looks it up again.
     */
    public static String getCountryCode(Context context) {
        if (!TextUtils.isEmpty(cachedCountryCode)) {
            return cachedCountryCode;
        }
        String countryCode = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception leaves countryCode null, which leads to the locale fallback.
            countryCode = manager.getNetworkCountryIso().toLowerCase();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(countryCode)) {
            LocaleListCompat localeList = ConfigurationCompat.getLocales(context.getResources().getConfiguration());
            if (!localeList.isEmpty()) {
                Locale locale = localeList.get(0);
                countryCode = locale.getCountry();
                if (!TextUtils.isEmpty(countryCode)) {
                    countryCode = countryCode.toLowerCase();
                }
            }
        }
        cachedCountryCode = countryCode;
        return cachedCountryCode;
    }

    public static void setPrimeStatus(boolean status) {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.putBoolean("is_purchased", status);
    }

    /**
     * 60 × 60 × 12 × 1000 = 43,200,000 ms.
     */
    private static final long TWELVE_HOURS = 60 * 60 * 12 * 1000;

    /**
     * Returns true at most once per twelve hours for each key, and stores the current time when it
     * does. A missing key reads as -1, so the first call for a key returns true. Prime users get
     * false, and their stored time is not changed.
     */
    public static boolean isAdIntervalElapsed(Context context, String prefKey) {
        if (AppUtil.isPrimeUser(context)) {
            return false;
        }
        MMKV mmkv = MMKV.defaultMMKV();
        long saved = mmkv.getLong(prefKey, -1);
        long current = System.currentTimeMillis();
        if (current - saved > TWELVE_HOURS) {
            mmkv.putLong(prefKey, current);
            mmkv.commit();
            return true;
        }
        return false;
    }

    public static boolean showPrimePage(Activity activity) {
        if (AppUtil.isPrimeUser(activity)) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        PrimeActivity.startActivity(activity);
        return true;
    }
}
