/*
 * Immutable holder for one purchase as handed to native code. It carries the store's identifiers,
 * the purchase time and quantity, whether the purchase is in the purchased state and whether it
 * has already been acknowledged.
 */
package net.welmenix.xtreme;

/**
 * A purchase as the native side reads it.
 */
public class IAPReceipt {

    public final String productId;
    public final String orderId;
    /**
     * Fulfillment later passes this token back to acknowledge or consume the purchase, as IAPTest
     * does.
     */
    public final String purchaseToken;
    public final String developerPayload;
    public final long purchaseTime;
    public final int quantity;
    public final boolean purchased;
    public final boolean acknowledged;

    public IAPReceipt(String productId, String orderId, String purchaseToken, String developerPayload, long purchaseTime, int quantity, boolean purchased, boolean acknowledged) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
        this.quantity = quantity;
        this.purchased = purchased;
        this.acknowledged = acknowledged;
    }
}
