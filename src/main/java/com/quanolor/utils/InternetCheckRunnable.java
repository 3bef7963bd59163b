/*
 * Runnable that NetworkChecker runs on its own thread. It tries to open an HTTP connection to a
 * fixed host and writes the outcome into the owner's connected field: true if connect returns,
 * false on any IOException. Nothing is returned, so the owner reads the field after joining the
 * thread.
 */
package com.quanolor.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

class InternetCheckRunnable implements Runnable {

    final NetworkChecker owner;

    InternetCheckRunnable(final NetworkChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            URL url = new URL("http://google.com");
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            // The 1000 ms limit covers only connecting. Success means a connection opened, and no
            // data is read before it is closed again.
            urlc.setConnectTimeout(1000);
            urlc.connect();
            urlc.disconnect();
            // Reached only when connect returned without throwing.
            owner.connected = true;
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            owner.connected = false;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            owner.connected = false;
        } catch (IOException e) {
            e.printStackTrace();
            owner.connected = false;
        }
    }
}
