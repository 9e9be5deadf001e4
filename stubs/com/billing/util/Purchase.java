// Stand-in for the in-app billing helper's purchase record: the bought SKU and its purchase JSON.
package com.billing.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return "{\"productId\":\"" + sku + "\"}";
    }
}
