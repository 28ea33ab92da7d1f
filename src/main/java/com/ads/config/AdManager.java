/*
 * Keeps one shared ad manager: it parses the mixed ad config JSON into AdBean objects, indexes
 * them by place and by placement id, and orders the main list by a configured source priority. The
 * constructor must run first, through getInstance. It starts the config request and parsing,
 * reports the previous day's ad counters once when the day of year changes, and reads the request,
 * show and click caps. nextAd walks the ordered list to pick a loaded interstitial or zmob ad,
 * scheduling loads for the rest, and showAd displays it. Static helpers keep the daily counters in
 * an MMKV store, and a screen-off callback disables app-open ads.
 */
package com.ads.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.launcher.prefs.PrefsManager;
import app.system.NetworkUtils;
import app.system.ScreenStateNotifier;
import app.system.ThemePrefs;

import com.da.config.adconfig.AdConfig;
import com.da.config.adconfig.AdFiles;
import com.da.config.activity.AppRecommendActivity;
import com.da.config.util.Logger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a screen listener at the end of the constructor, so screenChange fires for the
 * singleton's lifetime.
 */
public class AdManager implements ScreenStateNotifier.ScreenListener {
    public static boolean adsEnabled = true;

    /**
     * Filled only when still null, from the constructing context's application context, and passed
     * to AdFiles.init five seconds later.
     */
    public static Application app;
    private static AdManager instance;
    private static boolean initialized;
    /**
     * The three caps are read once in the constructor from the shared prefs, defaulting to 200
     * requests, 80 shows and 20 clicks.
     */
    protected static int adReqMax;
    protected static int adShowMax;
    protected static int adClickMax;
    /**
     * Caches only a positive installer check; a false result is recomputed on each call to
     * isInstalledFromPlay.
     */
    private static boolean installedFromPlay;
    public static boolean appOpenDisabled = false;
    private Handler handler;

    private boolean adMobInitialized;
    /**
     * adsByPlace and adsByPid are filled together with ads in loadAds; an empty adsByPlace is the
     * signal that parsing still has to happen.
     */
    private HashMap<String, ArrayList<AdBean>> adsByPlace = new HashMap<>();
    private HashMap<String, AdBean> adsByPid = new HashMap<>();
    private ArrayList<AdBean> ads = new ArrayList<>();
    /**
     * "0" keeps the config order; loadAds overwrites this from the JSON, and an absent key gives
     * "", which also keeps config order.
     */
    private String prioritySource = "0";

