package com.da.config.adconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.system.NetworkUtils;
import app.system.TaskExecutor;
import app.system.ThreadPoolHelper;

import com.da.config.util.FileUtil2;
import com.da.config.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a remote JSON config at most once per 12 hours and stores it in the "damixgg_pref" and
 * "push_launcher_pref" preferences; the other methods read those values back with the same
 * defaults used when parsing.
 */
public class AdConfig {
    /**
     * req path
     */
    public static String requestUrl = "";

    private static String mixJson;
    private static final Object lock = new Object();

    /**
     * Reading runs on a worker, so the returned value is whatever the previous read stored, and it
     * is null on the first call. Callers only see the file's content on a later call.
     */
    public static String getMixJson(final Context context) {
        ThreadPoolHelper.execute(() -> {
            File dir = context.getExternalCacheDir();
            StringBuilder stringBuilder = new StringBuilder();
            if (dir != null) {
                File file = new File(new File(dir, "da_cache"), "da_mix.json");
                if (file.exists() && file.length() > 0) {
                    try {
                        BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                        // Reading stops at the first empty line as well as at end of file, so any
                        // content after a blank line is dropped.
                        while (true) {
                            String s = bufferedReader.readLine();
                            if (TextUtils.isEmpty(s)) {
                                break;
                            }
                            stringBuilder.append(s);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The lock guards only the handoff of mixJson between the worker and the caller, not
            // the file itself.
            synchronized (lock) {
                mixJson = stringBuilder.toString();
            }
        });

        synchronized (lock) {
            return mixJson;
        }
    }

    /**
     * Does nothing when requestUrl is empty. This performs network I/O, so it should run off the
     * main thread, as tryRequestConfig does.
     */
    static void fetchConfig(Context context) {
        /* if empty this request */
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        long largeRequsetTime = 12 * 60 * 60 * 1000;

        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        long last_req_times = sp.getLong("last_req_times", -1);
        long cur_time = System.currentTimeMillis();

        // With no stored time the default of -1 makes the difference huge, so the first call
        // always requests. A clock set backwards gives a negative difference and skips requests
        // until it passes the old time plus 12 hours.
        if ((cur_time - last_req_times) < largeRequsetTime) {
            return;
        }
        try {
            Bundle pram = new Bundle();
            String ret = NetworkUtils.requestText(requestUrl, pram);
            applyConfig(context, ret);
            // The timestamp is written only after applyConfig returns, so a failed request or
            // parse leaves it unchanged and the next call retries.
            sp.edit().putLong("last_req_times", cur_time).commit();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys absent from the JSON keep their previously stored values, except the unconditional
     * group below, which is overwritten with defaults when missing.
     */
    private static void applyConfig(Context context, String configJson) throws JSONException {
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        // Every "~" and "/" in the whole text, values included, becomes "_" before parsing, so
        // URLs or package names in the payload arrive altered.
        configJson = configJson.replace("~", "_").replace("/", "_");

        JSONObject jsonObject = new JSONObject(configJson);
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        int random = (int) jsonObject.optInt("ad_ourapp_showout_ramdon_factor", 20);
        if (jsonObject.has("ad_all_popup_interval_min")) {
            editor.putFloat("ad_all_popup_interval_min", (float) jsonObject.optDouble("ad_all_popup_interval_min"));
        }
        if (jsonObject.has("pkg_name")) {
            editor.putString("pkg_name", jsonObject.optString("pkg_name"));
        }
        if (jsonObject.has("ad_req_max")) {
            editor.putInt("ad_req_max", jsonObject.optInt("ad_req_max", 200));
        }
        if (jsonObject.has("ad_show_max")) {
            editor.putInt("ad_show_max", jsonObject.optInt("ad_show_max", 80));
        }
        if (jsonObject.has("ad_click_max")) {
            editor.putInt("ad_click_max", jsonObject.optInt("ad_click_max", 20));
        }
        if (jsonObject.has("request_ad_at_startup_f")) {
            editor.putBoolean("request_ad_at_startup_f", jsonObject.optInt("request_ad_at_startup_f", 1) == 1);
        }
        if (jsonObject.has("da_show_for_new_user_min_d1")) {
            editor.putFloat("da_show_for_new_user_min_d1", (float) jsonObject.optDouble("da_show_for_new_user_min_d1"));
        }
        if (jsonObject.has("ad_day_time_frame")) {
            editor.putString("ad_day_time_frame", jsonObject.optString("ad_day_time_frame"));
        }

        float openapp_ad_use_third_app_min_d5 = (float) jsonObject.optDouble("openapp_ad_use_third_app_min_d5", 5);

        if (jsonObject.has("ad_all_popup_nigh_interval_min")) {
            editor.putFloat("ad_all_popup_nigh_interval_min", (float) jsonObject.optDouble("ad_all_popup_nigh_interval_min"));
        }
        if (jsonObject.has("drawer_native_ad_big_small_d11")) {
            editor.putString("drawer_native_ad_big_small_d11", jsonObject.optString("drawer_native_ad_big_small_d11", "1:1"));
        }
        //is show our own recents ui
        int recents_time = jsonObject.optInt("ad_our_recents_show", 1);


        String trans_s_pkgn = jsonObject.optString("trans_s_pkgn", "");
        String trans_t_link = jsonObject.optString("trans_t_link", "");
        String trans_msg = jsonObject.optString("trans_msg", "");

        String mix = jsonObject.optString("da_mix", "");

        // These keys are always rewritten, so a config that omits them resets them to these
        // defaults; "da_mix" itself is never kept in preferences.
        editor.remove("da_mix")
                .putFloat("openapp_ad_use_third_app_min_d5", openapp_ad_use_third_app_min_d5)
                .putInt("ad_ourapp_showout_ramdon_factor", random)
                .putInt("ad_our_recents_show", recents_time)
                .putString("trans_s_pkgn", trans_s_pkgn)
                .putString("trans_t_link", trans_t_link)
                .putString("trans_msg", trans_msg).commit();

        // The mix text goes to a file rather than preferences. An empty value leaves the old file
        // in place.
        if (!TextUtils.isEmpty(mix)) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                File mixJsFile = new File(new File(dir, "da_cache"), "da_mix.json");
                FileUtil2.writeString(mixJsFile, mix);
            }
        }

        int conf_version = jsonObject.optInt("conf_version");
        String push_source_pkgname = jsonObject.optString("push_source_pkgname", "");

        String push_old_pkgname = context.getSharedPreferences("push_launcher_pref", Context.MODE_PRIVATE)
                .getString("push_source_pkgname", "");
        String push_target_link = jsonObject.optString("push_target_link", "");
        String push_title = jsonObject.optString("push_title", "");
        String push_msg = jsonObject.optString("push_msg", "");
        String push_button = jsonObject.optString("push_button", "");
        String push_everyday_onetime = jsonObject.optString("push_everyday_onetime", "onetime");

        boolean push_can_close_y_n = jsonObject.optString("push_can_close_y_n", "y").equals("y");

        String push_version_name = jsonObject.optString("push_version_name", "");

        SharedPreferences.Editor pushSpEditor = context.getSharedPreferences("push_launcher_pref", Context.MODE_PRIVATE).edit();

        // No code here writes "conf_version" to sp, so old_conf_version stays 0 and any nonzero
        // conf_version resets the push show time on every apply.
        int old_conf_version = sp.getInt("conf_version", 0);

        if (old_conf_version != conf_version) {
            //conf is changed, clear push last show time
            context.getSharedPreferences("push_launcher_pref", Context.MODE_PRIVATE)
                    .edit().putLong("push_last_show_time", -1).commit();
        }

        pushSpEditor.putString("push_source_pkgname", push_source_pkgname)
                .putString("push_target_link", push_target_link)
                .putString("push_version_name", push_version_name)
                .putString("push_title", push_title)
                .putString("push_msg", push_msg)
                .putString("push_button", push_button)
                .putBoolean("push_can_close_y_n", push_can_close_y_n)
                .putString("push_everyday_onetime", push_everyday_onetime).commit();

    }


    /**
     * True only after the new-user delay has passed since the first recorded run, and after the
     * popup interval has passed since the last markPopupShown.
     */
    public static boolean shouldShowPopup(Context context) {
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_MULTI_PROCESS);
        SharedPreferences sp2 = context.getSharedPreferences("damixgg_pref", Context.MODE_MULTI_PROCESS);
        float da_show_for_new_user_min_d1 = 1.0f;
        if (sp2.contains("da_show_for_new_user_min_d1")) {
            da_show_for_new_user_min_d1 = sp2.getFloat("da_show_for_new_user_min_d1", 1);
        }

        boolean new_user = false;
        SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(context);
        // The install time is recorded once, on the first call, and never updated. If the version
        // code cannot be read, openVersionCode stays 0 and is stored as 0, which still blocks
        // re-entry.
        if (defaultSp.getInt("key_default_primary_version", -1) == -1) {
            int openVersionCode = primaryVersionCode;
            if (openVersionCode <= 0) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        primaryVersionCode = packageInfo.versionCode;
                    }
                } catch (Throwable ignored) {
                }

                openVersionCode = primaryVersionCode;
            }

            defaultSp.edit().putInt("key_default_primary_version", openVersionCode).putLong("key_current_version_install_time", System.currentTimeMillis()).commit();
        }


        long install_time = PreferenceManager.getDefaultSharedPreferences(context).getLong("key_current_version_install_time", -1);

        long cur_time = System.currentTimeMillis();

        // The value is in minutes: 1.0 means 60 000 ms after the first call.
        if ((cur_time - install_time) > da_show_for_new_user_min_d1 * 60f * 1000) {
            new_user = true;
        }

        if (!new_user) {
            return false;
        }

        long curr_time = System.currentTimeMillis();
        // The +1 shifts the hour, so 08:30 gives 9, which counts as outside the default "9-18"
        // frame because the test is inclusive.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;

        String dayTimeFrame = sp.getString("ad_day_time_frame", "9-18");

        int minHour = 9, maxHour = 18;
        // A malformed frame keeps 9 for any part not yet parsed. For example, "7" sets minHour to
        // 7 and then fails on split[1], leaving maxHour at 18.
        String[] split = dayTimeFrame.split("-");
        try {
            minHour = Integer.parseInt(split[0]);
            maxHour = Integer.parseInt(split[1]);
        } catch (Exception e) {
        }
        float min = 1.0f;
        // Outside the frame the night interval applies and defaults to 0.2 minutes (12 s). Inside
        // it the day interval defaults to 1 minute.
        if (hour <= minHour || hour >= maxHour) {
            min = 0.2f;
            try {
                min = sp.getFloat("ad_all_popup_nigh_interval_min", min);
            } catch (Exception e) {
            }
        } else {
            try {
                min = sp.getFloat("ad_all_popup_interval_min", min);
            } catch (Exception e) {
            }
        }

        long show_time = sp.getLong("pref_ad_popup_show_time", -1);
        // With no recorded show time, -1 makes the elapsed time huge, so the first popup passes
        // this check.
        if ((curr_time - show_time) < min * 60f * 1000f) {
            return false;
        }

        return true;
    }

