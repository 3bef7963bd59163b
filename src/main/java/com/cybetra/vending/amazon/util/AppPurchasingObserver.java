/*
 * Turns each Amazon purchasing callback into calls on the PurchasingListener given to the
 * constructor, with RequestStore keeping one record per purchase request in the app's shared
 * preferences. initialize must run before item data or purchase responses arrive, because
 * featureName, the SKU checked in the item data and passed on failure, is set only there. A
 * user-id response also tells the listener whether the user differs from the one stored last. A
 * successful purchase is saved, handed to the listener and then marked fulfilled; every other
 * purchase outcome removes the request record before the listener hears of it.
 */
package com.cybetra.vending.amazon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.google.gson.Gson;
import com.quanolor.preferences.AppPreferences;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;

/**
 * Receives the Amazon purchasing responses and hands them to the {@link PurchasingListener}
 * ({@link InAppPurchaseAmazonUtil}), keeping the purchase requests in a {@link RequestStore}.
 */
public class AppPurchasingObserver extends BasePurchasingObserver {

    private static final String TAG = "AppPurchasingObserver";
    private final PurchasingListener listener;
    private final RequestStore requestStore;
    /**
     * Null until initialize; item data is then checked against a null key.
     */
    private String featureName;

    public AppPurchasingObserver(final InAppPurchaseAmazonUtil activity, final RequestStore requestStore) {
        super(activity);
        this.listener = activity;
        this.requestStore = requestStore;
    }

    public void initialize(final Context context, final String featureName) {
        Log.i(TAG, "initialize: feature " + featureName + " for " + context.getPackageName());
        this.featureName = featureName;
    }

