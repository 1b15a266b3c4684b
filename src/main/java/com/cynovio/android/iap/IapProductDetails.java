/*
 * Describes a store product as the store reports it: its title, its description, its price as a
 * float, in micros and as localized text, its currency, and its subscription and trial periods,
 * all tied to the IapProduct it was built for. Only the nested Builder creates instances; its
 * chained setters fill one object and build() hands that object back. Any field never set stays
 * null or zero.
 */
package com.cynovio.android.iap;

public class IapProductDetails {

    private final IapProduct product;
    private String productId;
    private String productTitle;
    private String productDescription;
    private float price;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String localizedPrice;
    private String subscriptionPeriod;
    private String freeTrialPeriod;

    /**
     * Only product is set here, and it can't change later; every other field is written by the
     * Builder.
     */
    private IapProductDetails(IapProduct product) {
        this.product = product;
    }

    public IapProduct getProduct() {
        return product;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public float getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    /**
     * Each setter writes straight into the one details object, so calling a setter after build()
     * still changes the instance already returned.
     */
    public static class Builder {

        private final IapProductDetails details;

        public Builder(IapProduct product) {
            details = new IapProductDetails(product);
        }

        public Builder setProductId(String productId) {
            details.productId = productId;
            return this;
        }

        public Builder setProductTitle(String productTitle) {
            details.productTitle = productTitle;
            return this;
        }

        public Builder setProductDescription(String productDescription) {
            details.productDescription = productDescription;
            return this;
        }

        /**
         * Nothing links price to priceAmountMicros; each is stored as given, so the two agree only
         * when the caller sets both consistently, e.g. 1.99 with 1,990,000.
         */
        public Builder setPrice(float price) {
            details.price = price;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            details.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            details.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setLocalizedPrice(String localizedPrice) {
            details.localizedPrice = localizedPrice;
            return this;
        }

        public Builder setSubscriptionPeriod(String subscriptionPeriod) {
            details.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

        public Builder setFreeTrialPeriod(String freeTrialPeriod) {
            details.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        /**
         * Returns the same object on every call, not a copy.
         */
        public IapProductDetails build() {
            return details;
        }
    }
}
