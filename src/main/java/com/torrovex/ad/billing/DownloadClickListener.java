package com.torrovex.ad.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Hears the store's answer to acknowledging a purchase; a failed acknowledgement is retried by
 * the next purchase query.
 */
class DownloadClickListener implements AcknowledgePurchaseResponseListener {
    private final BillingManager owner;

    DownloadClickListener(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        owner.lastResponseCode = billingResult.getResponseCode();
    }
}
