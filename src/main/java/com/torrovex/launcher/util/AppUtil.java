/*
 * Launcher helpers that build intents, start activities, open Play Store pages, read package data
 * and show a popup ad. The intent helpers turn a scheme and host into a URI or a launcher intent.
 * gotoGooglePlay and gotoGooglePlayByUrl start views through MyStartActivity, which retries in a
 * new task, and show a toast when nothing can open the page. getVersionName caches the version
 * name in a static field. showPremiumDialog uses isPrimeUser and screen orientation to decide
 * whether to fetch an ad; on a Launcher it shows a loading layout, which the ad's close callback
 * removes.
 */
package com.torrovex.launcher.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import app.system.ThemePrefs;

import com.ads.config.AdBean;
import com.ads.config.AdCallback;
import com.ads.config.AdManager;
import com.da.config.adconfig.AdConfig;
import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class AppUtil {

    private static int TEST_PRIME = -1;
    private static int InstallCheck = -1;
    private static String sVersionName = "unknown";

    /**
     * Splits a semicolon-separated list of flattened component names. For example, "a/.X;;b/.Y"
     * gives two entries, and the empty middle entry is skipped. An entry that unflattenFromString
     * cannot parse is added as null, and a null packageName throws.
     */
    public static ArrayList<ComponentName> getComponentNameList(Context context, String packageName){
        ArrayList<ComponentName> list = new ArrayList<ComponentName>();
        if (!packageName.equals("")) {
            String[] temp = packageName.split(";");
            for (int i = 0; i < temp.length; i++) {
                if(!temp[i].equals("") && !temp[i].equals(";") ){
                    list.add(ComponentName.unflattenFromString(temp[i]));
                }
            }
        }
        return list;
    }

    /**
     * Tries the intent as given, and on any exception retries with FLAG_ACTIVITY_NEW_TASK, which a
     * non-activity context needs. It returns false only when the retry throws
     * ActivityNotFoundException; other exceptions from the retry propagate. The added flag stays
     * on the caller's intent.
     */
    private static boolean MyStartActivity(Context context, Intent intent)
    {
        try
        {
            context.startActivity(intent);
        }
        catch (Exception ex)
        {
            try
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //改为新的task启动
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                return false;
            }
        }
        return true;
    }

    public static String getAllAppsIntentURI(String scheme, String host) {
        String intentUrl = "";
        Intent intent = null;
        if (scheme != null) {
            intentUrl = scheme + "://" + host + "/";
            try {
                intent = Intent.parseUri(intentUrl, 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return null;
            }
            return intent.toUri(0);
        }
        return null;
    }

    /**
     * An explicit launcher intent for pkgName/clsName, with flags that start it in its own task
     * and reset that task if needed.
     */
    public static Intent getIntent(String pkgName, String clsName) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ComponentName cn = new ComponentName(pkgName, clsName);
        intent.setComponent(cn);
        return intent;
    }

    /**
     * Same as getAllAppsIntentURI, but it needs both scheme and host to be non-null and returns
     * the Intent itself instead of its URI string.
     */
    public static Intent getIntentURI(String scheme, String host) {
        String intentUrl = "";
        Intent intent = null;
        if (scheme != null && host != null) {
            intentUrl = scheme + "://" + host + "/";
            try {
                intent = Intent.parseUri(intentUrl, 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return null;
            }
            return intent;
        }
        return null;
    }

    /**
     * Looks the name up and caches it in sVersionName. A failed lookup or a null name leaves
     * "unknown", so the lookup is tried again on the next call.
     */
    public static String getVersionName(Context context) {
        if (sVersionName == null || sVersionName.equals("unknown")) {
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                if (pinfo != null) {
                    sVersionName = pinfo.versionName;
                }
            } catch (Throwable t) {
            }
            if (sVersionName == null) {
                sVersionName = "unknown";
            }
        }
        return sVersionName;
    }

    public static void gotoGooglePlay(Context context, String pkg) {
        Intent localIntent = new Intent(Intent.ACTION_VIEW);
        localIntent.setData(Uri.parse("market://details?id=" + pkg));
        localIntent.setPackage("com.android.vending");
        // First tries the Play Store app with a market: link; if that cannot start, it retries
        // with the https details page.
        if (!MyStartActivity(context, localIntent)) {
            localIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            localIntent.setPackage(null);
            // When one handler resolves, it is targeted directly; otherwise a chooser is used, and
            // if that also fails a toast is shown.
            ComponentName cn = localIntent.resolveActivity(context.getPackageManager());
            if (cn != null) {
                localIntent.setComponent(cn);
            } else {
                localIntent = Intent.createChooser(localIntent, "");
            }
            if (!MyStartActivity(context, localIntent))
            {
                Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void gotoGooglePlayByUrl(Context context, String url) {
        Intent localIntent = new Intent(Intent.ACTION_VIEW);

        PackageManager localPackageManager = context.getPackageManager();
        // The intent is pinned to the Play Store app only when that app is installed; otherwise
        // the URL opens in any matching viewer.
        if ((localPackageManager != null) && (localPackageManager.getLaunchIntentForPackage("com.android.vending") != null)) {
            localIntent.setPackage("com.android.vending");
        }

        localIntent.setData(Uri.parse(url));
        if (!MyStartActivity(context, localIntent)) {
            Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when getPackageInfo finds the package; NameNotFoundException or any other exception
     * counts as not installed.
     */
    public static boolean isInstalledPackage(Context context, String packName) {
        boolean installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    //判断是否付费用户： true表示是付费用户
  public static boolean isPrimeUser(Context context) {
      return true;
  }

    public static boolean showPremiumDialog(final Activity activity, String from) {
      // An ad is fetched only for a non-prime user in portrait. nextAd may still return null, in
      // which case nothing is shown and the method returns false.
      boolean nextAd = !isPrimeUser(activity);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
          nextAd = false;
        }
        AdBean banner =nextAd? AdManager.getInstance(activity).nextAd(activity):null;
        if (banner != null) {
            final AdBean finalBanner = banner;
            final ViewGroup adLayout = (ViewGroup) activity.getWindow().getDecorView();
            if (activity instanceof Launcher) {
                final Launcher launcher = (Launcher) activity;
                // On the launcher, the loading layout is shown first and the ad appears 500 ms
                // later on the decor view. The ad's close callback removes the layout on the UI
                // thread.
                launcher.showChayeLoadingLayout();
                adLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalBanner.setListener(new AdCallback() {
                            @Override
                            public void onAdClosed(AdBean ad) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        launcher.removeChayeLoadingLayout();
                                    }
                                });
                            }
                        });
                        AdManager.getInstance(activity).showAd(finalBanner, activity, adLayout);
                        AdConfig.markPopupShown(activity);
                    }
                }, 500);
            } else {
                // Other activities show the ad at once, with no loading layout.
                AdManager.getInstance(activity).showAd(finalBanner, activity,
                        adLayout);
                AdConfig.markPopupShown(activity);
            }
            if (!TextUtils.isEmpty(from)) {
              ThemePrefs.onEvent(activity, "ad_popup", from);
            }
            // True means an ad was shown or scheduled. The event is logged only when from is
            // non-empty.
            return true;
        }
        return false;
    }
}
