/*
 * Unit tests of IapPurchaseUtils. They cover mapping product types to billing types, reading the
 * purchase state and the single product ID, detecting empty order IDs and promo purchases, and
 * copying SKU details into IapProductDetails. Purchase and SkuDetails objects are built directly
 * through their constructors.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;

import org.junit.Test;

import java.util.Arrays;

public class IapPurchaseUtilsTest {

    /**
     * Builds a purchase with the given order ID and product list; zero or several products are
     * allowed so that error cases can be made.
     */
    private static Purchase purchase(String orderId, String... products) {
        return new Purchase(orderId, Arrays.asList(products));
    }

    @Test
    public void billingTypeOfEachProductType() {
        for (String type : new String[]{"CONSUMABLE", "NON_CONSUMABLE", "NON_RENEWABLE"}) {
            assertEquals("inapp", IapPurchaseUtils.getBillingType(type));
        }
        assertEquals("subs", IapPurchaseUtils.getBillingType("AUTO_RENEWABLE"));
        assertEquals("subs", IapPurchaseUtils.getBillingType("CONSUMABLE_AUTO_RENEWABLE"));
        // Matching is case-sensitive: the lowercase spelling of a valid type is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> IapPurchaseUtils.getBillingType("consumable"));
    }

    @Test
    public void purchasedOnlyWhenTheStoreSaysSo() {
        Purchase purchase = purchase("GPA.1", "gold");
        // A newly built purchase counts as purchased only after its state is set to PURCHASED.
        assertFalse(IapPurchaseUtils.isPurchased(purchase));
        purchase.setPurchaseState(Purchase.PurchaseState.PURCHASED);
        assertTrue(IapPurchaseUtils.isPurchased(purchase));
    }

    @Test
    public void productIdOfAPurchaseWithExactlyOneProduct() throws IapException {
        assertEquals("gold", IapPurchaseUtils.getProductId(purchase("GPA.1", "gold")));
        // Both zero products and two products count as wrong; only exactly one yields an ID, and
        // the others fail with DEVELOPER_ERROR, code 5.
        for (Purchase wrong : new Purchase[]{purchase("GPA.1"), purchase("GPA.1", "gold", "silver")}) {
            IapException e = assertThrows(IapException.class, () -> IapPurchaseUtils.getProductId(wrong));
            assertEquals(IapExceptions.DEVELOPER_ERROR, e.getCode());
        }
    }

    @Test
    public void emptyOrderIdsAndPromoPurchases() {
        assertTrue(IapPurchaseUtils.isOrderIdEmpty(purchase("")));
        // A null order ID and an empty one are both treated as empty.
        assertTrue(IapPurchaseUtils.isOrderIdEmpty(purchase(null)));
        assertFalse(IapPurchaseUtils.isOrderIdEmpty(purchase("GPA.1")));

        assertTrue(IapPurchaseUtils.isPromoPurchase(new IapPurchase("PROMO")));
        assertFalse(IapPurchaseUtils.isPromoPurchase(new IapPurchase("Test")));
        // A null purchase type is not a promo purchase, and it does not throw.
        assertFalse(IapPurchaseUtils.isPromoPurchase(new IapPurchase(null)));
    }

    @Test
    public void productDetailsFromSkuDetails() {
        IapProductDetails details = IapPurchaseUtils.toProductDetails(new IapProduct("gold", "CONSUMABLE"),
                new SkuDetails("gold", "Gold", "A bag", 1_990_000, "USD", "$1.99", "P1M", "P7D"));

        assertEquals("CONSUMABLE gold Gold A bag 1990000 USD $1.99 P1M P7D",
                details.getProduct().getProductType() + " " + details.getProductId() + " "
                        + details.getProductTitle() + " " + details.getProductDescription() + " "
                        + details.getPriceAmountMicros() + " " + details.getPriceCurrencyCode() + " "
                        + details.getLocalizedPrice() + " " + details.getSubscriptionPeriod() + " "
                        + details.getFreeTrialPeriod());
        // The price comes from the micros: 1,990,000 / 1,000,000 = 1.99, compared with zero
        // tolerance.
        assertEquals(1.99f, details.getPrice(), 0f);
    }
}
