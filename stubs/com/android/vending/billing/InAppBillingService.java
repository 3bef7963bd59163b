/*
 * Stand-in for Google Play's in-app billing service (the IInAppBillingService that the Play Store
 * app serves to IabHelper). There is no Play Store here, so it answers unpaid: billing is supported,
 * the inventory holds no purchase and a purchase cannot be bought (BILLING_UNAVAILABLE). Only a
 * test's own call to recordPurchase puts a purchase on record; no app code calls it.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> recordedSkus = new HashSet<>();

    /** For tests only: records that the user owns sku, as the Play Store would after a payment. */
    public static synchronized void recordPurchase(String sku) {
        recordedSkus.add(sku);
    }

    public int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** RESPONSE_CODE and INAPP_PURCHASE_ITEM_LIST, the SKUs the user owns. */
    public Bundle getPurchases(String packageName) {
        // Holds only the response code and sku list; Google Play's service also returns
        // INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST for the owned items.
        Bundle owned = new Bundle();
        owned.putInt("RESPONSE_CODE", RESULT_OK);
        synchronized (InAppBillingService.class) {
            owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(recordedSkus));
        }
        return owned;
    }

    /** No store takes a payment here, so no buy intent is given. */
    public Bundle getBuyIntent(String packageName, String sku) {
        Bundle buy = new Bundle();
        buy.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return buy;
    }
}
