package com.quanolor.activities;

import com.quanolor.log.Logger;
import com.cybetra.vending.util.IabHelper;
import com.cybetra.vending.util.IabResult;
import com.cybetra.vending.util.Inventory;

// Listener that's called when we finish querying the items and subscriptions we own
class InventoryQueryListener implements IabHelper.IabSetupFinishedListener {
    /**
     * Stores the purchase state in preferences and then continues startup.
     */
    final Splash splash;

    InventoryQueryListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

        // Returns early if the activity is already closing, so no error dialog or preference write
        // happens after it.
        if (splash.isFinishing()) {
            return;
        }

        Logger.log(Splash.TAG, "Query inventory finished.", 11);

        // Is it a failure?
        if (result.isFailure()) {
            // Returning here leaves "in_app_purchase_verfied" unset and skips proceed().
            splash.showError("Failed to query inventory: " + result);
            return;
        }

        Logger.log(Splash.TAG, "Query inventory was successful.", 11);

        // If we own ads_free_feature, remember that the feature is unlocked
        if (inventory.hasPurchase("ads_free_feature")) {
            Logger.log(Splash.TAG, "Purchased : - ads_free_feature", 11);
            // The commit is done here so the feature flag is stored even if the later write fails.
            splash.prefsEditor.putBoolean("ads_free_feature", true);
            splash.prefsEditor.commit();
        }

        // Set on every successful query, whether or not the feature is owned.
        splash.prefsEditor.putBoolean("in_app_purchase_verfied", true);
        splash.prefsEditor.commit();

        // Called only after both preference writes.
        splash.proceed();
    }
}