    @Override
    public void onGetUserIdResponse(final GetUserIdResponse response) {
        if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            final String userId = response.getUserId();
            // setCurrentUser stores the id and returns true when it differs from the stored one,
            // for example stored "A" and now "B"; the listener gets that flag with the id.
            listener.onUserIdReceived(userId, requestStore.setCurrentUser(userId));
        } else {
            listener.onUserIdFailed(response.getRequestId());
        }
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse response) {
        // SUCCESSFUL_WITH_UNAVAILABLE_SKUS falls through into SUCCESSFUL; any other status is
        // reported as a failure with the request id.
        switch (response.getItemDataRequestStatus()) {
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                listener.onUnavailableSkusReceived(response.getUnavailableSkus());
                // the available items are handed on as well
            case SUCCESSFUL:
                listener.onItemDataReceived(response.getItemData());
                // the feature can be bought only when the store offers it
                listener.onBuyAccessRequested(response.getItemData().containsKey(featureName));
                break;
            default:
                listener.onItemDataFailed(response.getRequestId());
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        final String requestId = response.getRequestId();
        final String userId = response.getUserId();
        switch (response.getPurchaseRequestStatus()) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                // Saved before the listener runs, so the purchase is on record even if granting it
                // fails; markFulfilled runs only after onPurchaseSucceeded returns.
                requestStore.savePurchase(requestId, userId, receipt.getSku(), receipt.getPurchaseToken());
                listener.onPurchaseSucceeded(userId, receipt.getSku(), receipt.getPurchaseToken());
                // Matches by purchase token, so every stored record holding this token is marked,
                // not only this request's.
                requestStore.markFulfilled(receipt.getPurchaseToken());
                break;
            case ALREADY_ENTITLED:
                // The request record is dropped on every outcome except success, before the
                // listener is told.
                requestStore.removeRequest(requestId);
                listener.onAlreadyEntitled(userId, featureName);
                break;
            case INVALID_SKU:
                requestStore.removeRequest(requestId);
                listener.onPurchaseInvalidSku(userId, featureName);
                break;
            default:
                requestStore.removeRequest(requestId);
                listener.onPurchaseFailed(requestId, featureName);
        }
    }

    /**
     * A purchase request and, once answered, its purchase.
     */
    @Data
    public static class PurchaseRecord {
        /**
         * SENT from creation; savePurchase writes SUCCESSFUL, and isSent compares against SENT, so
         * any other value counts as not sent.
         */
        private String requestState = "SENT";
        private String userId;
        private String sku;
        private String purchaseToken;
        private boolean fulfilled;
    }

    /**
     * Keeps the purchase requests by request id, and the last user, in the app's preferences, so a
     * purchase made for a user is granted again when that user comes back.
     */
    public static class RequestStore {
        /**
         * One entry per request id, each value a PurchaseRecord serialised to JSON by gson.
         */
        private final SharedPreferences requests;
        /**
         * Holds only the last user id, under user_id.
         */
        private final SharedPreferences users;
        private final Gson gson = new Gson();
        /**
         * Kept in memory only; null until setCurrentUser, so records made before then carry a null
         * user.
         */
        private String currentUser;

        public RequestStore(final Context context) {
            requests = context.getSharedPreferences("amazon_purchase_requests", Context.MODE_PRIVATE);
            users = context.getSharedPreferences("amazon_purchase_user", Context.MODE_PRIVATE);
        }

        /** Returns true when userId is not the user seen last. */
        boolean setCurrentUser(final String userId) {
            currentUser = userId;
            // userId must not be null, as equals is called on it; on a first run nothing is stored
            // yet, so the result is true.
            final boolean changed = !userId.equals(users.getString("user_id", null));
            // commit writes synchronously, so the id is on disk before this returns.
            users.edit().putString("user_id", userId).commit();
            return changed;
        }

        public PurchaseRecord newPurchaseRecord(final String requestId) {
            final PurchaseRecord record = new PurchaseRecord();
            // currentUser may still be null here, which getRequestIds later treats as belonging to
            // every user.
            record.setUserId(currentUser);
            save(requestId, record);
            return record;
        }

        /** The requests of the current user, and those sent before a user was known. */
        public Set<String> getRequestIds() {
            final Set<String> ids = new HashSet<>();
            for (final String requestId : requests.getAll().keySet()) {
                // Every entry in this preference file must be PurchaseRecord JSON written by save,
                // since each one is parsed here.
                final String userId = getPurchaseRecord(requestId).getUserId();
                // Example: with currentUser "A", records of "A" and of a null user are kept and
                // those of "B" are left out.
                if (userId == null || userId.equals(currentUser)) {
                    ids.add(requestId);
                }
            }
            return ids;
        }

        public PurchaseRecord getPurchaseRecord(final String requestId) {
            // Gson returns null for a missing entry, so unknown request ids give null.
            return gson.fromJson(requests.getString(requestId, null), PurchaseRecord.class);
        }

        public boolean isSent(final String requestId) {
            final PurchaseRecord record = getPurchaseRecord(requestId);
            // False for unknown ids and for records already moved to SUCCESSFUL.
            return record != null && "SENT".equals(record.getRequestState());
        }

        void savePurchase(final String requestId, final String userId, final String sku,
                final String purchaseToken) {
            // A fresh record replaces whatever newPurchaseRecord stored under this id, so
            // fulfilled starts false again and the user is the one from the response.
            final PurchaseRecord record = new PurchaseRecord();
            record.setRequestState("SUCCESSFUL");
            record.setUserId(userId);
            record.setSku(sku);
            record.setPurchaseToken(purchaseToken);
            save(requestId, record);
        }

        public void markFulfilled(final String purchaseToken) {
            for (final String requestId : requests.getAll().keySet()) {
                final PurchaseRecord record = getPurchaseRecord(requestId);
                // A null token matches nothing; each match is written back at once.
                if (purchaseToken != null && purchaseToken.equals(record.getPurchaseToken())) {
                    record.setFulfilled(true);
                    save(requestId, record);
                }
            }
        }

        public void removeRequest(final String requestId) {
            // Removing an id that is not stored leaves the file unchanged.
            requests.edit().remove(requestId).commit();
        }

        /** True while the entitlement for sku is not granted on this device. */
        public boolean shouldFulfillSku(final String sku) {
            // The preference named by the SKU defaults to false; only a stored Boolean TRUE makes
            // the result false.
            return !Boolean.TRUE.equals(AppPreferences.getInstance().getPreference(sku, false));
        }

        private void save(final String requestId, final PurchaseRecord record) {
            // Each write commits synchronously, so the record is on disk before the caller goes
            // on.
            requests.edit().putString(requestId, gson.toJson(record)).commit();
        }
    }
}
