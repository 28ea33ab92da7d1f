/*
 * Loads and serves Facebook interstitial ads for an AdBean slot, gated on the Facebook app being
 * installed, the package check, the install source and daily limits kept in AdManager counters.
 * Requests start in loadAd or updateAd, and the SDK reports back through this object's listener
 * callbacks, which set status and bump the daily click, show, filled and no-fill counters. When a
 * slot has a parent, get, check and load go to the parent. After an interstitial is dismissed it
 * is destroyed and updateAd is scheduled two seconds later to fetch the next one.
 */
package com.ads.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.da.config.adconfig.AdConfig;
import com.da.config.util.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;

import app.system.NetworkUtils;
import app.system.ThemePrefs;

public class FacebookAdBean extends AdBean implements InterstitialAdListener, NativeAdsManager.Listener {

    private InterstitialAd interstitialAd;
    // -1 未检查，0 未安装，1 已安装
    private static int fbInstalled = -1;

    /**
     * A missing package makes getPackageInfo throw, which lands in the catch and caches 0.
     */
    public static boolean isFacebookInstalled(Context context) {
        if (fbInstalled == -1) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo info = packageManager.getPackageInfo("com.facebook.katana", 0);
                if (info != null) {
                    fbInstalled = 1;
                } else {
                    fbInstalled = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                fbInstalled = 0;
            }
        }
        if (fbInstalled == 0) {
            Logger.log("AdBean", "没有Facebook应用");
            return false;
        }
        return true;
    }

    @Override
    public Object getAd() {
        // A slot with a parent returns the parent's ad and ignores its own interstitialAd.
        if (parent != null) {
            return parent.getAd();
        }
        super.getAd();
        switch (type) {
            case "interstitial":
                // Only a fully loaded interstitial is handed out; any other type, or a pending
                // request, gives null.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    return interstitialAd;
                }
                break;
        }
        return null;
    }

    @Override
    public boolean checkAd() {
        if (parent != null) {
            return parent.checkAd();
        }
        super.checkAd();
        switch (type) {
            case "interstitial":
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void loadAd(Context context) {

        if (!isFacebookInstalled(context)) {
            Logger.log("AdBean", "没有Facebook应用");
            return;
        }

        boolean ownPackage = AdConfig.isOwnPackage(context);
        if (!ownPackage) {
            return;
        }
        int clickNumber = AdManager.getDailyCount(context, "daily_click_ad");
        int showNumber = AdManager.getDailyCount(context, "daily_show_ad");
        int canRequestNumber = AdManager.getDailyCount(context, "daily_req_ad_filled") + AdManager.getDailyCount(context, "daily_req_ad_no_filled");
        // Requests stop only when all three counts exceed their limits; the comparisons are
        // strict, so a count equal to its maximum still passes. With 60 requests over a limit of
        // 50 but shows under their limit, loading goes ahead.
        boolean requestOverLimit = canRequestNumber > AdManager.adReqMax;
        boolean overShowLimit = showNumber > AdManager.adShowMax;
        boolean overClickLimit = clickNumber > AdManager.adClickMax;
        if (requestOverLimit && overShowLimit && overClickLimit) {
            return;
        }
        if (!AdManager.isInstalledFromPlay(context)) {
            return;
        }
        // Delegation comes after the gates, so the checks run here before the parent's own loadAd
        // runs them again.
        if (parent != null) {
            parent.loadAd(context);
            return;
        }
        super.loadAd(context);
        if (TextUtils.equals(type, "interstitial")) {
            // Reloads when there is no ad, the last request failed, the slot is idle, or a loaded
            // ad is over an hour old; a "loading" status or a fresh "suc" skips, so requests are
            // not doubled.
            if (interstitialAd == null
                    || TextUtils.equals(status, "fail") || TextUtils.equals(status, "none")
                    || TextUtils.equals(status, "suc") && isStale()) {
                interstitialAd = new InterstitialAd(context, placementId);
                // This bean is the listener, so the SDK's load, error, display and dismiss
                // callbacks all come back here.
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(this).build());
                status = "loading";
                requestTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Unlike loadAd this also needs a network connection, logs two events, returns without
     * delegating when a parent is set, and does not replace a stale "suc" ad.
     */
    @Override
    public void updateAd(Context context) {
        if (context == null) {
            return;
        }
        boolean hasFb = isFacebookInstalled(context);
        boolean hasConn = NetworkUtils.isNetworkAvailable();
        if (!hasFb) {
            Logger.log("AdBean", "没有Facebook应用");
        }
        // Logged before the gates, so every call with a context records its install and connection
        // state.
        ThemePrefs.onEvent(context, "newad_fb_request_fb_para", hasFb ? "hasfb" : "nofb");
        ThemePrefs.onEvent(context, "newad_fb_request_conn_para", hasConn ? "hasconn" : "noconn");
        if (!hasFb || !hasConn) {
            return;
        }
        boolean ownPackage = AdConfig.isOwnPackage(context);
        if (!ownPackage) {
            return;
        }
        if (parent != null) {
            return;
        }
        int clickNumber = AdManager.getDailyCount(context, "daily_click_ad");
        int showNumber = AdManager.getDailyCount(context, "daily_show_ad");
        int canRequestNumber = AdManager.getDailyCount(context, "daily_req_ad_filled") + AdManager.getDailyCount(context, "daily_req_ad_no_filled");
        boolean requestOverLimit = canRequestNumber > AdManager.adReqMax;
        boolean overShowLimit = showNumber > AdManager.adShowMax;
        boolean overClickLimit = clickNumber > AdManager.adClickMax;
        if (requestOverLimit && overShowLimit && overClickLimit) {
            return;
        }
        if (!AdManager.isInstalledFromPlay(context)) {
            return;
        }
        super.updateAd(context);
        if (TextUtils.equals(type, "interstitial")) {
            if (interstitialAd == null || TextUtils.equals(status, "fail") || TextUtils.equals(status, "none")) {
                interstitialAd = new InterstitialAd(context, placementId);
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(this).build());
                requestTime = System.currentTimeMillis();
                status = "loading";
            }
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Feeds the click count that loadAd and updateAd compare with adClickMax.
        AdManager.incrementDailyCounter(AdManager.app, "daily_click_ad");
        if (listener != null) {
            listener.onAdClick(this);
        }
    }

    @Override
    public void onAdError(AdError error) {
        Logger.log("AdBean", "onAdError " + error.getErrorMessage() + toString());
        AdManager.incrementDailyCounter(AdManager.app, "daily_req_ad_no_filled");
        // The ad object is kept, but the "fail" status makes the next loadAd or updateAd build a
        // new one.
        status = "fail";
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shares the base handling, which counts the filled request and marks the slot "suc".
        onLoadSuccess();
    }

    @Override
    public void onAdsLoaded() {
        onLoadSuccess();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Counted as a no-fill even when no ad object exists; status only resets when one does.
        AdManager.incrementDailyCounter(AdManager.app, "daily_req_ad_no_filled");
        if (interstitialAd != null) {
            interstitialAd = null;
            status = "fail";
            Logger.log("AdBean", "onError " + adError.getErrorCode() + " " + adError.getErrorMessage() + toString());
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (interstitialAd != null) {
            // Status "none" lets the delayed updateAd below request a replacement.
            interstitialAd.destroy();
            interstitialAd = null;
            status = "none";
        }
        if (listener != null) {
            listener.onAdClosed(this);
        }
        // Runs on AdManager's handler with the application context, since this callback has no
        // context of its own.
        AdManager.getInstance(AdManager.app).getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FacebookAdBean.this.updateAd(AdManager.app);
            }
        }, 2 * 1000L);
        Logger.log("AdBean", "onInterstitialDismissed " + toString());

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Logger.log("AdBean", "onInterstitialDisplayed " + toString());
        if (listener != null) {
            listener.onAdShow(this);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Impressions, not displays, feed the show count checked against adShowMax.
        AdManager.incrementDailyCounter(AdManager.app, "daily_show_ad");
    }


}
