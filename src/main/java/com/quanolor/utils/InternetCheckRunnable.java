package com.quanolor.utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

class InternetCheckRunnable implements Runnable {

    final NetworkChecker owner;

    InternetCheckRunnable(final NetworkChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            URL url = new URL("http://google.com");
            URLConnection urlc = url.openConnection();
            // The 1000 ms limit covers only connecting. Success means a connection opened, and no
            // data is read.
            urlc.setConnectTimeout(1000);
            urlc.connect();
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
