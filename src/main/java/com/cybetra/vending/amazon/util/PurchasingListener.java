/*
 * Callback contract for Amazon purchasing results, grouped as user id, item data, purchase,
 * purchase updates and the buy-access decision. InAppPurchaseAmazonUtil implements it: successes
 * and updates set or clear a per-SKU flag, and failures show an error and close the activity.
 */
package com.cybetra.vending.amazon.util;

import com.amazon.inapp.purchasing.Item;

import java.util.Map;
import java.util.Set;

/**
 * <blockquote>
 * these callbacks are implemented at the calling class.{@link InAppPurchaseAmazonUtil}
 *
 *  <li>{@link #onUserIdReceived(String, boolean)}</li>
 *  <li>{@link #onUserIdFailed(String)}</li>
 *  <br/>
 *
 * <br/>
 * <p/>
 *
 *
 *  <li>{@link #onUnavailableSkusReceived(Set)}</li>
 *  <li>{@link #onItemDataReceived(Map)}</li>
 *  <li>{@link #onItemDataFailed(String)}</li>
 * <br/>
 *
 *
 *  <li>{@link #onPurchaseSucceeded(String, String, String)}</li>
 *  <li>{@link #onAlreadyEntitled(String, String)}</li>
 *  <li>{@link #onPurchaseInvalidSku(String, String)}</li>
 *  <li>{@link #onPurchaseFailed(String, String)}</li>
 * <br/>
 *
 *
 *  <li>{@link #onPurchaseUpdateSucceeded(String, String, String)}</li>
 *  <li>{@link #onRevokedSku(String, String)}</li>
 *  <li>{@link #onPurchaseUpdatesFailed(String)}</li>
 * <br/>
 *
 *
 *  <li>{@link #onBuyAccessRequested(boolean)}</li>
 *</blockquote>
 *
 */
public interface PurchasingListener {

    /**
     * In the implementation, only isUserChanged true makes stored purchase records replay; false
     * just logs.
     */
    public void onUserIdReceived(final String amazonUserId, final boolean isUserChanged);

    public void onUserIdFailed(final String requestId);

    public void onUnavailableSkusReceived(final Set<String> unavailableSkus);

    public void onItemDataReceived(final Map<String, Item> item);

    public void onItemDataFailed(final String requestId);

    /**
     * purchaseToken is the key the implementation uses to mark a replayed purchase as fulfilled.
     */
    public void onPurchaseSucceeded(final String userId, final String sku,
            final String purchaseToken);

    public void onAlreadyEntitled(final String userId, final String sku);

    public void onPurchaseInvalidSku(final String userId, final String sku);

    /**
     * Gives the requestId rather than a userId, unlike the other purchase callbacks.
     */
    public void onPurchaseFailed(final String requestId, final String sku);

    public void onPurchaseUpdateSucceeded(final String userId, final String sku,
            final String purchaseToken);

    /**
     * The implementation stores false under this SKU, undoing a grant.
     */
    public void onRevokedSku(final String userId, final String sku);

    public void onPurchaseUpdatesFailed(final String requestId);

    /**
     * True leads to a purchase request for the current feature; false ends the flow.
     */
    void onBuyAccessRequested(boolean isBuyAccess);


}
