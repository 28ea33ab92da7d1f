package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.system.ThemePrefs;

import com.android.billingclient.api.a;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.welrovan.oreo.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the purchases that passed the signature check. The list is rebuilt on each full query in
 * handlePurchaseQuery; b only appends to it.
 */
public class BillingManager implements j {

    /**
     * A reference to BillingClient
     **/
    private c_2 billingClient;

    /**
     * Only BillingSetupListener sets or clears this. While it is false, runWhenConnected starts a
     * new setup instead of running the task.
     */
    boolean isConnected = false;
    int lastResponseCode;
    private final BillingListener listener;
    /**
     * When true, a purchase query result or a failed setup is shown as a toast.
     * BillingSetupListener resets it to false after any setup that is not for a purchase.
     */
    boolean showToast;
    private final List<com.android.billingclient.api.i> purchases = new ArrayList<>();
    /**
     * Weak, so the activity is not held alive by this manager. Every use checks for null and skips
     * the UI work if the activity is gone.
     */
    WeakReference<Activity> activityRef;

    public BillingManager(Activity wrapperContext, BillingListener billingListener2) {
        this.activityRef = new WeakReference<>(wrapperContext);
        listener = billingListener2;
        // The builder gets the application context rather than the activity, so the client holds
        // no activity reference.
        c_2.a builder = c_2.f(wrapperContext.getApplicationContext());
        builder.b();
        builder.c(this);
        this.billingClient = builder.a();

        // BillingSetupListener runs this only when setup returns code 0. The listener is told
        // first, then purchases are queried.
        Runnable part1func = new Runnable() {
            @Override
            public void run() {
                BillingManager.this.listener.onBillingClientSetupFinished();
                BillingManager.this.queryPurchases();
            }
        };

        this.billingClient.i(new BillingSetupListener(this, part1func));
    }

