// Stand-in for the Google Play Billing Library (3.x API): see BillingClient.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /** Formatted price, such as "$9.99". */
    public String getPrice() {
        return price;
    }
}
