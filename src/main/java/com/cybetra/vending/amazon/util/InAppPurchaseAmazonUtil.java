/*
 * An Android activity that runs an Amazon in-app purchase for one feature named in the launching
 * intent and records each entitlement as a boolean preference keyed by SKU. onCreate shows the
 * layout and registers an observer that shares a request store with this activity. onResume then
 * asks PurchasingManager for the user id and for item data on every SKU, and the
 * PurchasingListener callbacks act on the answers. Purchase success, already-entitled and every
 * failure close the activity, while purchase updates and revocations only change the stored flag.
 * featureName and requestStore are set in setUpObserver, so it must run before any callback uses
 * them.
 */
package com.cybetra.vending.amazon.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.quanolor.activities.R;
import com.quanolor.model.SKUType;
import com.quanolor.preferences.AppPreferences;

import java.util.Map;
import java.util.Set;

/**
 * {@link InAppPurchaseAmazonUtil} provide the listener callbacks for amazon store.
 * It registers the observer {@link AppPurchasingObserver} for the requested feature.
 *
 * see onResume
 *      onResume the callback initiates PurchasingManager.initiateGetUserIdRequest()
 * In addition it initiates PurchasingManager.initiateItemDataRequest(SKUType.getAll()).
 *  see  AppPurchasingObserver
 */
public class InAppPurchaseAmazonUtil extends Activity implements PurchasingListener {

    private static final String TAG = "InAppPurchaseAmazonUtil";
    /**
     * Set only when the intent carries the feature; otherwise it stays null and null is what
     * reaches initialize and initiatePurchaseRequest.
     */
    String featureName;
    SKUType feature;
    /**
     * The same instance is handed to the observer, so purchase records the observer writes are the
     * ones read back in onBuyAccessRequested and onUserIdReceived.
     */
    private AppPurchasingObserver.RequestStore requestStore;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the observer is registered, so the layout is showing
        // while requests are pending.
        showLayout();

