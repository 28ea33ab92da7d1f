/*
 * Wraps Google Mobile Ads loading and showing for one placement, picked by the type string:
 * interstitial, rewarded interstitial, native, rewarded or app-open. A string status ("none",
 * "loading", "suc", "fail") is shared by the load callbacks, the load and update methods, and the
 * checks, and it decides whether a new request may start. The load callbacks store the ad objects
 * in fields, and the full-screen callbacks clear them once an ad shows, tell the listener and
 * schedule a reload. An app-open bean also follows process and activity lifecycles, so that coming
 * back to the foreground can show a cached app-open ad once several gates pass.
 */
package com.ads.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import com.da.config.adconfig.AdConfig;
import com.ads.config.AppConfig;
import com.da.config.util.Logger;

import app.theme.icon.PermissionUtils;

import java.util.LinkedList;

/**
 * One instance serves one placement. When parent is set, checks and getAd go to the parent and
 * this instance never loads.
 */
public class AdMobBean extends AdBean implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Read once when the class loads. When false, every public entry point returns at once without
     * touching the SDK.
     */
    public static final boolean enabled = AppConfig.showAds;
    /**
     * Static, so all instances share it. showAdIfAvailable refuses to show while it is negative,
     * and it starts at -1.
     */
    static long screenOffTime = -1;
    /**
     * Static, so an interstitial shown by any instance blocks app-open ads from every instance
     * until it is dismissed.
     */
    private static boolean interstitialShowing;
    /**
     * Queue of loaded native ads. New ads are pushed at the front and getAd removes from the
     * front, so the newest ad is handed out first and each ad only once.
     */
    private final LinkedList<NativeAd> nativeAds = new LinkedList<>();
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private AppOpenAd appOpenAd;
    private RewardedAd rewardedAd;
    /**
     * Shared by the interstitial, rewarded-interstitial and primary app-open ads, so it checks
     * type to tell which kind raised the event.
     */
    FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            if (listener != null) {
                listener.onAdClosed(AdMobBean.this);
            }
            // Clears the static flag so app-open ads may show again after the interstitial closes.
            if (TextUtils.equals("interstitial", type)) {
                interstitialShowing = false;
            }
            // Drops the listener so later events from this ad cannot reach a caller that has
            // already been told it closed.
            listener = null;
            // These two types reload automatically on the shared handler about 2000 ms after
            // dismissal. Interstitials wait for the next loadAd or updateAd call instead.
            if (TextUtils.equals(type, "app_open") || TextUtils.equals(type, "reward_interstitial")) {
                AdManager.getInstance(AdManager.app).getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateAd(AdManager.app);
                    }
                }, 2000);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            Logger.log("AdBean", "onAdFailedToShowFullScreenContent: 开屏1失败 " + adError);
            status = "none";
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            Logger.log("AdBean", "onAdShowedFullScreenContent 开屏1成功");
            // A full-screen ad can be shown only once, so all three references are cleared. This
            // keeps checkAd and getAd from offering a used ad.
            interstitialAd = null;
            rewardedInterstitialAd = null;
            appOpenAd = null;
            if (listener != null) {
                listener.onAdShow(AdMobBean.this);
            }
            if (TextUtils.equals("interstitial", type)) {
                interstitialShowing = true;
            }
            status = "none";
            // Counts every shown ad toward the daily show limit that loadAd and updateAd check.
            AdManager.incrementDailyCounter(AdManager.app, "daily_show_ad");
        }
    };
    /**
     * Each result goes into the shared status: success through onLoadSuccess, failure as "fail".
     * The "fail" value lets the next loadAd or updateAd retry.
     */
    InterstitialAdLoadCallback interstitialLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            // The full-screen callback is attached as soon as the ad arrives, so show and dismiss
            // events reach fullScreenCallback whoever shows it.
            AdMobBean.this.interstitialAd = interstitialAd;
            AdMobBean.this.interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            onLoadSuccess();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            status = "fail";
            Logger.log("AdBean", "onAdFailedToLoad " + loadAdError.getDomain() + " "
                    + loadAdError.getMessage() + " " + loadAdError.getCause() + " "
                    + loadAdError.getCode() + AdMobBean.this.toString());
            // Failed requests add to the no-fill count. The load methods add it to the fill count
            // to get the total number of requests.
            AdManager.incrementDailyCounter(AdManager.app, "daily_req_ad_no_filled");
        }
    };
    /**
     * Same handling as the interstitial callback, stored in its own field.
     */
    RewardedInterstitialAdLoadCallback rewardedInterstitialLoadCallback = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            super.onAdLoaded(rewardedInterstitialAd);
            AdMobBean.this.rewardedInterstitialAd = rewardedInterstitialAd;
            AdMobBean.this.rewardedInterstitialAd.setFullScreenContentCallback(fullScreenCallback);
            onLoadSuccess();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            status = "fail";
            Logger.log("AdBean", "onAdFailedToLoad " +
                    loadAdError.getMessage() +
                    loadAdError.getCause() + " " +
                    loadAdError.getCode() +
                    AdMobBean.this.toString());
            AdManager.incrementDailyCounter(AdManager.app, "daily_req_ad_no_filled");
        }
    };
    /**
     * Time the backup app-open ad loaded. It starts at 0, so isAdExpired reports true until a
     * backup ad has loaded.
     */
    long appOpenLoadTime;
    /**
     * Used only for the backup app-open ad. It reports through appOpenStatus, not the shared
     * status, so the backup and the primary ad keep separate states.
     */
    FullScreenContentCallback appOpenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            if (listener != null) {
                listener.onAdClosed(AdMobBean.this);
            }
            listener = null;
            // After dismissal the placement reloads about 2000 ms later on the shared handler,
            // whatever the type.
            AdManager.getInstance(AdManager.app).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateAd(AdManager.app);
                }
            }, 2000);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            Logger.log("AdBean", "onAdFailedToShowFullScreenContent: 开屏2失败 " + adError);
            appOpenStatus = "none";
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            Logger.log("AdBean", "onAdShowedFullScreenContent 开屏2成功");
            // Only the backup reference is cleared, because the primary app-open ad is shown
            // through fullScreenCallback.
            appOpenAdBackup = null;
            if (listener != null) {
                listener.onAdShow(AdMobBean.this);
            }
            appOpenStatus = "none";
            AdManager.incrementDailyCounter(AdManager.app, "daily_show_ad");
        }
    };
    /**
     * Loads the primary app-open ad into appOpenAd. No content callback is attached here, because
     * showAdIfAvailable attaches fullScreenCallback just before it shows the ad.
     */
    AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
            super.onAdLoaded(appOpenAd);
            AdMobBean.this.appOpenAd = appOpenAd;
            onLoadSuccess();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            status = "fail";
            Logger.log("AdBean", "onAdFailedToLoad 开屏1" +
                    loadAdError.getMessage() +
                    loadAdError.getCause() + " " +
                    loadAdError.getCode());
            AdManager.incrementDailyCounter(AdManager.app, "daily_req_ad_no_filled");
        }
    };
    /**
     * State of the backup app-open ad only. It uses the same values as status.
     */
    private String appOpenStatus = "none";
    private AppOpenAd appOpenAdBackup;
    /**
     * Unlike the other callbacks, this one sets its own state and load time directly instead of
     * calling onLoadSuccess, and it counts a fill itself.
     */
    AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallbackBackup = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
            super.onAdLoaded(appOpenAd);
            appOpenAdBackup = appOpenAd;
            appOpenStatus = "suc";
            // Stamped at load so that isAdExpired can drop this backup ad after an hour.
            appOpenLoadTime = System.currentTimeMillis();
            Logger.log("AdBean", "onAdLoadSuc 开屏广告2 成功" + toString() + " " + Thread.currentThread());
            AdManager.incrementDailyCounter(AdManager.app, "daily_req_ad_filled");
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            appOpenStatus = "fail";
            Logger.log("AdBean", "onAdFailedToLoad 开屏广告2 失败" +
                    loadAdError.getMessage() +
                    loadAdError.getCause() + " " +
                    loadAdError.getCode());
            AdManager.incrementDailyCounter(AdManager.app, "daily_req_ad_no_filled");
        }
    };
    /**
     * Kept between calls so the native branch can see whether a request is still running before it
     * builds a new loader.
     */
    AdLoader adLoader;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            onLoadSuccess();
            // The newest ad goes to the front of the queue, and getAd takes from the front.
            nativeAds.addFirst(nativeAd);
        }
    };
    /**
     * Listener for native ad events. Impression and close both set status back to "none", so the
     * next load call fetches again.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (listener != null) {
                listener.onAdClick(AdMobBean.this);
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (listener != null) {
                listener.onAdClosed(AdMobBean.this);
            }
            status = "none";
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            Logger.log("AdBean", "onAdFailedToLoad: native 失败 " + loadAdError);
            status = "fail";
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (listener != null) {
                listener.onAdShow(AdMobBean.this);
            }
            // A recorded impression counts as shown for the caller and frees the state for a new
            // load.
            status = "none";
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            onLoadSuccess();
        }
    };
    /**
     * Updated on every activity start and resume. The app-open ad is shown on it, and its class
     * name selects the screens where the ad is suppressed.
     */
    private Activity currentActivity;
    /**
     * Starts at -1, so the first foreground start passes the time gate in showAdIfAvailable.
     */
    private long lastStopTime = -1;
    /**
     * Attached to rewarded ads at load. On dismissal the reference is cleared and status is set to
     * "none", so the next load call fetches a new one.
     */
    private final FullScreenContentCallback rewardedCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            rewardedAd = null;
            status = "none";
            if (listener != null) {
                listener.onAdClosed(AdMobBean.this);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            if (listener != null) {
                listener.onAdShow(AdMobBean.this);
            }
        }
    };

    /**
     * Besides storing the type, an app-open bean registers for activity callbacks to track the
     * foreground activity, and for process ON_START and ON_STOP events. Nothing here unregisters
     * them, so the application keeps the bean reachable.
     */
    @Override
    public void setType(String type) {
        this.type = type;
        if (TextUtils.equals(type, "app_open")) {
            AdManager.app.registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
    }

    /**
     * Runs when the whole process goes to the background. The stamp taken here feeds the time gate
     * in showAdIfAvailable.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        lastStopTime = System.currentTimeMillis();
        if (AppConfig.deviceWorkarounds) {
            try {
                WindowManager windowManager = (WindowManager) AdManager.app.getSystemService(Context.WINDOW_SERVICE);
                // If the display is already off when the app stops, the screen-off stamp is reset
                // to -1 and app-open ads are disabled, so turning the screen back on does not show
                // one. Any exception from the system service is only printed.
                if (windowManager.getDefaultDisplay().getState() == Display.STATE_OFF) {
                    setScreenOffTime(-1);
                    AdManager.setAppOpenDisabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static setter for the shared screen-off stamp. A non-negative value is needed before an
     * app-open ad can show.
     */
    public static void setScreenOffTime(long screenOffTime) {
        AdMobBean.screenOffTime = screenOffTime;
    }

    /**
     * Returns true when some loaded full-screen ad or queued native ad exists and status is "suc".
     * The result from super is ignored, and an app-open placement never reports true here.
     */
    @Override
    public boolean checkAd() {
        if (!enabled) return false;
        if (parent != null) {
            return parent.checkAd();
        }
        // Called only for its side effects on the superclass. Its return value is discarded.
        super.checkAd();
        if (interstitialAd != null && TextUtils.equals(status, "suc")) {
            return true;
        }
        if (rewardedInterstitialAd != null && TextUtils.equals(status, "suc")) {
            return true;
        }
        if (TextUtils.equals(status, "suc") && PermissionUtils.isNotEmpty(nativeAds)) {
            return true;
        }
        if (rewardedAd != null && TextUtils.equals(status, "suc")) {
            return true;
        }
        if (TextUtils.equals("app_open", type)) {
        }
        return false;
    }

    /**
     * Only interstitial and native placements return an ad. Every other type, and an interstitial
     * whose ad is already cleared, gets null.
     */
    @Override
    public Object getAd() {
        if (!enabled) return null;
        if (parent != null) {
            return parent.getAd();
        }
        super.getAd();
        if (TextUtils.equals(type, "interstitial")) {
            if (interstitialAd != null) {
                return interstitialAd;
            }
        }
        if (TextUtils.equals(type, "native")) {
            if (PermissionUtils.isNotEmpty(nativeAds)) {
                // Removing the ad means the caller now owns it, and the same native ad is never
                // handed out twice.
                return nativeAds.removeFirst();
            }
        }
        return null;
    }

    /**
     * Starts a request only when the state allows one: status is "fail" or "none", or a "suc" ad
     * has gone stale. This keeps a loaded or in-flight ad from being requested again.
     */
    @Override
    public void loadAd(Context context) {
        super.loadAd(context);
        if (!enabled) return;
        if (parent != null) return;//only load parent
        // The application context is passed to the SDK so that no activity is held by a pending
        // request.
        context = context.getApplicationContext();
        int clickCount = AdManager.getDailyCount(context, "daily_click_ad");
        int showCount = AdManager.getDailyCount(context, "daily_show_ad");
        int reqSucCount = AdManager.getDailyCount(context, "daily_req_ad_filled");
        int reqFailCount = AdManager.getDailyCount(context, "daily_req_ad_no_filled");
        // From here on the variable holds all requests, filled plus unfilled, for the day.
        reqSucCount += reqFailCount;
        // Loading stops only when all three daily counts exceed their maxima. For example, if
        // requests and shows are over their limits but clicks are not, the request still goes
        // ahead.
        if (reqSucCount > AdManager.adReqMax && showCount > AdManager.adShowMax && clickCount > AdManager.adClickMax) {
            //limit click
            return;
        }
        // Returns early without requesting anything when the install-source check fails.
        if (!AdManager.isInstalledFromPlay(context)) return;//fast fail
        if (TextUtils.equals(type, "interstitial")) {
            // Example: status "loading" gives false for all three terms, so the method returns and
            // no second request starts. Status "suc" starts a new load only when isStale reports
            // true.
            if (!(TextUtils.equals(status, "fail") || TextUtils.equals(status, "none") ||
                    (TextUtils.equals(status, "suc") && isStale()))) return;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context,
                    placementId, adRequest, interstitialLoadCallback);
            // Records when the request was issued. The load callbacks do not set this time.
            requestTime = System.currentTimeMillis();
        } else if (TextUtils.equals(type, "reward_interstitial")) {
            if (!(TextUtils.equals(status, "fail") || TextUtils.equals(status, "none") ||
                    (TextUtils.equals(status, "suc") && isStale()))) return;
            AdRequest adRequest = new AdRequest.Builder().build();
            // Set before the load, as for "reward", so a callback's result is not overwritten.
            status = "loading";
            RewardedInterstitialAd.load(context,
                    placementId, adRequest, rewardedInterstitialLoadCallback);
            return;
        } else if (TextUtils.equals(type, "native")) {
            // The native branch skips only when the state is not reloadable and a loader exists
            // that still holds queued ads or is loading. With no loader yet, it always builds one.
            if (!(TextUtils.equals(status, "fail") || TextUtils.equals(status, "none") ||
                    (TextUtils.equals(status, "suc") && isStale())) && adLoader != null && (nativeAds.size() != 0 || adLoader.isLoading())) {
                return;
            }
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, placementId)
                    .forNativeAd(nativeAdListener)
                    .withAdListener(adListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build());
            adLoader = adLoaderBuilder.build();
            // Asks for up to three native ads in one call. Each ad that arrives goes through
            // nativeAdListener into the queue.
            adLoader.loadAds(new AdRequest.Builder().build(), 3);
        } else {
            // Rewarded ads also reload when no ad object is held, whatever the status. Any other
            // type, app_open included, requests nothing here.
            if (TextUtils.equals(type, "reward") && (rewardedAd == null ||
                    TextUtils.equals(status, "fail") || TextUtils.equals(status, "none")
                    || (TextUtils.equals(status, "suc") && isStale()))) {
                AdRequest adRequest = new AdRequest.Builder().build();
                status = "loading";
                RewardedAd.load(context, placementId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        AdMobBean.this.rewardedAd = ad;
                        status = "suc";
                        AdMobBean.this.rewardedAd.setFullScreenContentCallback(rewardedCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        loadAdError.getMessage();
                        rewardedAd = null;
                        status = "fail";
                    }
                });
            }
            // Returns so the shared "loading" assignment below is skipped. Rewarded status is set
            // before the load and then by its own callback.
            return;
        }
        // Reached only by the interstitial and native branches, after their request is issued.
        status = "loading";
    }

    /**
     * Same gating and requests as loadAd. The differences: super.loadAd is not called, a log line
     * is written, and the rewarded-interstitial branch goes on to set "loading" after issuing its
     * request. The callbacks call this after dismissal.
     */
    @Override
    public void updateAd(Context context) {
        if (!enabled) return;
        if (parent != null) return;//only load parent
        context = context.getApplicationContext();
        int clickCount = AdManager.getDailyCount(context, "daily_click_ad");
        int showCount = AdManager.getDailyCount(context, "daily_show_ad");
        int reqSucCount = AdManager.getDailyCount(context, "daily_req_ad_filled");
        int reqFailCount = AdManager.getDailyCount(context, "daily_req_ad_no_filled");
        reqSucCount += reqFailCount;
        if (reqSucCount > AdManager.adReqMax && showCount > AdManager.adShowMax && clickCount > AdManager.adClickMax) {
            //limit click
            return;
        }
        if (!AdManager.isInstalledFromPlay(context)) return;//fast fail
        Logger.log("AdBean", "updateAd " + this);
        if (TextUtils.equals(type, "interstitial")) {
            if (!(TextUtils.equals(status, "fail")
                    || TextUtils.equals(status, "none") ||
                    (TextUtils.equals(status, "suc") && isStale()))) return;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context,
                    placementId, adRequest, interstitialLoadCallback);
            requestTime = System.currentTimeMillis();
        } else if (TextUtils.equals(type, "reward_interstitial")) {
            if (!(TextUtils.equals(status, "fail")
                    || TextUtils.equals(status, "none") ||
                    (TextUtils.equals(status, "suc") && isStale()))) return;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(context,
                    placementId, adRequest, rewardedInterstitialLoadCallback);
        } else if (TextUtils.equals(type, "native")) {
            if (!(TextUtils.equals(status, "fail")
                    || TextUtils.equals(status, "none") ||
                    (TextUtils.equals(status, "suc") && isStale())) && adLoader != null && (nativeAds.size() != 0 || adLoader.isLoading())) {
                return;
            }
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, placementId)
                    .forNativeAd(nativeAdListener)
                    .withAdListener(adListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build());
            adLoader = adLoaderBuilder.build();
            adLoader.loadAds(new AdRequest.Builder().build(), 3);
        } else {
            if (TextUtils.equals(type, "reward") && (rewardedAd == null ||
                    TextUtils.equals(status, "fail") || TextUtils.equals(status, "none")
                    || (TextUtils.equals(status, "suc") && isStale()))) {
                AdRequest adRequest = new AdRequest.Builder().build();
                status = "loading";
                RewardedAd.load(context, placementId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        AdMobBean.this.rewardedAd = ad;
                        status = "suc";
                        AdMobBean.this.rewardedAd.setFullScreenContentCallback(rewardedCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        loadAdError.getMessage();
                        rewardedAd = null;
                        status = "fail";
                    }
                });
            }
            return;
        }
        // Reached by the interstitial, rewarded-interstitial and native branches after their
        // request is issued.
        status = "loading";
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * Both start and resume update the tracked activity, so it points at the activity most
     * recently brought forward.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Runs when the process returns to the foreground. It does nothing until the manager reports
     * it is initialized.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!AdManager.isInitialized()) return;
        // On one device brand, with the workaround flag on and an activity known, the show is
        // deferred.
        boolean b = AppConfig.deviceWorkarounds && currentActivity != null && "realme".equalsIgnoreCase(Build.BRAND);
        if (b) {
            try {
                // Posting with zero delay to the activity's decor view runs the show after the
                // current start work has finished. Exceptions, such as a missing window, are
                // printed and the ad is not shown.
                currentActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAdIfAvailable();
                    }
                }, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showAdIfAvailable();
        }
    }

    /**
     * Shows the primary app-open ad if it is ready and fresh, and otherwise the backup if it is
     * ready and younger than an hour. When neither is ready it only schedules a reload.
     */
    public void showAdIfAvailable() {
        if (!enabled) return;
        // App-open ads are shown only while ads are enabled.
        if (!AdManager.adsEnabled) return;
        // The primary ad uses the shared status and isStale, and the backup uses appOpenStatus and
        // isAdExpired, so either one can make the check pass.
        boolean bb = (TextUtils.equals(status, "suc")
                && appOpenAd != null && !isStale())
                || (TextUtils.equals(appOpenStatus, "suc")
                && appOpenAdBackup != null && !isAdExpired());
        // With nothing to show, updateAd runs about 2000 ms later on the shared handler.
        if (!bb) {
            AdManager.getInstance(AdManager.app).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateAd(AdManager.app);
                }
            }, 2000);
        } else {
            // An empty name is used when no activity has been seen, so the name checks below still
            // work.
            String localClassName = currentActivity != null ? currentActivity.getLocalClassName() : "";
            Logger.log("AdBean", "showAdIfAvailable: " + localClassName + " " + screenOffTime);
            // configured delay is in minutes since the app was last stopped
            if (System.currentTimeMillis() - lastStopTime < (AdConfig.getThirdAppMinutes(AdManager.app) * 60_000F)) return;
            if (interstitialShowing) return;
            // A negative screen-off stamp, its starting value and what onStop stores when the
            // display is off, blocks showing.
            if (screenOffTime < 0) return;
            if (!AdConfig.shouldShowPopup(AdManager.app)) return;
            // Suppressed while app-open is disabled, or when the foreground activity is the
            // download screen, any activity whose name ends in AddItemActivity, or the SDK's own
            // ad activity.
            if (AdManager.appOpenDisabled
                    || TextUtils.equals("com.welrovan.theme.store.ThemeDownloadActivity", localClassName)
                    || (localClassName != null && localClassName.endsWith("AddItemActivity"))
                    || TextUtils.equals("com.google.android.gms.ads.AdActivity", localClassName)
            ) return;
            // The primary ad wins when both are ready. Its callback is attached only now, because
            // its load callback does not attach one.
            if ((TextUtils.equals(status, "suc")
                    && appOpenAd != null && !isStale())) {
                appOpenAd.setFullScreenContentCallback(fullScreenCallback);
                appOpenAd.show(currentActivity);
            } else if (TextUtils.equals(appOpenStatus, "suc")
                    && appOpenAdBackup != null && !isAdExpired()) {
                appOpenAdBackup.setFullScreenContentCallback(appOpenCallback);
                appOpenAdBackup.show(currentActivity);
            }
            // Recorded whenever this point is reached, even if neither ad qualified at this
            // moment.
            AdConfig.markPopupShown(AdManager.app);
        }
    }

    /**
     * Age check for the backup app-open ad only. The primary ad uses isStale instead.
     */
    protected boolean isAdExpired() {
        long dateDifference = System.currentTimeMillis() - appOpenLoadTime;
        long numMilliSecondsPerHour = 3600000;
        // Example: loaded 1,800,000 ms ago gives 1,800,000 ≤ 3,600,000, so the ad is not expired.
        // A load time of 0, the starting value, gives a difference far above an hour, so the ad
        // counts as expired.
        return appOpenLoadTime < 0 || dateDifference > numMilliSecondsPerHour;
    }
}
