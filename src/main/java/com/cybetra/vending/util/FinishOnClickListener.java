/*
 * Dialog button handler that finishes the purchase activity, so dismissing any alert shown there
 * also closes the screen.
 */
package com.cybetra.vending.util;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final InAppPurchaseGooglePlayUtil activity;

	FinishOnClickListener(InAppPurchaseGooglePlayUtil activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.activity.finish();
	}

}
