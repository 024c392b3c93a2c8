/* Stand-in for Play Billing (a billing service, not rebuilt); it answers unpaid: see PlayStore. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
