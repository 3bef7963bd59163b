// Stand-in for the Amazon In-App Purchasing (v1) Item: an item of the store's catalogue.
package com.amazon.inapp.purchasing;

/**
 * Carries only the sku; the v1 SDK's Item also gives price, title, description and item type.
 */
public final class Item {

    private final String sku;

    public Item(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "Item(sku=" + sku + ")";
    }
}
