/*
 * Wraps InAppBillingService for one client: startSetup creates the service and checks support,
 * queryInventory reads the owned SKUs, and launchPurchaseFlow starts a buy intent whose activity
 * result must come back through handleActivityResult. Only one async operation runs at a time:
 * flagStartAsync throws while another is open, and flagEndAsync closes it when a query ends, a
 * purchase is answered or a launch fails. Between launch and result the helper keeps the request
 * code, SKU and listener, and handleActivityResult confirms the purchase by reading the owned
 * items again. After dispose the service is gone, so nothing that uses it may be called.
 */
package com.cybetra.vending.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.android.vending.billing.InAppBillingService;
import com.quanolor.log.Logger;

import java.util.List;

/**
 * Talks to the in-app billing service: setup, the inventory query on a worker thread, the purchase
 * flow and its activity result. Results reach the caller through the listener types below.
 */
public class IabHelper {
    /**
     * Codes from 0 up are compared with the service's RESPONSE_CODE; the negative ones are
     * produced only here, for failures outside the service.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    static final String TAG = "IabHelper";

    /**
     * Gates logDebug; off unless enableDebugLogging(true) is called.
     */
    boolean debugLog = false;
    boolean disposed = false;
    /**
     * Shared by flagStartAsync and flagEndAsync; asyncOperation names the open operation for the
     * error message and is empty when none is open.
     */
    boolean asyncInProgress = false;
    String asyncOperation = "";

    Context context;
    InAppBillingService service;

    // The purchase flow waiting for its activity result
    int requestCode;
    String purchasingSku;
    /**
     * A non-null purchaseListener marks a flow as waiting; it is set only after a buy intent was
     * obtained, and cleared when the result arrives, the send fails or dispose runs.
     */
    PurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface IabSetupFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
        // Only the application context is kept, so the helper does not hold on to the calling
        // activity.
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Runs synchronously: the listener is called exactly once, before startSetup returns, with
        // the service's code or OK.
        service = new InAppBillingService();
        int response = service.isBillingSupported(context.getPackageName());
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabSetupFinished(new IabResult(response, "Error checking for billing support."));
            return;
        }
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void dispose() {
        logDebug("Disposing.");
        // The async flag is left as it is; purchaseListener is cleared so a later
        // handleActivityResult returns false.
        disposed = true;
        service = null;
        purchaseListener = null;
    }

    public void queryInventoryAsync(IabSetupFinishedListener listener) {
        // Throws IllegalStateException while a purchase flow or query is open. new Handler() binds
        // to the calling thread's Looper, so the caller's thread needs one; the flag stays set
        // until onQueryFinished.
        flagStartAsync("refresh inventory");
        new Thread(new InventoryQueryRunnable(this, false, null, listener, new Handler())).start();
    }

    Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
        Bundle owned = service.getPurchases(context.getPackageName());
        // Any code other than OK becomes an IabException carrying that code.
        int response = owned.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK)
            throw new IabException(response, "Error refreshing inventory (querying owned items).");
        Inventory inventory = new Inventory();
        // Each owned SKU becomes a Purchase holding only its SKU; a repeated SKU replaces the
        // earlier one in Inventory.
        for (String sku : owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"))
            inventory.addPurchase(new Purchase(sku));
        return inventory;
    }

    void onQueryFinished() {
        flagEndAsync();
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        // The flag stays set until handleActivityResult or one of the failure paths below clears
        // it.
        flagStartAsync("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku);
        Bundle buyIntentBundle = service.getBuyIntent(context.getPackageName(), sku);
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            Logger.log(TAG, "Unable to buy item, Error response: " + getResponseDesc(response), 21);
            // The flag is cleared before the listener runs, so the listener can start another
            // operation at once.
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        this.requestCode = requestCode;
        purchasingSku = sku;
        // Set only after the bundle check, so a refused buy intent leaves no waiting flow.
        purchaseListener = listener;
        try {
            // The activity's onActivityResult must pass its arguments to handleActivityResult, or
            // the flag stays set.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Returns false when no purchase flow waits for this request code. The purchase is taken from
     * the service's own record, not from the result intent.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is taken and cleared before anything else, so a second result with the same
        // code returns false.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        // Any result code other than RESULT_OK is reported as a user cancel, with no purchase.
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        try {
            // Reads the owned items synchronously on the calling thread and looks up the SKU
            // launched last; a SKU not among them gives the unknown-error result.
            Purchase purchase = queryInventory(false, null).getPurchase(purchasingSku);
            if (purchase == null)
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Purchase not on record."), null);
            else
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (IabException e) {
            listener.onIabPurchaseFinished(e.getResult(), null);
        }
        return true;
    }

    /**
     * Example: 7 is not listed and gives "7:Unknown error"; so does IABHELPER_UNKNOWN_ERROR,
     * -1008.
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
            case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            default: return code + ":Unknown error";
        }
    }

    void flagStartAsync(String operation) {
        // Example: with launchPurchaseFlow open, queryInventoryAsync fails here with a message
        // naming both operations.
        if (asyncInProgress) throw new IllegalStateException("Can't start async operation ("
                + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    void logDebug(String msg) {
        if (debugLog) Logger.log(TAG, msg, 11);
    }
}
