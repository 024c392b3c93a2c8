/*
 * Wraps the Play Billing client as a single helper that sends product, purchase and restore
 * results to native callbacks on the GL thread through the activity's runOnGLThread. setActivity
 * builds the client and starts connecting, and iap_init supplies the product ids. iap_refresh
 * loads product details into a cache that iap_purchase needs before it can launch a billing flow.
 * Purchase results and restore queries both go through onPurchasesUpdated, which uses
 * currentPurchase to decide whether a receipt answers a purchase or belongs to a restore.
 * iap_notifyFulfillment then acknowledges or consumes a purchase by its token.
 */
package net.welmenix.xtreme;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IAPHelper implements BillingClientStateListener, ProductDetailsResponseListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, ConsumeResponseListener {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static IAPHelper instance;
    private BillingClient billingClient;
    private XtremeActivity activity;
    /**
     * True from a startConnection call until onBillingSetupFinished, so iap_refresh does not start
     * a second connection while one is pending.
     */
    private boolean connecting;
    /**
     * Null until the first product-details response; each response replaces the whole map, keyed
     * by product id.
     */
    private Map<String, ProductDetails> products;
    /**
     * Set by iap_init; it must be set before iap_refresh runs on a ready client, because that
     * method loops over it.
     */
    private List<String> productSkus;
    /**
     * Product id of the flow started by iap_purchase; cleared once a receipt with that id arrives.
     */
    private String currentPurchase;

    private IAPHelper() {
    }

    public static IAPHelper getInstance() {
        if (instance == null) {
            instance = new IAPHelper();
        }
        return instance;
    }

    public void iap_init(List<String> skus) {
        productSkus = skus;
    }

    /**
     * The value passed as originalJson is used as the purchase token. On success the purchase is
     * acknowledged and stays owned; otherwise it is consumed, which in Play Billing lets it be
     * bought again. Both response listeners are empty.
     */
    public void iap_notifyFulfillment(String productID, String originalJson, boolean isSuccess) {
        if (isSuccess) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(originalJson).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        } else {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(originalJson).build();
            billingClient.consumeAsync(consumeParams, this);
        }
    }

    public void iap_purchase(final Activity activity, String productId) {
        // If product details have not loaded yet, failure is reported on the GL thread through the
        // stored activity, not the activity argument.
        if (products == null || products.get(productId) == null) {
            this.activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onPurchaseResponse(false, null, "Unknown error: product not found");
                }
            });
            return;
        }

        ImmutableList productList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(products.get(productId)).build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productList).build();

        // Set before the flow launches so that onPurchasesUpdated can match the incoming receipt
        // to this request.
        currentPurchase = productId;
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * On a ready client, queries every configured id as an in-app product. Otherwise it starts a
     * connection if none is pending and at once reports failure with no products, so the caller
     * has to refresh again after the connection is set up.
     */
    public void iap_refresh() {
        if (billingClient.isReady()) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String sku : productSkus) {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType("inapp").build());
            }
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
        } else {
            if (!connecting) {
                connecting = true;
                billingClient.startConnection(this);
            }
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onProductDataResponse(false, new IAPProduct[0]);
                }
            });
        }
    }

    /**
     * Owned purchases take the same path as live updates. If currentPurchase is still set and one
     * of them matches it, that receipt is reported as a purchase response and the others are left
     * out.
     */
    public void iap_restore() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(final BillingResult billingResult, List<Purchase> purchases) {
                onPurchasesUpdated(billingResult, purchases);
            }
        });
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Clears the flag whatever the response code. If setup failed, isReady stays false, so the
     * next iap_refresh tries to connect again.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        connecting = false;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    }

    @Override
    public void onProductDetailsResponse(final BillingResult billingResult, List<ProductDetails> productDetails) {
        products = new HashMap<>();
        final List<IAPProduct> iapProducts = new ArrayList<>();

        // Response code 0 is the billing library's OK code. A null list counts as failure even
        // when the code is OK.
        final boolean success = billingResult.getResponseCode() == 0 && productDetails != null;

        if (productDetails != null) {
            for (ProductDetails pd : productDetails) {
                products.put(pd.getProductId(), pd);
                // Reads the one-time offer, which matches the in-app product type used in the
                // query.
                iapProducts.add(new IAPProduct(pd.getProductId(), pd.getOneTimePurchaseOfferDetails().getFormattedPrice(), pd.getOneTimePurchaseOfferDetails().getPriceCurrencyCode()));
            }
        }

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onProductDataResponse(success, iapProducts.toArray(new IAPProduct[0]));
            }
        });
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, List<Purchase> purchases) {
        // As with products, success needs both the OK code and a non-null list; on failure no
        // receipts are built.
        boolean success = billingResult.getResponseCode() == 0 && purchases != null;
        final List<IAPReceipt> receipts = new ArrayList<>();
        IAPReceipt receipt = null;

        if (success) {
            for (Purchase p : purchases) {
                // Only the first product id of each purchase is used to build the receipt and to
                // match currentPurchase.
                String id = p.getProducts().get(0);
                IAPReceipt iapReceipt = new IAPReceipt(id, p.getOrderId(), p.getPurchaseToken(), p.getDeveloperPayload(), p.getPurchaseTime(), p.getQuantity(), (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED), p.isAcknowledged());
                if (id.equals(currentPurchase)) {
                    receipt = iapReceipt;
                } else {
                    receipts.add(iapReceipt);
                }
            }
        }

        // A receipt matching currentPurchase makes this the answer to that purchase. Any other
        // receipts in the same batch are dropped in that branch.
        if (currentPurchase != null && receipt != null) {
            // Purchase callback.
            currentPurchase = null;
            final IAPReceipt finalCurrentPurchaseReceipt = receipt;
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onPurchaseResponse(billingResult.getResponseCode() == 0, finalCurrentPurchaseReceipt, billingResult.getDebugMessage());
                }
            });
        } else {
            // Restore callback.
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Restore results exclude any receipt that matched currentPurchase, since that
                    // one was taken aside above.
                    onPurchaseUpdatesResponse(billingResult.getResponseCode() == 0, receipts.toArray(new IAPReceipt[0]), billingResult.getDebugMessage());
                }
            });
        }
    }

    public void onResume() {
    }

    /**
     * When the activity changes, the old client's connection is ended and a new client is built
     * from the application context. That client enables pending purchases and starts connecting
     * right away.
     */
    public void setActivity(XtremeActivity activity) {
        if (this.activity != activity) {
            this.activity = activity;
            if (billingClient != null) {
                billingClient.endConnection();
            }

            billingClient = BillingClient.newBuilder(activity.getApplicationContext()).setListener(this).enablePendingPurchases().build();
            connecting = true;
            billingClient.startConnection(this);
        }
    }

    /**
     * The static native methods below are implemented outside Java and are always called on the GL
     * thread.
     */
    public static native void onProductDataResponse(boolean success, IAPProduct[] products);

    public static native void onPurchaseResponse(boolean success, IAPReceipt purchase, String errorMessage);

    public static native void onPurchaseUpdatesResponse(boolean success, IAPReceipt[] purchases, String errorMessage);
}
