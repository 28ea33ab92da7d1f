// Stand-in for Google Mobile Ads (play-services-ads 20.x API): an ad service that is not rebuilt
// here. Called members only; no request ever fills, so every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return "com.google.android.gms.ads";
    }

    public AdError getCause() {
        return null;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
