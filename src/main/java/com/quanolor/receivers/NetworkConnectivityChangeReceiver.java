/*
 * Refreshes the application-wide network flag on each connectivity broadcast. It asks a
 * NetworkChecker built over the system ConnectivityManager whether the device is online and stores
 * the answer through QuanoLorApplication.setNetworkAvailable.
 */
package com.quanolor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.log.Logger;
import com.quanolor.utils.NetworkChecker;

/**
 * Network connection change receiver.
 */
public class NetworkConnectivityChangeReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(final Context context, final Intent intent) {
    Logger.log("NetworkConnectivityChangeReceiver", "onReceive()", 11);
    ConnectivityManager connManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // A new checker is built for each broadcast, so it reads the state at the time of this event.
    NetworkChecker networkChecker = new NetworkChecker(connManager);
    // Store whether the network is currently available.
    if (networkChecker.isOnline()) {
      QuanoLorApplication.setNetworkAvailable(true);
    } else {
      QuanoLorApplication.setNetworkAvailable(false);
    }
  }

}
