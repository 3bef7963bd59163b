/*
 * Continues after billing setup: a failure shows the error alert, and success starts the
 * asynchronous inventory query.
 */
package com.cybetra.vending.util;

import com.quanolor.log.Logger;

class SetupListener implements IabHelper.OnIabSetupFinishedListener {
	final InAppPurchaseGooglePlayUtil activity;

	SetupListener(InAppPurchaseGooglePlayUtil activity) {
		this.activity = activity;
	}

	public void onIabSetupFinished(IabResult result) {
		Logger.log("InAppPurchaseUtil", "Setup finished.", 11);

		if (!result.isSuccess()) {
			this.activity.logError("Problem setting up in-app billing: " + result);
			return;
		}

		Logger.log("InAppPurchaseUtil", "Setup successful. Querying inventory.", 11);
		// The query result arrives in the activity's inventoryListener, which then chooses between
		// buying and recording an existing purchase.
		this.activity.iabHelper.queryInventoryAsync(this.activity.inventoryListener);
	}

}
