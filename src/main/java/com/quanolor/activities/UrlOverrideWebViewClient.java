/*
 * Keeps link navigation inside the WebView: each requested URL loads in the same view, and
 * returning true marks it as handled.
 */
package com.quanolor.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideWebViewClient extends WebViewClient {

    final MainActivity mainActivity;

    UrlOverrideWebViewClient(MainActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);

        return true;
    }
}
