package com.quanolor.activities;

import com.quanolor.log.Logger;
import com.cybetra.vending.util.IabHelper;
import com.cybetra.vending.util.IabResult;

// Listener that's called when the billing setup has finished
class BillingSetupListener implements IabHelper.OnIabSetupFinishedListener {
    /**
     * First step of the purchase check; on success it goes on to the inventory query.
     */
    final Splash splash;

    BillingSetupListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // The activity may already be closing when this async callback arrives, and an error must
        // not be shown on it.
        if (splash.isFinishing()) {
            return;
        }

        Logger.log(Splash.TAG, "Setup finished.", 11);

        // On failure the inventory query never runs, so proceed() is not reached from this path.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            splash.showError("Problem quering ads free feature status, please try again");

            return;
        }

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Logger.log(Splash.TAG, "Setup successful. Querying inventory.", 11);
        // Chains the inventory query; that listener writes the preferences and continues startup.
        splash.iabHelper.queryInventoryAsync(splash.iabSetupListener);
    }
}
