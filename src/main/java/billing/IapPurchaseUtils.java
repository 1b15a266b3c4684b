package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.util.IapHelper;
import com.cynovio.android.util.TextUtil;

import java.util.List;

public class IapPurchaseUtils {
    /**
     * Get the billing type of the product.
     *
     * @param productType The product type supported by the IAP.
     * @return BillingClient.SkuType (inapp or subs)
     */
    @BillingClient.SkuType
    public static String getBillingType(@NonNull final String productType) {
        // The match is exact and case-sensitive. A null type throws NullPointerException from the
        // string switch, and any other string throws IllegalArgumentException, so callers must
        // pass one of these five names.
        switch (productType) {
            case "CONSUMABLE":
            case "NON_CONSUMABLE":
            case "NON_RENEWABLE":
                return BillingClient.SkuType.INAPP;
            case "AUTO_RENEWABLE":
            case "CONSUMABLE_AUTO_RENEWABLE":
                return BillingClient.SkuType.SUBS;
            default:
                throw new IllegalArgumentException("Unsupported product type(" + productType + ").");
        }
    }

    /**
     * Check if an execution is already purchased.
     *
     * @param purchase Purchased execution
     * @return SKU purchase status
     */
    public static boolean isPurchased(@NonNull final Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * Get the product ID included in the purchase transaction.
     * <p>
     * A purchase transaction contains only one product ID.
     *
     * @param purchase the purchase transaction object
     * @return the product ID
     * @throws IapException Empty product list
     */
    @NonNull
    public static String getProductId(@NonNull final Purchase purchase) throws IapException {
        // A purchase must carry exactly one product. Both an empty list and a list of several IDs
        // throw a developer error rather than returning the first ID, so a multi-product purchase
        // is never read as a single item.
        final List<String> ids = purchase.getProducts();
        if (ids.isEmpty()) {
            throw IapExceptions.newDeveloperError("The list of product IDs in the purchase object is empty.");
        } else if (ids.size() > 1) {
            throw IapExceptions.newDeveloperError("The purchase object must have only one product ID.");
        }

        return ids.get(0);
    }

    /**
     * Check if the order ID is empty.
     *
     * @param purchase the purchase transaction object
     * @return {@code true} if the order ID is empty string or {@code null}
     */
    public static boolean isOrderIdEmpty(@NonNull final Purchase purchase) {
        return TextUtil.isEmpty(purchase.getOrderId());
    }

    /**
     * The comparison ignores case, so "promo" and "PROMO" also match. A null purchase type returns
     * false instead of throwing.
     */
    public static boolean isPromoPurchase(@NonNull IapPurchase purchase) {
        return "Promo".equalsIgnoreCase(purchase.getPurchaseType());
    }

    public static IapProductDetails toProductDetails(final IapProduct product,
                                                     final SkuDetails skuDetails) {
        // Price is stored twice: as a float derived from the micros amount and as the raw micros.
        // The localized price string is copied unchanged from the store. Subscription and trial
        // periods come straight from the SKU details and may be empty for one-time products.
        return new IapProductDetails.Builder(product)
                .setProductId(skuDetails.getSku())
                .setProductTitle(skuDetails.getTitle())
                .setProductDescription(skuDetails.getDescription())
                .setPrice(IapHelper.priceFloatValueOfMicros(skuDetails.getPriceAmountMicros()))
                .setPriceAmountMicros(skuDetails.getPriceAmountMicros())
                .setPriceCurrencyCode(skuDetails.getPriceCurrencyCode())
                .setLocalizedPrice(skuDetails.getPrice())
                .setSubscriptionPeriod(skuDetails.getSubscriptionPeriod())
                .setFreeTrialPeriod(skuDetails.getFreeTrialPeriod())
                .build();
    }
}
