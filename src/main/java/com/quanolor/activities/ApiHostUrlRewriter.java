/*
 * Rewrites request URLs for the Volley HurlStack: a URL that starts with API_HOST gets that prefix
 * swapped for the radio.api.host system property. Example: with the property set to H, API_HOST
 * followed by /stations becomes H followed by /stations.
 */
package com.quanolor.activities;

import com.android.volley.toolbox.HurlStack;

/**
 * Points the radio API host at the one named by the radio.api.host system property, when it is
 * set (for example http://127.0.0.1:8123). Other URLs and an unset property leave the URL as it is.
 */
class ApiHostUrlRewriter implements HurlStack.UrlRewriter {

    static final String API_HOST = "https://api.radio.example";

    @Override
    public String rewriteUrl(String originalUrl) {
        String host = System.getProperty("radio.api.host");
        // An empty property counts as unset, and only the prefix is replaced, so path and query
        // are kept.
        if (host != null && !host.isEmpty() && originalUrl.startsWith(API_HOST)) {
            return host + originalUrl.substring(API_HOST.length());
        }
        return originalUrl;
    }
}
