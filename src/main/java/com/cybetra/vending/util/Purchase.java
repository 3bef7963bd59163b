/*
 * Holds one owned SKU, built by IabHelper from the service's owned-item list; toString prefixes
 * the SKU.
 */
package com.cybetra.vending.util;

/**
 * An item the user owns, as the billing service reports it.
 */
public class Purchase {
    String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() { return sku; }

    @Override
    public String toString() { return "PurchaseInfo:" + sku; }
}
