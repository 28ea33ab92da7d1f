package com.torrovex.ad.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ads.config.AdManager;
import com.torrovex.launcher.util.AppUtil;

import com.tencent.mmkv.MMKV;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {
    @Test
    public void withoutAStoreThePurchaseFailsAndStaysUnpaid() {
        PrimeActivity prime = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        prime.findViewById(R.id.prime_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(prime.getString(R.string.prime_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(MMKV.defaultMMKV().getBoolean("is_purchased", false));

        PrimeHelper.setPrimeStatus(true);
        assertTrue(MMKV.defaultMMKV().getBoolean("is_purchased", false));
    }

    @Test
    public void aPrimeUserGetsNoAdPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(AppUtil.showPremiumDialog(activity, "setting"));
        assertFalse(AdManager.isInitialized());
    }
}
