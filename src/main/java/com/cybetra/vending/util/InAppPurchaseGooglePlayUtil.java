/*
 * Activity that buys one feature through Google Play billing. onCreate reads the SKU from the
 * intent, creates the helper and starts setup. SetupListener then queries the inventory through
 * inventoryListener, which either launches the purchase flow or records an earlier purchase.
 * purchaseListener handles the outcome of that flow. The listeners share this activity's sku,
 * iabHelper and prefsEditor, and every error goes through logError, whose alert closes the
 * activity.
 */
package com.cybetra.vending.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.quanolor.activities.R;
import com.quanolor.log.Logger;
import com.quanolor.model.SKUType;
import com.quanolor.utils.AppUtils;
import com.quanolor.utils.DialogHelper;

/**
 * Activity that purchases a feature product using In App Billing.
 */
public class InAppPurchaseGooglePlayUtil extends Activity {

	/**
	 * Private "prefs" store; the listeners write the "ads_free_feature" flag to it through
	 * prefsEditor.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	private SKUType feature;

	// The helper object
	IabHelper iabHelper;

	// item SKU
	String sku;

	/**
	 * Field of IabSetupFinishedListener type whose callback receives the inventory; SetupListener
	 * passes it to queryInventoryAsync.
	 */
	IabHelper.IabSetupFinishedListener inventoryListener = new QueryInventoryListener(this);

	IabHelper.PurchaseFinishedListener purchaseListener = new PurchaseListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_app_layout);

		// Get a handle to shared preferences
		prefs = this.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		feature = (SKUType) getIntent().getSerializableExtra("feature_name");

		// When the "feature_name" extra is absent, sku stays null.
		if(null != feature)
			sku = feature.toString();

		// The event is sent before billing setup starts, so it is recorded whether or not a
		// purchase follows.
		AppUtils.trackEvent("category_in_app_purchase", "action_feature_bought", sku, 0L);

		/*
		 * Application-specific public key from the Google Play developer
		 * console, used to verify purchase signatures.
		 */
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Logger.log("InAppPurchaseUtil", "Creating IAB helper.", 11);
		iabHelper = new IabHelper(this, base64EncodedPublicKey);

		// Disable debug logging.
		iabHelper.enableDebugLogging(false);

		// Start setup; the specified listener is called once setup completes.
		Logger.log("InAppPurchaseUtil", "Starting setup.", 11);
		// Setup runs asynchronously; the rest of the flow continues only in SetupListener's
		// callback.
		iabHelper.startSetup(new SetupListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Logger.log("InAppPurchaseUtil", "onActivityResult(" + requestCode + "," + resultCode + "," + data,
				11);
		// The result is first offered to the helper; default Activity handling runs only when the
		// helper does not claim it.
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Logger.log("InAppPurchaseUtil", "onActivityResult handled by IABUtil.", 11);
		}
	}

	// Dispose of the helper before the activity is destroyed.
	@Override
	public void onDestroy() {
		Logger.log("InAppPurchaseUtil", "Destroying helper.", 11);
		if (iabHelper != null)
			iabHelper.dispose();
		// Cleared after dispose so the disposed helper is not used again.
		iabHelper = null;

		super.onDestroy();
	}

	void logError(String msg) {
		Log.e("InAppPurchaseUtil", "**** TrivialDrive Error: " + msg);
		// Shows the message after logging it, and the alert's OK button finishes the activity, so
		// every error path ends the purchase screen.
		showAlert("Error: " + msg);
	}

	void showAlert(String message) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(DialogHelper.createDialogContext((Context) this));
		alertBuilder.setMessage(message);
		alertBuilder.setNeutralButton("OK", new FinishOnClickListener(this));
		Logger.log("InAppPurchaseUtil", "Showing alert dialog: " + message, 11);
		alertBuilder.create().show();
	}

}
