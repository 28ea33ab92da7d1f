/*
 * Wraps a Play Billing client for one activity. The constructor connects, and after a successful
 * setup it notifies the listener and queries owned purchases. Each billing operation is a Runnable
 * passed to runWhenConnected, which runs it at once or reconnects through a BillingSetupListener
 * carrying it. Both queried and newly bought purchases go through onPurchasesUpdated, which checks
 * signatures, acknowledges new purchases, keeps the verified ones and passes the list to the
 * listener. launchPurchase looks up a SKU's details before opening the purchase screen, and
 * broadcasts a failure intent if any step fails.
 */
package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.system.ThemePrefs;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welrovan.oreo.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the purchases that passed the signature check. The list is rebuilt on each full query in
 * handlePurchaseQuery; onPurchasesUpdated only appends to it.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * A reference to BillingClient
     **/
    private BillingClient billingClient;

    /**
     * BillingSetupListener sets this to true on a successful setup and to false on disconnect.
     * runWhenConnected reads it to decide between running a task now and reconnecting.
     */
    boolean isConnected = false;
    /**
     * Holds the code from the latest setup attempt, whether it succeeded or failed.
     */
    int lastResponseCode;
    private final BillingListener listener;
    /**
     * When true, a setup failure or the next purchase query shows a toast. BillingSetupListener
     * clears it after each setup that did not carry a PurchaseFlowTask.
     */
    boolean showToast;
    private final List<com.android.billingclient.api.Purchase> purchases = new ArrayList<>();
    /**
     * The reference is weak, so the manager does not keep the activity alive. Each use checks for
     * null before it shows a toast, launches a flow or sends a broadcast.
     */
    WeakReference<Activity> activityRef;

    /**
     * The client is built on the application context, has pending purchases enabled and uses this
     * object as its purchase listener. part1func runs only when setup returns code 0, so a failed
     * first connection neither notifies the listener nor queries purchases.
     */
    public BillingManager(Activity wrapperContext, BillingListener billingListener2) {
        this.activityRef = new WeakReference<>(wrapperContext);
        listener = billingListener2;
        BillingClient.Builder builder = BillingClient.newBuilder(wrapperContext.getApplicationContext());
        builder.enablePendingPurchases();
        builder.setListener(this);
        this.billingClient = builder.build();

        Runnable part1func = new Runnable() {
            @Override
            public void run() {
                BillingManager.this.listener.onBillingClientSetupFinished();
                // isConnected is already true here, because BillingSetupListener sets it before
                // running this task, so queryPurchases starts no second connection.
                BillingManager.this.queryPurchases();
            }
        };

        this.billingClient.startConnection(new BillingSetupListener(this, part1func));
    }

    /**
     * Receives the merged in-app and subscription result from queryPurchases. If the client is
     * null (after endConnection) or the code is non-zero, the stored list is left as it is and the
     * listener is not called.
     */
    static void handlePurchaseQuery(BillingManager billingManager, com.android.billingclient.api.Purchase.PurchasesResult purchasesResult) {
        if (billingManager.billingClient == null || purchasesResult.getResponseCode() != 0) {
            purchasesResult.getResponseCode();
            return;
        }
        // Cleared first because onPurchasesUpdated only appends. Without this, each query would add the same
        // purchases again.
        billingManager.purchases.clear();
        // Queried purchases go through onPurchasesUpdated, so they get the same signature check and acknowledgement
        // as fresh ones, and the listener is notified.
        billingManager.onPurchasesUpdated(purchasesResult.getBillingResult(), purchasesResult.getPurchasesList());
        Activity activity = billingManager.activityRef.get();
        if (billingManager.showToast && activity != null) {
            // The scan covers only the verified purchases kept by the call above. For example, if
            // a kept purchase lists the prime key among its SKUs, the prime flag is stored and the
            // prime_user message is shown.
            boolean isPrime = false;
            List<com.android.billingclient.api.Purchase> purchaseList = billingManager.purchases;
            if (purchaseList != null) {
                int i = 0;
                while (true) {
                    if (i >= purchaseList.size()) {
                        break;
                    }
                    com.android.billingclient.api.Purchase purchase = purchaseList.get(i);
                    if (purchase.getSkus().contains("oreo_o_prime_key")) {
                        isPrime = true;
                        break;
                    }
                    i++;
                }
            }
            int resId;
            if (isPrime) {
                // This path only ever sets the flag to true. A query without the prime SKU shows
                // the other message and leaves the flag unchanged.
                PrimeHelper.setPrimeStatus(true);
                resId = R.string.prime_user;
            } else {
                resId = R.string.prime_user_no_prime;
            }
            Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If the connection is down, the task runs from onBillingSetupFinished, and only when that
     * setup returns code 0. A failed setup drops the task; only a PurchaseFlowTask turns that
     * failure into a broadcast.
     */
    private void runWhenConnected(Runnable runnable) {
        if (this.isConnected) {
            runnable.run();
        } else {
            this.billingClient.startConnection(new BillingSetupListener(this, runnable));
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<com.android.billingclient.api.Purchase> purchases) {
        if (billingResult.getResponseCode() == 0) {
            if (purchases != null) {
                for (com.android.billingclient.api.Purchase purchase : purchases) {
                    String originalJson = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    boolean verify = false;
                    try {
                        verify = ThemePrefs.verifySignature("YOUR_LICENSE_PUBLIC_KEY", originalJson, signature);
                    } catch (IOException e) {
                        Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
                    }
                    if (!verify) {
                        String msg = "Got a purchase: " + purchase + "; but signature is bad. Skipping...";
                    } else {
                        // The acknowledge call is made only when the state is 1 (purchased) and it is not yet
                        // acknowledged. The
                        // verified purchase is added below either way.
                        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder ackParamsBuilder = AcknowledgePurchaseParams.newBuilder();
                            ackParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                            AcknowledgePurchaseParams build = ackParamsBuilder.build();
                            // Acknowledgement is asynchronous and its result goes to
                            // DownloadClickListener. The purchase is kept at once, without waiting
                            // for that result.
                            this.billingClient.acknowledgePurchase(build, new DownloadClickListener(this));
                        }
                        String msg = "Got a verified purchase: " + purchase;
                        this.purchases.add(purchase);
                    }
                }
            }
            this.listener.onPurchasesUpdated(this.purchases);
        }
    }

    /**
     * str is the product type sent with the details query, such as "inapp" or "subs".
     */
    public void launchPurchase(String sku, String str) {
        runWhenConnected(new PurchaseFlowTask(sku, null, str));
    }

    public boolean isSubscriptionSupported() {
        return this.billingClient.isFeatureSupported("subscriptions").getResponseCode() == 0;
    }

    /**
     * Only a client reporting isReady() as true is released. After that, handlePurchaseQuery ignores
     * results because billingClient is null.
     */
    public void endConnection() {
        if (this.billingClient != null && this.billingClient.isReady()) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }
    }

    /**
     * The subscriptions found are appended to the in-app result's list, so a single result carries
     * both types. Only the in-app response code decides whether handlePurchaseQuery uses that
     * result. A failed subscription query is logged, and the in-app purchases are passed on alone.
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = BillingManager.this.billingClient.queryPurchases("inapp");
                System.currentTimeMillis();
                if (BillingManager.this.isSubscriptionSupported()) {
                    com.android.billingclient.api.Purchase.PurchasesResult subsResult = BillingManager.this.billingClient.queryPurchases("subs");
                    System.currentTimeMillis();
                    List<com.android.billingclient.api.Purchase> subsList = subsResult.getPurchasesList();
                    if (subsList != null) {
                        int size = subsList.size();
                    }
                    int subsResponseCode = subsResult.getResponseCode();
                    if (subsResult.getResponseCode() == 0 && subsList != null) {
                        List<com.android.billingclient.api.Purchase> purchasesList = purchasesResult.getPurchasesList();
                        if (purchasesList != null) {
                            purchasesList.addAll(subsList);
                        }
                    } else {
                        Log.e("BillingManager", "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() != 0) {
                    purchasesResult.getResponseCode();
                }
                BillingManager.handlePurchaseQuery(BillingManager.this, purchasesResult);
            }
        });
    }

    /**
     * Once connected, the details and code are passed unchanged to the caller's listener.
     */
    public void querySkuDetails(final String str, final List<String> skuList, final SkuDetailsResponseListener skuDetailsResponseListener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                paramsBuilder.setSkusList(skuList);
                paramsBuilder.setType(str);
                BillingManager.this.billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult responseCode, @Nullable List<SkuDetails> skuDetailsList) {
                        skuDetailsResponseListener.onSkuDetailsResponse(responseCode, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * onBillingClientSetupFinished is called once, after the constructor's connection succeeds.
     * onPurchasesUpdated receives every verified purchase kept so far after each update with code
     * 0.
     */
    public interface BillingListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> list);
    }

    /**
     * BillingSetupListener checks for this type so that a failed connection carrying a purchase
     * still sends the failure broadcast.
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
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(this.sku);
            paramsBuilder.setSkusList(arrayList);
            paramsBuilder.setType(this.type);
            BillingManager.this.billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                    // The purchase fails on any of these: a non-zero query code, a null or empty
                    // details list, a first entry for a different SKU, or a non-zero code from
                    // launchBillingFlow. If the activity is gone, nothing happens, not even the
                    // broadcast.
                    boolean payFail = false;
                    Activity activity = BillingManager.this.activityRef.get();
                    if (activity != null) {
                        if (billingResult.getResponseCode() != 0) {
                            payFail = true;
                        } else if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                            payFail = true;
                        } else {
                            com.android.billingclient.api.SkuDetails skuDetails = skuDetailsList.get(0);
                            if (!TextUtils.equals(PurchaseFlowTask.this.sku, skuDetails.getSku())) {
                                payFail = true;
                            } else {
                                BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
                                flowParamsBuilder.setSkuDetails(skuDetails);
                                BillingFlowParams build = flowParamsBuilder.build();
                                if (BillingManager.this.billingClient.launchBillingFlow(activity, build).getResponseCode() != 0) {
                                    payFail = true;
                                }
                            }
                        }
                        if (payFail) {
                            // The action is the activity's class name plus a fixed suffix, so it
                            // reaches only receivers registered for that activity's action.
                            // setPackage limits delivery to one package.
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
