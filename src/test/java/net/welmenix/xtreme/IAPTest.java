/*
 * Robolectric tests of IAPHelper against the PlayStore billing double, where only coins_100 is
 * registered and purchases are made with pay. setUp initializes the helper with two product ids.
 * answer idles the main looper and returns the last arguments of a native callback. The tests
 * cover product refresh, failed and unpaid purchases, restore, and fulfillment.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;

import java.util.Arrays;

import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {

    private XtremeActivity activity;
    private final IAPHelper iap = IAPHelper.getInstance();

    @Before
    public void setUp() {
        PlayStore.registerProduct("coins_100", "$0.99", "USD");
        // Only create is run here, not the full setup lifecycle.
        activity = Robolectric.buildActivity(XtremeActivity.class).create().get();
        NativeSide.clear();
        iap.iap_init(Arrays.asList("coins_100", "gems_5"));
    }

    private static Object[] answer(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        return NativeSide.last(name);
    }

    @Test
    public void refreshListsRegisteredProductsOnceConnectedAndPurchasesEndUnpaid() {
        iap.iap_refresh();
        // The first refresh answers false with no products. The second lists only the registered
        // product and drops gems_5.
        Object[] answer = answer("onProductDataResponse");
        assertEquals(false, answer[0]);
        assertEquals(0, ((IAPProduct[]) answer[1]).length);

        iap.iap_refresh();
        IAPProduct[] products = (IAPProduct[]) answer("onProductDataResponse")[1];
        assertEquals(1, products.length);
        assertEquals("coins_100", products[0].productId);
        assertEquals("$0.99", products[0].price);
        assertEquals("USD", products[0].currencyCode);

        iap.iap_purchase(activity, "gems_5");
        // Buying an id that is not registered fails with a null second argument and this message.
        assertArrayEquals(new Object[] { false, null, "Unknown error: product not found" }, answer("onPurchaseResponse"));
        iap.iap_purchase(activity, "coins_100");
        // Buying coins_100 without a payment ends in an unsuccessful, empty purchase update.
        answer = answer("onPurchaseUpdatesResponse");
        assertEquals(false, answer[0]);
        assertEquals(0, ((IAPReceipt[]) answer[1]).length);
    }

    @Test
    public void restoreReportsPaidPurchasesAndFulfillmentAcknowledgesOrConsumes() {
        // Runs the looper so that the answer to setUp's init is consumed before restoring.
        answer("onProductDataResponse");
        iap.iap_restore();
        assertEquals(0, ((IAPReceipt[]) answer("onPurchaseUpdatesResponse")[1]).length);

        Purchase kept = PlayStore.pay("gems_5");
        Purchase used = PlayStore.pay("gems_5");
        iap.iap_restore();
        IAPReceipt[] receipts = (IAPReceipt[]) answer("onPurchaseUpdatesResponse")[1];
        // Both paid purchases come back in payment order, and each is in the purchased state.
        assertEquals(2, receipts.length);
        assertEquals(kept.getPurchaseToken(), receipts[0].purchaseToken);
        assertTrue(receipts[0].purchased);

        // true acknowledges the purchase and keeps it, while false consumes it and removes it from
        // the owned purchases.
        iap.iap_notifyFulfillment("gems_5", kept.getPurchaseToken(), true);
        iap.iap_notifyFulfillment("gems_5", used.getPurchaseToken(), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kept.isAcknowledged());
        assertFalse(PlayStore.getOwnedPurchases().contains(used));
    }
}
