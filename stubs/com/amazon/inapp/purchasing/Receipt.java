// Stand-in for the Amazon In-App Purchasing (v1) Receipt of a purchase.
package com.amazon.inapp.purchasing;

public final class Receipt {

    private final String sku;
    private final String purchaseToken;

    public Receipt(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
