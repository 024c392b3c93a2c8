/* Stand-in for Play Billing (a billing service, not rebuilt); it answers unpaid: see PlayStore. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Answers come later on the main thread, as the real client's do. */
public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int ITEM_NOT_OWNED = 8;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, while the real client binds to the Play Store service
        // through it.
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Does nothing here, while the real library's build() throws unless this was called.
            return this;
        }

        public BillingClient build() {
            // No check here, unlike the real build(), which throws when no listener was set.
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always succeeds after one main-looper turn; this stub never calls
        // onBillingServiceDisconnected.
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        BillingResult result = result(OK, "");
        List<ProductDetails> details = new ArrayList<>();
        // Product types are ignored here.
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (ready && PlayStore.products.containsKey(product.productId)) {
                details.add(PlayStore.products.get(product.productId));
            }
        }
        post(() -> responseListener.onProductDetailsResponse(result, details));
    }

    /** The flow never ends paid: the user leaves it, and the listener hears USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = result(OK, "");
        if (ready) {
            post(() -> listener.onPurchasesUpdated(new BillingResult(USER_CANCELED, "User canceled the purchase flow"), null));
        }
        return result;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = result(OK, "");
        // The product type in params is ignored here; every owned purchase is returned, whatever
        // its type.
        List<Purchase> purchases = new ArrayList<>(ready ? PlayStore.owned : new ArrayList<>());
        post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = PlayStore.find(params.purchaseToken);
        if (ready && purchase != null) {
            purchase.acknowledged = true;
        }
        BillingResult result = ownedResult(purchase);
        post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = PlayStore.find(params.purchaseToken);
        if (ready && purchase != null) {
            PlayStore.owned.remove(purchase);
        }
        BillingResult result = ownedResult(purchase);
        post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private BillingResult ownedResult(Purchase purchase) {
        return purchase == null ? result(ITEM_NOT_OWNED, "Item not owned") : result(OK, "");
    }

    private BillingResult result(int code, String message) {
        return ready ? new BillingResult(code, message) : new BillingResult(SERVICE_DISCONNECTED, "Service disconnected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
