/*
 * Base ad slot holding a placement, source, type and a status string; its own load, update, check
 * and get methods only log and report no ad, so subclasses supply the real behaviour. A slot can
 * point to a parent, and setListener passes the callback up that chain as well as keeping it
 * locally. A successful load counts a filled request in the daily counters, sets status to "suc"
 * and stamps loadedTime, which isStale uses to expire ads.
 */
package com.ads.config;

import android.content.Context;
import android.text.TextUtils;

import com.da.config.util.Logger;

public class AdBean {

    public String adSource = "fb";
    String placementId;
    String place = "Boost";
    public String type = "interstitial";
    public String status = "none";
    /**
     * 可为null
     */
    protected AdCallback listener;
    /**
     * Stays -1 until a subclass sends a request.
     */
    protected long requestTime = -1;
    public long loadedTime = -1;
    protected AdBean parent;

    public Object getAd() {
        Logger.log("AdBean", "getAd " + this);
        return null;
    }

    public void loadAd(Context context) {
        Logger.log("AdBean", "loadAd " + this);
    }

    public void updateAd(Context context) {
        Logger.log("AdBean", "updateAd " + this);
    }

    public boolean checkAd() {
        Logger.log("AdBean", "checkAd " + this);
        return false;
    }

    public void setListener(AdCallback listener) {
        // Sets the parent's listener first, so callbacks reach the caller whichever slot ends up
        // serving the ad.
        if (parent != null) {
            parent.setListener(listener);
        }
        this.listener = listener;
    }

    public void setType(String type) {
        this.type = type;
    }

    protected boolean isStale() {
        // A slot never loaded (-1) counts as stale, and so does one older than 3,600,000 ms;
        // loaded at t, it is stale from t + 3,600,001.
        return loadedTime < 0 || System.currentTimeMillis() - loadedTime > 60 * 60 * 1000;

    }

    @Override
    public String toString() {
        return " place:" + place + " source:" + adSource + " Type:" + type + " pid:" + placementId;
    }

    public void onLoadSuccess() {
        // This filled count, plus the no-fill count, is the request total that FacebookAdBean
        // checks against AdManager.adReqMax.
        AdManager.incrementDailyCounter(AdManager.app, "daily_req_ad_filled");
        status = "suc";
        Logger.log("AdBean", "onAdLoadSuc " + this);
        loadedTime = System.currentTimeMillis();
        if (TextUtils.equals(place, "setting") || TextUtils.equals(place, "edit_mode")) {
            long now = System.currentTimeMillis();
            if (requestTime > 0) {
                long duration = (now - requestTime) / 1000;
            }
        }

    }
}
