/*
 * Runs an inventory query and hands the outcome to a listener through a Handler. A thrown
 * IabException becomes the reported result, and the helper is told the query finished in both
 * cases.
 */
package com.cybetra.vending.util;

import android.os.Handler;

import java.util.List;

class InventoryQueryRunnable implements Runnable {
	final Handler handler;

	final IabHelper helper;

	final boolean querySkuDetails;

	final List moreSkus;

	final IabHelper.IabSetupFinishedListener listener;

	InventoryQueryRunnable(IabHelper helper, boolean querySkuDetails, List moreSkus, IabHelper.IabSetupFinishedListener IabSetupFinishedListener, Handler handler) {
		this.helper = helper;
		this.querySkuDetails = querySkuDetails;
		this.moreSkus = moreSkus;
		listener = IabSetupFinishedListener;
		this.handler = handler;
	}

	public void run() {
		// Starts as success and is replaced by the exception's result on failure; in that case inv
		// stays null.
		IabResult result = new IabResult(0, "Inventory refresh successful.");
		Inventory inv = null;

		try {
			inv = this.helper.queryInventory(this.querySkuDetails, this.moreSkus);
		}
		catch (IabException ex) {
			result = ex.getResult();
		}

		// Runs after both success and failure, so the helper is notified however the query ended.
		this.helper.onQueryFinished();

		// Nothing is delivered when the helper has been disposed or no listener was given.
		if ((!this.helper.disposed) && (this.listener != null))
			this.handler.post(new ResultNotifier(this, result, inv));
	}

}
