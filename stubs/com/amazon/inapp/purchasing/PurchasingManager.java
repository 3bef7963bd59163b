// Stand-in for the Amazon In-App Purchasing (v1) PurchasingManager. There is no Amazon store
// here: the user is this install (an id kept in its preferences), every requested sku is a known
// item, and a purchase request answers FAILED (unpaid). Only a test's own call to
// recordTestPurchase makes a later purchase of that sku answer SUCCESSFUL.
package com.amazon.inapp.purchasing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {

    private static BasePurchasingObserver observer;
    private static final Set<String> testPurchases = new HashSet<>();

    private PurchasingManager() {
    }

    public static void registerObserver(BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
    }

    public static void recordTestPurchase(String sku) {
        testPurchases.add(sku);
    }

    public static String initiateGetUserIdRequest() {
        final String requestId = UUID.randomUUID().toString();
        final String userId = userId(observer.context);
        answer(new Runnable() {
            @Override
            public void run() {
                observer.onGetUserIdResponse(new GetUserIdResponse(requestId,
                        GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, userId));
            }
        });
        return requestId;
    }

    public static String initiateItemDataRequest(Set<String> skus) {
        final String requestId = UUID.randomUUID().toString();
        final Map<String, Item> items = new HashMap<>();
        for (String sku : skus) {
            items.put(sku, new Item(sku));
        }
        answer(new Runnable() {
            @Override
            public void run() {
                observer.onItemDataResponse(new ItemDataResponse(requestId,
                        ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, items, new HashSet<String>()));
            }
        });
        return requestId;
    }

    public static String initiatePurchaseRequest(final String sku) {
        final String requestId = UUID.randomUUID().toString();
        final String userId = userId(observer.context);
        // The sku is checked when the request is made, so recordTestPurchase must come first; a
        // recorded sku is never removed, so it stays paid for the rest of the process. The real
        // SDK has no recordTestPurchase and asks the Amazon store instead.
        final boolean paid = testPurchases.contains(sku);
        answer(new Runnable() {
            @Override
            public void run() {
                observer.onPurchaseResponse(paid
                        ? new PurchaseResponse(requestId, userId, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
                                new Receipt(sku, UUID.randomUUID().toString()))
                        : new PurchaseResponse(requestId, userId, PurchaseResponse.PurchaseRequestStatus.FAILED, null));
            }
        });
        return requestId;
    }

    private static String userId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("amazon_iap_user", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", id).commit();
        }
        return id;
    }

    private static void answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
    }
}
