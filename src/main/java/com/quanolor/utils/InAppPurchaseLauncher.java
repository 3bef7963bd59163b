/*
 * Opens the in-app purchase screen for a feature: it picks a purchase activity class through a
 * fixed store check and forwards only the feature_name entry of the given bundle.
 */
package com.quanolor.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybetra.vending.amazon.util.InAppPurchaseAmazonUtil;
import com.cybetra.vending.util.InAppPurchaseGooglePlayUtil;

public class InAppPurchaseLauncher {

	public static void launchPurchase(Activity activity, Bundle extras){
    	Intent intent;
    	if ("GOOGLE_PLAY".equals("AMAZON")){
    		intent = new Intent(activity, InAppPurchaseAmazonUtil.class);
    	}else {
    		intent = new Intent(activity, InAppPurchaseGooglePlayUtil.class);
    	}
    	// extras must be non-null; if it lacks feature_name, the intent carries a null value under
    	// that key.
    	intent.putExtra("feature_name", extras.getSerializable("feature_name"));
    	activity.startActivity(intent);
	}
}
