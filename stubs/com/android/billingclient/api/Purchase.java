// Stand-in for the Play billing client's purchase, which no registry here serves. It answers unpaid:
// a new purchase is not PURCHASED until a test's own call sets its state.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String orderId;
    private final List<String> products;
    private int purchaseState; // 0: not purchased

    /**
     * The Play client builds a purchase from JSON and a signature instead.
     */
    public Purchase(String orderId, List<String> products) {
        this.orderId = orderId;
        this.products = products;
    }

    /**
     * For tests only: sets the state the store would report.
     */
    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getOrderId() {
        return orderId;
    }
}