    /**
     * If the client was released by endConnection or the query code is not 0, this returns early
     * and leaves the previous list untouched.
     */
    static void handlePurchaseQuery(BillingManager billingManager, com.android.billingclient.api.i.a purchasesResult) {
        if (billingManager.billingClient == null || purchasesResult.c() != 0) {
            purchasesResult.c();
            return;
        }
        // Cleared first because b only appends. Without this, each query would add the same
        // purchases again.
        billingManager.purchases.clear();
        // Queried purchases go through b, so they get the same signature check and acknowledgement
        // as fresh ones, and the listener is notified.
        billingManager.b(purchasesResult.a(), purchasesResult.b());
        Activity activity = billingManager.activityRef.get();
        if (billingManager.showToast && activity != null) {
            boolean isPrime = false;
            List<com.android.billingclient.api.i> purchaseList = billingManager.purchases;
            if (purchaseList != null) {
                int i = 0;
                while (true) {
                    if (i >= purchaseList.size()) {
                        break;
                    }
                    com.android.billingclient.api.i purchase = purchaseList.get(i);
                    // The first purchase that lists this product id ends the search.
                    if (purchase.e().contains("oreo_o_prime_key")) {
                        isPrime = true;
                        break;
                    }
                    i++;
                }
            }
            int resId;
            if (isPrime) {
                // Only the positive case is stored. A query without the product does not reset a
                // stored true to false.
                PrimeHelper.setPrimeStatus(true);
                resId = R.string.prime_user;
            } else {
                resId = R.string.prime_user_no_prime;
            }
            Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The task runs at once when connected. Otherwise a new setup starts, and the task runs only
     * if that setup returns 0.
     */
    private void runWhenConnected(Runnable runnable) {
        if (this.isConnected) {
            runnable.run();
        } else {
            this.billingClient.i(new BillingSetupListener(this, runnable));
        }
    }

    @Override  // com.android.billingclient.api.j
    public void b(@NonNull g_2 billingResult, @Nullable List<com.android.billingclient.api.i> purchases) {
        // A non-zero code is dropped without notifying the listener.
        if (billingResult.b() == 0) {
            if (purchases != null) {
                for (com.android.billingclient.api.i purchase : purchases) {
                    String originalJson = purchase.a();
                    String signature = purchase.d();
                    boolean verify = false;
                    try {
                        // If the check throws, verify stays false, so the purchase is skipped like
                        // one with a bad signature.
                        verify = ThemePrefs.verifySignature("YOUR_LICENSE_PUBLIC_KEY", originalJson, signature);
                    } catch (IOException e) {
                        Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
                    }
                    if (!verify) {
                        String msg = "Got a purchase: " + purchase + "; but signature is bad. Skipping...";
                    } else {
                        // The acknowledge call is made only when b() is 1 and f() is false. The
                        // verified purchase is added below either way.
                        if (purchase.b() == 1 && !purchase.f()) {
                            a.a_2 ackParamsBuilder = a.b();
                            ackParamsBuilder.b(purchase.c());
                            a build = ackParamsBuilder.a();
                            this.billingClient.a(build, new DownloadClickListener(this));
                        }
                        String msg = "Got a verified purchase: " + purchase;
                        this.purchases.add(purchase);
                    }
                }
            }
            // Called even when the incoming list is null, with whatever the list holds so far.
            this.listener.onPurchasesUpdated(this.purchases);
        }
    }

    /**
     * Passing null as the list means PurchaseFlowTask looks up only this one sku.
     */
    public void launchPurchase(String sku, String str) {
        runWhenConnected(new PurchaseFlowTask(sku, null, str));
    }

    public boolean isSubscriptionSupported() {
        // The feature string here is "subscriptions", unlike the "subs" type used when querying.
        return this.billingClient.c("subscriptions").b() == 0;
    }

    /**
     * Only a client reporting d() as true is released. After that, handlePurchaseQuery ignores
     * results because billingClient is null.
     */
    public void endConnection() {
        if (this.billingClient != null && this.billingClient.d()) {
            this.billingClient.b();
            this.billingClient = null;
        }
    }

    /**
     * Subscription results are merged into the in-app result so one list reaches
     * handlePurchaseQuery. A failed subscription query is logged, and the in-app results are still
     * used.
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                com.android.billingclient.api.i.a purchasesResult = BillingManager.this.billingClient.g("inapp");
                System.currentTimeMillis();
                if (BillingManager.this.isSubscriptionSupported()) {
                    com.android.billingclient.api.i.a subsResult = BillingManager.this.billingClient.g("subs");
                    System.currentTimeMillis();
                    List<com.android.billingclient.api.i> subsList = subsResult.b();
                    if (subsList != null) {
                        int size = subsList.size();
                    }
                    int subsResponseCode = subsResult.c();
                    if (subsResult.c() == 0 && subsList != null) {
                        List<com.android.billingclient.api.i> purchasesList = purchasesResult.b();
                        if (purchasesList != null) {
                            purchasesList.addAll(subsList);
                        }
                    } else {
                        Log.e("BillingManager", "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.c() != 0) {
                    purchasesResult.c();
                }
                // This runs even when the in-app query failed. handlePurchaseQuery then returns
                // without touching the list.
                BillingManager.handlePurchaseQuery(BillingManager.this, purchasesResult);
            }
        });
    }

    public void querySkuDetails(final String str, final List<String> skuList, final m skuDetailsResponseListener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                l.a paramsBuilder = l.c();
                paramsBuilder.b(skuList);
                paramsBuilder.c(str);
                BillingManager.this.billingClient.h(paramsBuilder.a(), new m() {
                    @Override
                    public void a(@NonNull g_2 responseCode, @Nullable List<k> skuDetailsList) {
                        skuDetailsResponseListener.a(responseCode, skuDetailsList);
                    }
                });
            }
        });
    }

    public interface BillingListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<com.android.billingclient.api.i> list);
    }

    /**
     * Looks up a single sku. The purchase screen opens only if the first returned entry carries
     * the same sku.
     */
    class PurchaseFlowTask implements Runnable {
        String sku;
        ArrayList<String> skuList;
        String type;

        PurchaseFlowTask(String str, ArrayList<String> skuList, String billingType) {
            this.sku = str;
            this.skuList = skuList;
            this.type = billingType;
        }

        @Override
        public void run() {
            ArrayList<String> list = this.skuList;
            l.a paramsBuilder = l.c();
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(this.sku);
            paramsBuilder.b(arrayList);
            paramsBuilder.c(this.type);
            BillingManager.this.billingClient.h(paramsBuilder.a(), new m() {
                @Override
                public void a(@NonNull g_2 billingResult, @Nullable List<k> skuDetailsList) {
                    // Every failure ends in the same broadcast: a non-zero lookup code, an empty
                    // or null list, a mismatched sku, or a non-zero launch code. Nothing is sent
                    // once the activity is gone.
                    boolean payFail = false;
                    Activity activity = BillingManager.this.activityRef.get();
                    if (activity != null) {
                        if (billingResult.b() != 0) {
                            payFail = true;
                        } else if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                            payFail = true;
                        } else {
                            com.android.billingclient.api.k skuDetails = skuDetailsList.get(0);
                            if (!TextUtils.equals(PurchaseFlowTask.this.sku, skuDetails.c())) {
                                payFail = true;
                            } else {
                                f_2.a flowParamsBuilder = f_2.b();
                                flowParamsBuilder.b(skuDetails);
                                f_2 build = flowParamsBuilder.a();
                                if (BillingManager.this.billingClient.e(activity, build).b() != 0) {
                                    payFail = true;
                                }
                            }
                        }
                        if (payFail) {
                            // The action is the activity's class name followed by a fixed suffix,
                            // so only receivers registered for that combined string get it.
                            // setPackage limits delivery to that package.
                            Intent intent = new Intent(activity.getClass().getName() + "com.welrovan.oreo.SEND_PURCHASE_FAIL_INTENT");
                            intent.setPackage("com.welrovan.oreo");
                            activity.sendBroadcast(intent);
                        }
                    }
                }
            });
        }
    }

}
