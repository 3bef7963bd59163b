/*
 * Runs first in the process: onCreate stores the singleton and sets up AppPreferences and the
 * CacheManager disk folder before any component starts. Static accessors hand out the application
 * context, and getRequestQueue builds one Volley queue whose HurlStack passes every URL through
 * ApiHostUrlRewriter. Network state lives in a static flag that setNetworkAvailable updates,
 * telling the one registered ConnectivityListener only when the value flips.
 */
package com.quanolor.activities;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.cache.CacheManager;
import com.quanolor.log.Logger;
import com.quanolor.preferences.AppPreferences;

import java.io.File;

/**
 * Application: holds the app context, the Volley request queue and the network flag, and sets up
 * the preferences and the cache before any component runs.
 */
public class QuanoLorApplication extends Application {

    public static final String TAG = "QuanoLorApplication";

    /**
     * Set in onCreate; getInstance and getContext depend on it, so they are valid only after
     * onCreate has run.
     */
    private static QuanoLorApplication instance;
    /**
     * Starts true, so a first report of true changes nothing and calls no listener.
     */
    private static boolean networkAvailable = true;
    /**
     * One listener at a time: setting a new one replaces the old, and clearConnectivityListener
     * drops the reference.
     */
    private static ConnectivityListener connectivityListener;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPreferences.init(this);
        // The cache folder sits under the app's private files dir and is created by init if
        // missing.
        CacheManager.init(new File(getFilesDir(), "cache"));
    }

    public static QuanoLorApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    /**
     * The queue's HurlStack sends the API host to the radio.api.host setting when it is given.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created on first use and reused for every later request.
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new ApiHostUrlRewriter()));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        addTaggedToRequestQueue(request, TAG);
    }

    public <T> void addTaggedToRequestQueue(Request<T> request, String tag) {
        // Every request carries a tag, TAG by default, so a group can be cancelled with the
        // queue's cancelAll by tag.
        request.setTag(tag);
        Logger.log(TAG, "Queued request " + request.getUrl(), 11);
        getRequestQueue().add(request);
    }

    public static void setConnectivityListener(ConnectivityListener listener) {
        connectivityListener = listener;
    }

    public static void clearConnectivityListener() {
        connectivityListener = null;
    }

    /**
     * Stores the network state and tells the listener when it changes.
     */
    public static void setNetworkAvailable(boolean available) {
        // Example: starting true, setNetworkAvailable(false) calls onConnectivityLost; false again
        // calls nothing; true then calls onConnectivityRestored.
        boolean changed = available != networkAvailable;
        networkAvailable = available;
        if (changed && connectivityListener != null) {
            if (available) {
                connectivityListener.onConnectivityRestored();
            } else {
                connectivityListener.onConnectivityLost();
            }
        }
    }

    public interface ConnectivityListener {
        void onConnectivityRestored();

        void onConnectivityLost();
    }
}