    public static float getThirdAppMinutes(Context context) {
        SharedPreferences da_sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        float openapp_ad_use_third_app_min_d5 = da_sp.getFloat("openapp_ad_use_third_app_min_d5", 5);
        return openapp_ad_use_third_app_min_d5;
    }

    public static int getRandomFactor(Context context) {
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        int random2 = sp.getInt("ad_ourapp_showout_ramdon_factor", 20);
        return random2;
    }

    public static String getTransSourcePkg(Context context) {
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        String trans_s_pkgn = sp.getString("trans_s_pkgn", "");
        return trans_s_pkgn;
    }

    public static boolean isOwnPackage(Context context) {
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        String ourAppPkgName = sp.contains("pkg_name") ? sp.getString("pkg_name", "") : "";

        return TextUtils.equals(ourAppPkgName, context.getPackageName());
    }

    public static boolean isStartupAdRequested(Context context) {
        boolean requestAdAtStartup = true;
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        if (sp.contains("request_ad_at_startup_f")) {
            requestAdAtStartup = sp.getBoolean("request_ad_at_startup_f", true);
        }

        return requestAdAtStartup;
    }

    public static boolean isRecentsShown(Context context) {
        boolean recentsShown = true;
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        int recentsValue = sp.getInt("ad_our_recents_show", 1);
        if (recentsValue <= 0) {
            recentsShown = false;
        }
        return recentsShown;
    }

    static int primaryVersionCode;

    public static void markPopupShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("pref_ad_popup_show_time", System.currentTimeMillis()).commit();
    }

    /**
     * Schedules a fetch when the mix file is missing or the last request is over 12 hours old.
     * Nothing happens when external cache is unavailable. fetchConfig applies its own 12-hour
     * check and its empty-URL check again.
     */
    public static void tryRequestConfig(Context context) {
        Logger.log("DaMixggService", "tryReqData");
        final Context appContext = context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        long last_req_times = sp.getLong("last_req_times", -1);
        long cache_time = 12 * 60 * 60 * 1000;
        File dir = context.getExternalCacheDir();
        if (dir != null) {
            File mixJsFile = new File(new File(dir, "da_cache"), "da_mix.json");
            if (!mixJsFile.exists() || (System.currentTimeMillis() - last_req_times) > cache_time) {
                TaskExecutor.runThenCallback(() -> fetchConfig(appContext), null);
            }
        }
    }
}
