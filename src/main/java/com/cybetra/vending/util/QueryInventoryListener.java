/*
 * Receives the inventory query result and decides the next step. A failure shows the error alert;
 * an unowned SKU starts the purchase flow, and an owned one sets the feature flag and closes the
 * activity.
 */
package com.cybetra.vending.util;

import android.widget.Toast;

import com.quanolor.log.Logger;

class QueryInventoryListener implements IabHelper.IabSetupFinishedListener {
	final InAppPurchaseGooglePlayUtil activity;

	QueryInventoryListener(InAppPurchaseGooglePlayUtil activity) {
		this.activity = activity;
	}

	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		Logger.log("InAppPurchaseUtil", "Query inventory finished.", 11);

		if (result.isFailure()) {
			this.activity.logError("Failed to query inventory: " + result);
			return;
		}

		Logger.log("InAppPurchaseUtil", "Query inventory was successful.", 11);

		// The purchase flow is started with request code 10001, and purchaseListener receives the
		// outcome.
		if (!inventory.hasPurchase(this.activity.sku)) this.activity.iabHelper.launchPurchaseFlow(this.activity, this.activity.sku, 10001, this.activity.purchaseListener);
		else {
			// No dialog is shown here; a toast reports the earlier purchase, and the flag is
			// stored again before finishing.
			Toast.makeText(this.activity, "Already purchased this item", Toast.LENGTH_LONG).show();

			// update feature status in shared pref
			this.activity.prefsEditor.putBoolean("ads_free_feature", true);
			this.activity.prefsEditor.commit();
			// Finish activity, since already bought the feature.
			this.activity.finish();
		}
	}

}
