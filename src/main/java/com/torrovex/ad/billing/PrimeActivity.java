package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.welrovan.oreo.R;

import java.util.List;

/**
 * The prime page: buying "oreo_o_prime_key" through the store removes ads. A failed purchase
 * start arrives as this class's SEND_PURCHASE_FAIL_INTENT broadcast.
 */
public class PrimeActivity extends Activity implements BillingManager.BillingListener {
    static final String PRIME_SKU = "oreo_o_prime_key";
    private BillingManager billingManager;

    private final BroadcastReceiver purchaseFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, R.string.prime_purchase_failed, Toast.LENGTH_LONG).show();
        }
    };

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PrimeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prime_activity);
        IntentFilter failFilter = new IntentFilter(getClass().getName() + "com.welrovan.oreo.SEND_PURCHASE_FAIL_INTENT");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(purchaseFailReceiver, failFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(purchaseFailReceiver, failFilter);
        }
        billingManager = new BillingManager(this, this);
        findViewById(R.id.prime_buy).setOnClickListener(v -> billingManager.launchPurchase(PRIME_SKU, "inapp"));
        findViewById(R.id.prime_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(purchaseFailReceiver);
        billingManager.endConnection();
        super.onDestroy();
    }

    @Override
    public void onBillingClientSetupFinished() {
    }

    /** Only verified purchases arrive here; one for the prime product makes the user prime. */
    @Override
    public void onPurchasesUpdated(List<Purchase> list) {
        for (Purchase purchase : list) {
            if (purchase.getSkus().contains(PRIME_SKU)) {
                PrimeHelper.setPrimeStatus(true);
                Toast.makeText(this, R.string.prime_user, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
    }
}
