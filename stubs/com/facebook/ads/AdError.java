// Stand-in for Facebook Audience Network (audience-network-sdk 6.x API): an ad service that is not
// rebuilt here. Called members only; no request ever fills, so every load ends in onError.
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
