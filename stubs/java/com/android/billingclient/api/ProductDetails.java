/* Stand-in for Play Billing (a billing service, not rebuilt); it answers unpaid: see PlayStore. */
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;
    private final OneTimePurchaseOfferDetails offerDetails;

    ProductDetails(String productId, String formattedPrice, String priceCurrencyCode) {
        this.productId = productId;
        this.offerDetails = new OneTimePurchaseOfferDetails(formattedPrice, priceCurrencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        // Never null here; real details give null for subscription products.
        return offerDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
