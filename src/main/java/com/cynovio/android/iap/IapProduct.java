/*
 * Holds a store product ID and its type string, both fixed at construction; the type is kept
 * exactly as given, with no check against the listed values.
 */
package com.cynovio.android.iap;

public class IapProduct {

    private final String productId;
    private final String productType;

    /**
     * @param productType CONSUMABLE, NON_CONSUMABLE, NON_RENEWABLE, AUTO_RENEWABLE or
     *                    CONSUMABLE_AUTO_RENEWABLE
     */
    public IapProduct(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }
}
