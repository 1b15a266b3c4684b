// Stand-in for the Play billing client, which no registry here serves: only what this library calls.
package com.android.billingclient.api;

public abstract class BillingClient {

    /**
     * The store's product kinds: one-time products and subscriptions.
     */
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
