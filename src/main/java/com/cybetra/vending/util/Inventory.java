/*
 * Maps each owned SKU to its Purchase; IabHelper fills it through addPurchase while reading the
 * owned items, and callers look SKUs up.
 */
package com.cybetra.vending.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * Keyed by getSku, so a second purchase with the same SKU replaces the first.
     */
    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
