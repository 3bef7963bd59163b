/*
 * Handles the end of the purchase flow. A failure goes to the activity's error alert; a successful
 * purchase of the activity's SKU thanks the user and stores the feature flag.
 */
package com.cybetra.vending.util;

import com.quanolor.log.Logger;

class PurchaseListener implements IabHelper.PurchaseFinishedListener {
	final InAppPurchaseGooglePlayUtil activity;

	PurchaseListener(InAppPurchaseGooglePlayUtil activity) {
		this.activity = activity;
	}

	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		Logger.log("InAppPurchaseUtil", "Purchase finished: " + result + ", purchase: " + purchase,
				11);

		if (result.isFailure()) {
			this.activity.logError("Error purchasing: " + result);
			return;
		}

		Logger.log("InAppPurchaseUtil", "Purchase successful.", 11);

		// Only a SKU equal to the activity's sku unlocks the feature; other successful purchases
		// are just logged.
		if (purchase.getSku().equals(this.activity.sku)) {
			Logger.log("InAppPurchaseUtil", "Purchase is premium upgrade. Congratulating user.", 11);
			this.activity.showAlert("Thank you for purchasing this feature!");

			// update feature status in shared pref
			this.activity.prefsEditor.putBoolean("ads_free_feature", true);
			// commit writes the flag at once, before the user dismisses the thank-you alert that
			// finishes the activity.
			this.activity.prefsEditor.commit();

		}
	}
}
