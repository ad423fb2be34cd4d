// Part of the billing stand-in: the products this user owns.
package com.ellelin.bodycal.main.utils.billing;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    private final Set<String> skus;

    Inventory(Set<String> skus) {
        this.skus = new HashSet<>(skus);
    }

    public boolean hasPurchase(String sku) {
        return skus.contains(sku);
    }
}
