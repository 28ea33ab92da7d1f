package com.torrovex.ad.billing;

import android.app.Activity;

/**
 * Gate of the prime-only settings.
 */
public class BillingHelper {
    /** True, after opening the prime page, when the user has not bought prime. */
    public static boolean shouldBlock(Activity activity) {
        return PrimeHelper.showPrimePage(activity);
    }
}
