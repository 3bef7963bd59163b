/*
 * Fills the screen with a WebView and loads the disclaimer page into it; the page needs a network
 * connection to show.
 */
package com.quanolor.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the disclaimer page opened from the side drawer.
 */
public class DisclaimerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is the whole content view; no layout resource is used.
        WebView webView = new WebView(this);
        setContentView(webView);
        // Links open inside this page, like the privacy dialog on the main screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://api.radio-app.example/disclaimer.html");
    }
}
