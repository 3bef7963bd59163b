/*
 * Tells whether the device is online. A mobile or Wi-Fi network must report
 * connected-or-connecting, and then an actual connection attempt must succeed. The attempt runs in
 * InternetCheckRunnable on a new thread that writes the shared connected field, and the calling
 * thread waits for that thread to finish before reading the field.
 */
package com.quanolor.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    private final android.net.ConnectivityManager connectivityManager;
    /**
     * Written by InternetCheckRunnable and read after join, which orders the write before the
     * read.
     */
    boolean connected = false;

    public NetworkChecker(ConnectivityManager connMgr) {
        this.connectivityManager = connMgr;
    }

    public boolean isOnline() {

        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Mobile is checked first. Either network type leads to the same reachability test, and
        // with neither the result is false without any network attempt.
        if (mobileInfo != null && mobileInfo.isConnectedOrConnecting())
            return checkInternetReachable();

        else if (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
                return checkInternetReachable();

        return false;
    }

    private boolean checkInternetReachable() {

        Thread thread = new Thread(new InternetCheckRunnable(this));

        thread.start();

        try {
            // Blocks the caller until the runnable finishes.
            thread.join();
        } catch (InterruptedException e) {
            // An interrupted wait is reported as false.
            connected = false;
            e.printStackTrace();
        }

        return connected;
    }
}
