/*
 * Immutable holder for one store product as handed to native code. The price is the store's
 * formatted string, such as "$0.99", and its currency code is kept separately.
 */
package net.welmenix.xtreme;

/**
 * A store product as the native side reads it: id, formatted price and currency code.
 */
public class IAPProduct {

    public final String productId;
    public final String price;
    public final String currencyCode;

    public IAPProduct(String productId, String price, String currencyCode) {
        this.productId = productId;
        this.price = price;
        this.currencyCode = currencyCode;
    }
}
