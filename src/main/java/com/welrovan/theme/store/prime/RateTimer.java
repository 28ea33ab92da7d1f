package com.welrovan.theme.store.prime;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * When the user last tapped the free-prime and no-ads offers (-1: not since the last rating
 * check); record keeps both.
 */
public class RateTimer {
    public static long freePrimeClickTime = -1L;
    public static long noAdClickTime = -1L;

    public static void record(Context context) {
        MMKV.defaultMMKV().putLong("free_prime_click_time", freePrimeClickTime)
                .putLong("no_ad_click_time", noAdClickTime);
    }
}
