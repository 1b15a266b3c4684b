/*
 * Holds a purchase's type string; the tests treat "PROMO" as a promo purchase.
 */
package com.cynovio.android.iap;

public class IapPurchase {

    private final String purchaseType;

    public IapPurchase(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getPurchaseType() {
        return purchaseType;
    }
}
