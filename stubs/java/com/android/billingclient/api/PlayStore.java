/*
 * The store side of the Play Billing stand-in: the products its caller registered, as the store's console holds them,
 * and the purchases that are paid. Nothing is ever paid through the stand-in's own flow; only a test's own call to
 * pay makes a purchase paid.
 */
package com.android.billingclient.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayStore {

    static final Map<String, ProductDetails> products = new ConcurrentHashMap<>();
    static final List<Purchase> owned = new CopyOnWriteArrayList<>();

    private PlayStore() {
    }

    public static void registerProduct(String productId, String formattedPrice, String priceCurrencyCode) {
        products.put(productId, new ProductDetails(productId, formattedPrice, priceCurrencyCode));
    }

    /** For tests only: a paid, owned purchase of the product. */
    public static Purchase pay(String productId) {
        Purchase purchase = new Purchase(productId);
        owned.add(purchase);
        return purchase;
    }

    public static List<Purchase> getOwnedPurchases() {
        return owned;
    }

    static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