    /**
     * Built only through getInstance, which keeps a single instance.
     */
    private AdManager(Context context) {
        LinkedList<String> tmpPlaces = new LinkedList<>();

        if (app == null) {
            Context maybeApp = context.getApplicationContext();
            if (maybeApp instanceof Application) {
                app = (Application) maybeApp;
            }
        }
        AdConfig.tryRequestConfig(context);

        handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdFiles.init(app);
            }
        }, 5000);
        // On a fresh instance the map is always empty, so the config is parsed once here;
        // preloadAds and refreshAds retry if this produced nothing.
        if (adsByPlace.size() == 0) {
            try {
                loadAds(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        NetworkUtils.startMonitoring(context);
        // Daily counters live in this MMKV store under daily_* keys and are bumped by
        // incrementDailyCounter.
        SharedPreferences pref = MMKV.mmkvWithID("damixgg_pref");
        int preDay = pref.getInt("upload_current_day", 0);
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        // A stored day of 0 means no day has been recorded yet, so only the current day is saved
        // and nothing is reported.
        if (preDay == 0) {
            PrefsManager.getInstance(context).saveInt("damixgg_pref", "upload_current_day", currentDay);
        } else {
            // Only the day of year is compared; for example a stored 45 and a current 46 trigger
            // one report of yesterday's four counters.
            if (currentDay != preDay) {
                String fillValue = "" + pref.getInt("daily_req_ad_filled", 0);
                ThemePrefs.onEvent(context, "ad_req_filled_para", fillValue);
                String noFillValue = "" + pref.getInt("daily_req_ad_no_filled", 0);
                ThemePrefs.onEvent(context, "ad_req_no_filled_para", noFillValue);
                String showValue = "" + pref.getInt("daily_show_ad", 0);
                ThemePrefs.onEvent(context, "ad_show_para", showValue);
                String clickValue = "" + pref.getInt("daily_click_ad", 0);
                ThemePrefs.onEvent(context, "ad_click_para", clickValue);
                PrefsManager sp = PrefsManager.getInstance(context);
                // The new day is saved and the four counters are cleared in the same commit, so
                // the next rollover reports only counts made after this point.
                sp.putInt("damixgg_pref", "upload_current_day", currentDay);
                sp.remove2("damixgg_pref", "daily_click_ad");
                sp.remove2("damixgg_pref", "daily_show_ad");
                sp.remove2("damixgg_pref", "daily_req_ad_no_filled");
                sp.remove2("damixgg_pref", "daily_req_ad_filled");
                sp.commit2("damixgg_pref");
            }
        }


        // The contains check means the stored value is used whenever the key exists, and the
        // built-in default only when it is absent.
        if (context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).contains("ad_req_max")) {
            adReqMax = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getInt("ad_req_max", 200);
        } else {
            adReqMax = 200;
        }
        if (context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).contains("ad_show_max")) {
            adShowMax = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getInt("ad_show_max", 80);
        } else {
            adShowMax = 80;
        }
        if (context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).contains("ad_click_max")) {
            adClickMax = context.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getInt("ad_click_max", 20);
        } else {
            adClickMax = 20;
        }

        // Called only to fill the installedFromPlay cache; the return value is not needed here.
        isInstalledFromPlay(context);
        ScreenStateNotifier.addListener(context, this);
        // Set last, so isInitialized reports true only after config parsing, counter rollover and
        // cap loading have all run.
        initialized = true;
    }

    /**
     * An empty config string adds no beans, but the reordering at the end still runs on whatever
     * ads holds.
     */
    private void loadAds(Context context) throws JSONException {
        String s = AdConfig.getMixJson(context);
        if (!TextUtils.isEmpty(s)) {
            JSONObject json = new JSONObject(s);

            prioritySource = json.optString("ad_priority_source");
            // The flag makes MobileAds initialize at most once per instance, even if loadAds runs
            // again from preloadAds or refreshAds.
            if (!adMobInitialized && AdMobBean.enabled) {
                adMobInitialized = true;
                MobileAds.initialize(context.getApplicationContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                        String log = "onInitializationComplete: " + initializationStatus.getAdapterStatusMap();
                    }
                });
            }

            // The ad array is taken from the first non-empty key in the order vo, ads_v3, ads_v2,
            // ads.
            String adsString = json.optString("vo");
            if (TextUtils.isEmpty(adsString)) {
                adsString = json.optString("ads_v3");
            }
            if (TextUtils.isEmpty(adsString)) {
                adsString = json.optString("ads_v2");
            }
            if (TextUtils.isEmpty(adsString)) {
                adsString = json.optString("ads");
            }
            if (!TextUtils.isEmpty(adsString)) {
                JSONArray items = new JSONArray(adsString);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String place = item.optString("ad_place");
                    String source = item.optString("ad_source");
                    String type = item.optString("ad_type");
                    String pid = item.optString("ad_pid");
                    int openType = item.optInt("ad_req_tongyi", 1);
                    String pid2 = item.optString("ad_pid_2");
                    // Admob ids have underscores turned into slashes, so "a_b_c" becomes "a/b/c".
                    if (TextUtils.equals(source, "admob")) {
                        pid = pid.replace("_", "/");
                        pid2 = pid2.replace("_", "/");
                    }

                    AdBean bean = null;
                    // A zmob entry needs a numeric ad_pid: the raw string becomes placementId and
                    // the parsed value becomes pid, which showAd uses as an upper bound. A
                    // non-numeric pid drops the entry.
                    if (TextUtils.equals(source, "zmob")) {
                        ZmobAd zmobAd = new ZmobAd();
                        bean = zmobAd;
                        zmobAd.placementId = pid;
                        try {
                            zmobAd.pid = Integer.parseInt(pid);
                            zmobAd.adSource = source;
                            zmobAd.place = place;
                            zmobAd.type = type;
                        } catch (Exception e) {
                            bean = null;
                        }
                    } else if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(pid) && !TextUtils.isEmpty(place) && !TextUtils.isEmpty(type) && !TextUtils.equals(pid, "0")) {
                        if (TextUtils.equals(source, "admob")) {
                            bean = new AdMobBean();
                        } else if (TextUtils.equals(source, "fb")) {
                            bean = new FacebookAdBean();
                        }
                        if (bean != null) {
                            bean.placementId = pid;
                            if (!TextUtils.isEmpty(pid2) && !TextUtils.equals(pid2, "0")) {
                            }
                            bean.adSource = source;
                            bean.place = place;
                            bean.setType(type);
                        }
                    }


                    if (bean != null) {
                        // Banner and native banner entries are skipped, so only other formats
                        // reach the lists.
                        if (TextUtils.equals("banner", bean.type) || TextUtils.equals("native_banner", bean.type)) {
                            continue;
                        }
                        String packageName = context.getPackageName();
                        // For the listed package names, Facebook beans are dropped; all other
                        // beans continue.
                        if ((TextUtils.equals(packageName, "launcher.super.p.launcher")
                                || TextUtils.equals(packageName, "com.s9launcher.galaxy.launcher")
                                || TextUtils.equals(packageName, "com.s10launcher.galaxy.launcher")
                                || TextUtils.equals(packageName, "com.model.x.launcher")
                                || TextUtils.equals(packageName, "com.model.s10.launcher")
                                || TextUtils.equals(packageName, "com.model.creative.launcher"))
                                && TextUtils.equals("fb", bean.adSource)) {
                            // ignore
                        } else {
                            // app-open ads are only kept when running in the main process
                            if (TextUtils.equals("app_open", bean.type)) {
                                // The current process name is looked up by pid. If it is not
                                // found, the name stays null, no match occurs and the ad is
                                // skipped. A null ActivityManager counts as the main process, and
                                // any exception keeps the ad.
                                try {
                                    int mainPid = android.os.Process.myPid();
                                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                    String mainProcessName = null;
                                    if (am == null) {
                                        mainProcessName = context.getPackageName();
                                    } else {
                                        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                                        if (procInfos != null) {
                                            for (final ActivityManager.RunningAppProcessInfo info : procInfos) {
                                                if (info.pid == mainPid) {
                                                    mainProcessName = info.processName;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (!TextUtils.equals(mainProcessName, context.getPackageName())) {
                                        continue;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            ads.add(bean);

                            // When several entries share a placement id, the first is the one
                            // indexed, and each later one points to it through parent.
                            AdBean _tmp = adsByPid.get(bean.placementId);
                            if (_tmp != null) {
                                bean.parent = _tmp;
                            } else {
                                adsByPid.put(bean.placementId, bean);
                            }

                            // Beans are grouped per ad_place in config order, creating the list on
                            // first use.
                            ArrayList<AdBean> tmps = adsByPlace.get(place);
                            if (tmps == null) {
                                tmps = new ArrayList<>();
                                adsByPlace.put(place, tmps);
                            }
                            tmps.add(bean);
                        }
                    }
                }
            }
        }
        // With more than one ad, prioritySource picks the order: "0" or an unknown value keeps
        // config order, "admob" or "fb" moves that source first, and "admob_fb" or "fb_admob"
        // interleaves the two.
        if (ads.size() > 1) {
            if (TextUtils.equals(prioritySource, "0")) {
                return;
            } else if (TextUtils.equals(prioritySource, "admob")
                    || TextUtils.equals(prioritySource, "fb")) {
                // The comparator only ranks the priority source ahead of the others, and
                // Collections.sort is stable, so config order is kept within each group.
                Collections.sort(ads, new Comparator<AdBean>() {
                    @Override
                    public int compare(AdBean o1, AdBean o2) {
                        if (TextUtils.equals(o1.adSource, o2.adSource)) {
                            return 0;
                        } else {
                            if (TextUtils.equals(o1.adSource, prioritySource)) {
                                return -1;
                            }
                            if (TextUtils.equals(o2.adSource, prioritySource)) {
                                return 1;
                            }
                            return 0;
                        }
                    }
                });
            } else if (!(TextUtils.equals(prioritySource, "admob_fb")
                    || TextUtils.equals(prioritySource, "fb_admob"))) {
                return;
            } else {
                // Interleaving pairs the i-th ad of each source; admob [A1, A2] and fb [F1] with
                // "admob_fb" give A1, F1, A2, followed by the others such as zmob ads.
                final boolean admobFirst = TextUtils.equals(prioritySource, "admob_fb");
                ArrayList<AdBean> admobAds = new ArrayList<>();
                ArrayList<AdBean> fbAds = new ArrayList<>();
                ArrayList<AdBean> others = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    AdBean ad = ads.get(i);
                    if (TextUtils.equals("fb", ad.adSource)) {
                        fbAds.add(ad);
                    } else if (TextUtils.equals("admob", ad.adSource)) {
                        admobAds.add(ad);
                    } else {
                        others.add(ad);
                    }
                }
                ads.clear();
                int size = Math.max(admobAds.size(), fbAds.size());
                for (int i = 0; i < size; i++) {
                    if (admobFirst) {
                        if (i < admobAds.size()) {
                            ads.add(admobAds.get(i));
                        }
                        if (i < fbAds.size()) {
                            ads.add(fbAds.get(i));
                        }
                    } else {
                        if (i < fbAds.size()) {
                            ads.add(fbAds.get(i));
                        }
                        if (i < admobAds.size()) {
                            ads.add(admobAds.get(i));
                        }
                    }
                }
                ads.addAll(others);
            }
        }
    }


    /**
     * Returns null unless ads exist and AdConfig.isOwnPackage passes. Ads are checked in list
     * order, so the priority ordering decides which loaded interstitial wins.
     */
    public AdBean nextAd(Context context) {
        AdBean ret = null;
        if (ads.size() > 0 && AdConfig.isOwnPackage(context)) {
            int pos = 0;
            AdBean tmp = null;
            // Each ad that is not returned and is not a loaded zmob ad gets a load scheduled at 2
            // s, 4 s, 6 s and so on by its count. A loaded admob ad of another type is scheduled
            // for reload too.
            for (AdBean ad : ads) {
                if (TextUtils.equals(ad.adSource, "zmob")) {
                    if (ad.checkAd()) {
                        tmp = ad;
                        continue;
                    }
                    if (handler != null)
                        handler.postDelayed(new AdLoadRunnable(this, ad, context), 2000 * (pos + 1));
                } else {
                    if ((TextUtils.equals(ad.adSource, "admob")
                            || TextUtils.equals(ad.adSource, "fb"))
                            && TextUtils.equals("interstitial", ad.type) && ad.checkAd()) {
                        // A loaded admob or fb interstitial is returned at once; ads after it in
                        // the list get no load scheduled on this call.
                        return ad;
                    }
                    if (handler != null)
                        handler.postDelayed(new AdLoadRunnable(this, ad, context), 2000 * (pos + 1));
                }
                pos++;
            }
            // A loaded zmob ad (the last one found) is chosen with odds of one in the random
            // factor; a factor of 3 returns it when nextInt(3) gives 0, and a factor of 0 or less
            // never returns it.
            if (tmp != null) {
                int _rand = AdConfig.getRandomFactor(context);
                if (_rand > 0) {
                    int r = new Random().nextInt(_rand);
                    if (r == 0) {
                        ret = tmp;
                    }
                }
            }
        }
        return ret;
    }


    /**
     * With a null ad, nextAd picks one. The result is the ad that was shown, or null when nothing
     * could be shown, and only a successful show is recorded by markPopupShown.
     */
    public AdBean showAd(AdBean ad, Activity activity, ViewGroup parent) {
        boolean success = false;
        if (ad == null) {
            ad = nextAd(activity);
        }
        String log = "showCPAd: " + ad;
        if (ad != null) {
            switch (ad.adSource) {
                case "zmob": {
                    ZmobAd zmobAd = (ZmobAd) ad;
                    // A zmob ad needs a non-null parent, at least one app and a positive pid. The
                    // app index is drawn below min(pid, apps), so pid 3 with 5 apps picks index 0
                    // to 2.
                    if (parent != null && zmobAd.apps.size() > 0 && zmobAd.pid > 0) {
                        int maxCount = zmobAd.apps.size();
                        int index = new Random().nextInt(Math.min(zmobAd.pid, maxCount));
                        AppRecommendActivity.launch(activity, index < maxCount ? zmobAd.apps.get(index) : zmobAd.apps.get(0));
                        success = true;
                    }
                    break;
                }
                case "admob": {
                    // Only admob interstitials are shown; getAd must hold a Google InterstitialAd,
                    // and a null ad object means no show.
                    if ("interstitial".equals(ad.type)) {
                        InterstitialAd admobInter = (InterstitialAd) ad.getAd();
                        if (admobInter != null) {
                            admobInter.show(activity);
                            success = true;
                        }
                    }
                    break;
                }
                case "fb": {
                    // The instanceof check means an fb ad whose object is not yet a Facebook
                    // interstitial simply counts as not shown.
                    if (TextUtils.equals("interstitial", ad.type)) {
                        final Object obj = ad.getAd();
                        if (obj instanceof com.facebook.ads.InterstitialAd) {
                            ((com.facebook.ads.InterstitialAd) obj).show();
                            success = true;
                        }
                    }
                    break;
                }
            }
        }
        if (success) {
            AdConfig.markPopupShown(activity);
        } else {
            return null;
        }
        return ad;
    }

    @Override
    public void screenChange(Context context, boolean on) {
        if (!on) {
            AdMobBean.screenOffTime = -1;
            setAppOpenDisabled(true);
        }
    }

    /**
     * Adds one to the stored count, e.g. 4 becomes 5. It reads from the MMKV store, writes through
     * PrefsManager, and ignores a null context.
     */
    public static void incrementDailyCounter(Context context, String key) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = MMKV.mmkvWithID("damixgg_pref");
        PrefsManager sp = PrefsManager.getInstance(context);
        int db = prefs.getInt(key, 0);
        int daily_req_ad_filled_day = db + 1;
        sp.saveInt("damixgg_pref", key, daily_req_ad_filled_day);
    }

    /**
     * Treats the app as installed from Play only when the installer is the Play Store package;
     * errors leave the cached value unchanged.
     */
    static boolean isInstalledFromPlay(Context context) {
        if (!installedFromPlay) {
            try {
                String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                installedFromPlay = TextUtils.equals(installer, "com.android.vending");
            } catch (Exception e) {
            }
        }
        return installedFromPlay;
    }

    /**
     * Returns the current day's count for a key, or 0 when it was never set or was cleared at the
     * last rollover.
     */
    public static int getDailyCount(Context context, String key) {
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = MMKV.mmkvWithID("damixgg_pref");
        return prefs.getInt(key, 0);
    }

    /**
     * Creates the manager on first call, so the first caller's context drives config parsing and
     * the counter rollover.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }


    /**
     * Logged so each change of the app-open flag shows up in the ad logs.
     */
    public static void setAppOpenDisabled(boolean value) {
        Logger.log("AdBean", "setAppOpenDisable " + value);
        appOpenDisabled = value;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Parses the config first if the constructor got none. Every ad not yet loaded is then
     * refreshed, the first at once and each next one 2 s later, with loaded ads taking no slot in
     * the spacing.
     */
    public void preloadAds(final Context context) {
        if (adsByPlace.size() == 0) {
            try {
                loadAds(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (ads.size() > 0) {
            int index = 0;
            for (final AdBean ad : ads) {
                if (ad.checkAd()) {
                    continue;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ad.updateAd(context);
                    }
                }, 2000 * index);
                index++;
            }
        }
    }

    /**
     * Parses the config if needed, but preloads only once AdConfig reports that the startup ad was
     * requested.
     */
    public void refreshAds(Context context) {
        if (adsByPlace.size() == 0) {
            try {
                loadAds(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (AdConfig.isStartupAdRequested(context)) {
            preloadAds(context);
        }
    }
}
