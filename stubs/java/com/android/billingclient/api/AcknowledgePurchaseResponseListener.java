/* Stand-in for Play Billing (a billing service, not rebuilt); it answers unpaid: see PlayStore. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
