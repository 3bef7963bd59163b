// Stand-in for the Amazon In-App Purchasing (v1) BasePurchasingObserver: receives the answers to
// the requests made through PurchasingManager, on the main looper.
package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * Has no onSdkAvailable or onPurchaseUpdatesResponse callback, unlike the v1 SDK's observer, so
 * these three are the only answers it gets.
 */
public abstract class BasePurchasingObserver {

    final Context context;

    public BasePurchasingObserver(Context context) {
        this.context = context;
    }

    public void onGetUserIdResponse(GetUserIdResponse response) {
    }

    public void onItemDataResponse(ItemDataResponse response) {
    }

    public void onPurchaseResponse(PurchaseResponse response) {
    }
}
