// Stand-in for Google Play Billing's SkuDetails (not served by any registry): a product id and its
// formatted price, as the billing stand-in answers them.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    /**
     * Play Billing's public constructor takes a JSON string instead.
     */
    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
