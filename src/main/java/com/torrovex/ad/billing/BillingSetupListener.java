/*
 * Receives connection results for BillingManager and holds the task to run once connected. On
 * success it marks the owner connected and runs the task. On failure it sends the purchase-failure
 * broadcast if the task is a PurchaseFlowTask, and otherwise may show a toast naming the error.
 * Every result is stored as the owner's lastResponseCode, and a disconnect clears the connected
 * flag so the next runWhenConnected reconnects.
 */
package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.welrovan.oreo.R;

class BillingSetupListener implements BillingClientStateListener {
    final BillingManager owner;
    final Runnable onSetupFinished;

    BillingSetupListener(BillingManager billingManager, Runnable postSetupFn) {
        this.owner = billingManager;
        this.onSetupFinished = postSetupFn;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult responseCode) {
        int responseCode2 = responseCode.getResponseCode();
        if (responseCode2 == 0) {
            this.owner.isConnected = true;
            if (this.onSetupFinished != null) {
                this.onSetupFinished.run();
            }
        }
        // The branch depends on the task type, not the result. A purchase task can only report
        // failure, while any other task may show a toast and always clears showToast, even after a
        // success.
        if (this.onSetupFinished instanceof BillingManager.PurchaseFlowTask) {
            Activity context = this.owner.activityRef.get();
            // Only a failed connection means the purchase could not be started
            if (responseCode2 != 0 && context != null) {
                Intent intent = new Intent(context.getClass().getName() + "com.welrovan.oreo.SEND_PURCHASE_FAIL_INTENT");
                intent.setPackage("com.welrovan.oreo");
                context.sendBroadcast(intent);
            }
        } else {
            Activity context2 = this.owner.activityRef.get();
            if (this.owner.showToast && context2 != null && responseCode2 != 0) {
                String tips;
                // Turns BillingClient response codes into their constant names for the message;
                // for example, 3 gives BILLING_UNAVAILABLE. Codes not listed give "unknown error".
                switch (responseCode2) {
                    case -2:
                        tips = "FEATURE_NOT_SUPPORTED";
                        break;
                    case 2:
                        tips = "SERVICE_UNAVAILABLE";
                        break;
                    case 3:
                        tips = "BILLING_UNAVAILABLE";
                        break;
                    case 4:
                        tips = "ITEM_UNAVAILABLE";
                        break;
                    case 5:
                        tips = "DEVELOPER_ERROR";
                        break;
                    case 7:
                        tips = "ITEM_ALREADY_OWNED";
                        break;
                    case 8:
                        tips = "ITEM_NOT_OWNED";
                        break;
                    default:
                        tips = "unknown error";
                        break;
                }
                Toast.makeText(context2, context2.getResources().getString(R.string.check_fail, tips), Toast.LENGTH_LONG).show();
            }
            this.owner.showToast = false;
        }
        this.owner.lastResponseCode = responseCode2;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // This only clears the flag and does not reconnect; the next runWhenConnected call does
        // that.
        this.owner.isConnected = false;
    }

}
