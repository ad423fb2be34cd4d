// Part of the billing stand-in: a bought product, named by its SKU.
package com.ellelin.bodycal.main.utils.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
