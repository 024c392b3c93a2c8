/* Stand-in for Play Billing (a billing service, not rebuilt); it answers unpaid: see PlayStore. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String productId;
    private final String orderId = "GPA." + UUID.randomUUID();
    private final String purchaseToken = UUID.randomUUID().toString();
    private final long purchaseTime = System.currentTimeMillis();
    boolean acknowledged;

    Purchase(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getQuantity() {
        // Always 1 here; real purchases can carry a larger quantity.
        return 1;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; a real purchase can also be PENDING.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