        setUpObserver();
    }


    private void setUpObserver() {
        // The extra is cast straight to SKUType; a missing extra gives null, which the check below
        // allows for.
        feature = (SKUType) getIntent().getSerializableExtra("feature_name");
        if (null != feature) {
            featureName = feature.toString();
        }
        requestStore = new AppPurchasingObserver.RequestStore(this);
        AppPurchasingObserver appPurchasingObserver = new AppPurchasingObserver(this,
                this.requestStore);

        appPurchasingObserver.initialize(this, featureName);

        Log.i(TAG, "onCreate: registering AppPurchasingObserver");
        // Registration in onCreate comes before the requests in onResume, so their responses have
        // an observer to reach.
        PurchasingManager.registerObserver(appPurchasingObserver);
    }


    /**
     * onResume runs each time the activity returns to the foreground, so both requests are sent
     * again every time.
     */
    @Override protected void onResume() {
        super.onResume();

        Log.i(TAG, "onResume: call initiateGetUserIdRequest");
        PurchasingManager.initiateGetUserIdRequest();

        Log.i(TAG, "onResume: call initiateItemDataRequest for skus: "
                + SKUType.getAll());
        // Item data is asked for on all SKUs, not only the requested feature; the answer is only
        // logged in onItemDataReceived.
        PurchasingManager.initiateItemDataRequest(SKUType.getAll());
    }

    //****Callbacks from the purchasing observer
    //******************************************************************
    @Override
    public void onBuyAccessRequested(final boolean shouldBuyAccess) {
        // True starts a purchase for featureName and stores a record under the returned requestId;
        // false closes the activity with no purchase.
        if (shouldBuyAccess) {
            final String requestId = PurchasingManager.initiatePurchaseRequest(this.featureName);
            final AppPurchasingObserver.PurchaseRecord record =
                    this.requestStore.newPurchaseRecord(requestId);
            Log.i(TAG, "onBuyAccess: feature name " + this.featureName + requestId + " "
                    + "requestId  requestState + (" + record.getRequestState() + ")");
        } else {
            finish();
        }
    }

    @Override
    public void onUserIdReceived(final String amazonUserId, final boolean isUserChanged) {
        Log.i(TAG, "onGetUserIdResponseSuccessful: update display if userId (" + amazonUserId
                + ") user changed from previous stored user (" + isUserChanged + ")");

        // Stored purchase records are replayed only when the user changed; otherwise the callback
        // only logs.
        if (!isUserChanged) {
            return;
        }

        final Set<String> savedRequestIds = this.requestStore.getRequestIds();
        Log.i(TAG, "onGetUserIdResponseSuccessful: (" + savedRequestIds.size() + ")"
                + " saved requestIds");
        for (final String requestId : savedRequestIds) {
            final AppPurchasingObserver.PurchaseRecord data =
                    this.requestStore.getPurchaseRecord(requestId);
            // A requestId with no record is skipped rather than treated as an error.
            if (data == null) {
                Log.i(TAG,
                        "onGetUserIdResponseSuccessful: could NOT find purchaseData for requestId"
                                + " " + "(" + requestId + "), skipping");
                continue;
            }

            // A request still marked sent has had no purchase response yet, so there is nothing to
            // fulfil for it.
            if (this.requestStore.isSent(requestId)) {
                Log.i(TAG,
                        "onGetUserIdResponseSuccessful: have not received purchase response for "
                                + "requestId still in SENT status: requestId (" + requestId + ")"
                                + ", skipping");
                continue;
            }

            Log.d(TAG, "onGetUserIdResponseSuccessful: requestId (" + requestId + ")" + " "
                    + data);
            final String purchaseToken = data.getPurchaseToken();
            final String sku = data.getSku();

            // An unfulfilled record is granted through onPurchaseSucceeded, which also calls
            // finish; finish does not end this loop, so the token is still marked fulfilled, the
            // request removed and the remaining ids processed.
            if (!data.isFulfilled()) {
                Log.i(TAG, "onGetUserIdResponseSuccess: requestId (" + requestId + ") userId "
                        + "(" + amazonUserId + ") " + "sku (" + sku + ") purchaseToken ("
                        + purchaseToken + ") was NOT fulfilled, fulfilling purchase now");
                onPurchaseSucceeded(amazonUserId, sku, purchaseToken);
                this.requestStore.markFulfilled(purchaseToken);
                this.requestStore.removeRequest(requestId);
            } else {
                // An already fulfilled record is granted again only when the store says its SKU
                // should be fulfilled, and this path does not close the activity.
                if (this.requestStore.shouldFulfillSku(sku)) {
                    Log.i(TAG, "onGetUserIdResponseSuccess: should fulfill sku (" + sku + ")" + " "
                            + "is true, so fulfilling purchasing now");
                    onPurchaseUpdateSucceeded(amazonUserId, sku, purchaseToken);
                }
            }
        }
    }

    @Override
    public void onUserIdFailed(final String requestId) {
        Log.i(TAG, "onGetUserIdResponseFailed for requestId (" + requestId + ")");
        // Every failure callback follows this same pattern: a long toast with the generic error
        // string, then finish.
        Toast.makeText(InAppPurchaseAmazonUtil.this,
                getString(com.quanolor.activities.R.string.something_went_wrong), Toast.LENGTH_LONG)
                .show();
        finish();
    }

    @Override
    public void onUnavailableSkusReceived(final Set<String> unavailableSkus) {
        // Unavailable SKUs are only counted in the log; the purchase flow neither stops nor skips
        // them.
        Log.i(TAG, "onItemDataResponseSuccessfulWithUnavailableSkus: for " + "(" + unavailableSkus
                .size() + ") unavailableSkus");
    }

    @Override
    public void onItemDataReceived(final Map<String, Item> item) {
        for (final Map.Entry<String, Item> entry : item.entrySet()) {
            Log.i(TAG, "onItemDataResponseSuccessful: sku (" + entry.getKey() + ")" + " "
                    + "item (" + entry.getValue() + ")");
        }

    }

    @Override
    public void onItemDataFailed(final String requestId) {
        Log.i(TAG, "onItemDataResponseFailed: for requestId (" + requestId + ")");
        Toast.makeText(InAppPurchaseAmazonUtil.this,
                getString(com.quanolor.activities.R.string.something_went_wrong), Toast.LENGTH_LONG)
                .show();
        finish();
    }

    @Override
    public void onPurchaseSucceeded(final String userId, final String sku,
            final String purchaseToken) {
        Log.i(TAG, "onPurchaseResponseSuccess: for userId (" + userId + ") sku (" + sku + ")"
                + " purchaseToken (" + purchaseToken + ")");
        // Writes true under the SKU, then closes the activity, since the purchase is done.
        grantEntitlement(sku);
        finish();
    }

    @Override
    public void onAlreadyEntitled(final String userId, final String sku) {
        Log.i(TAG,
                "onPurchaseResponseAlreadyEntitled: for userId (" + userId + ") " + "sku (" + sku
                        + ")");
        // Already owning the SKU is treated like a new purchase: the flag is set to true and the
        // activity closes.
        grantEntitlement(sku);
        finish();
    }

    @Override
    public void onPurchaseInvalidSku(final String userId, final String sku) {
        Log.i(TAG, "onPurchaseResponseInvalidSKU: for userId (" + userId + ") sku (" + sku + ")");
        Toast.makeText(InAppPurchaseAmazonUtil.this,
                getString(com.quanolor.activities.R.string.something_went_wrong), Toast.LENGTH_LONG)
                .show();
        finish();
    }

    @Override
    public void onPurchaseFailed(final String requestId, final String sku) {
        Log.i(TAG, "onPurchaseResponseFailed: for requestId (" + requestId + ") sku (" + sku + ")");
        Toast.makeText(InAppPurchaseAmazonUtil.this,
                getString(com.quanolor.activities.R.string.something_went_wrong), Toast.LENGTH_LONG)
                .show();
        finish();
    }

    @Override
    public void onPurchaseUpdateSucceeded(final String userId, final String sku,
            final String purchaseToken) {
        Log.i(TAG, "onPurchaseUpdatesResponseSuccess: for userId (" + userId + ") sku "
                + "(" + sku + ") purchaseToken (" + purchaseToken + ")");
        // Unlike onPurchaseSucceeded this does not call finish, because it also runs from the
        // replay loop in onUserIdReceived.
        grantEntitlement(sku);
    }

    @Override
    public void onRevokedSku(final String userId, final String revokedSku) {
        Log.i(TAG, "onPurchaseUpdatesResponseSuccessRevokedSku: for userId (" + userId + ") "
                + "revokedSku (" + revokedSku + ")");
        // Writes false under the same SKU key that grantEntitlement sets to true.
        revokeEntitlement(revokedSku);
    }

    @Override
    public void onPurchaseUpdatesFailed(final String requestId) {
        Log.i(TAG, "onPurchaseUpdatesResponseFailed: for requestId (" + requestId + ")");
        Toast.makeText(InAppPurchaseAmazonUtil.this,
                getString(com.quanolor.activities.R.string.something_went_wrong), Toast.LENGTH_LONG)
                .show();
        finish();
    }

    private void showLayout() {
        setContentView(com.quanolor.activities.R.layout.in_app_layout);
    }

    private void grantEntitlement(String sku) {
        // The raw SKU string is the preference key, so callers must pass the same SKU form for
        // grant, revoke and later reads.
        AppPreferences.getInstance().putPreference(sku, true);
    }

    private void revokeEntitlement(String sku) {
        AppPreferences.getInstance().putPreference(sku, false);
    }

}
