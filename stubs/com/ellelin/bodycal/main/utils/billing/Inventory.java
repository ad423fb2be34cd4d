// Part of the billing stand-in: the products this user owns, which here are none.
package com.ellelin.bodycal.main.utils.billing;

public class Inventory {
    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        return false;
    }
}
