/*
 * Base for requests that must carry client credentials. It replaces the header map with a Basic
 * Authorization header and a user-agent header, and sets a 30 second timeout with no retries.
 * Subclasses supply only the method, URL, response class and optional body.
 */
package com.quanolor.api;

import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.quanolor.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthenticatedRequest<T> extends GsonRequest<T> {
	
    /**
     * Must stay above retryPolicy: field initializers run in textual order, so swapping them would
     * build the policy with a zero timeout.
     */
    private int timeoutMs = 30000;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    
	public AuthenticatedRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Listener<T> listener,
	        ErrorListener errorListener) {
		
	    super(method, url, clazz, headers, listener, errorListener);
	    setRetryPolicy(retryPolicy);
	}
	
	public AuthenticatedRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Listener<T> listener,
	        ErrorListener errorListener, String body) {
		super(method, url, clazz, headers, listener, errorListener, body);
		setRetryPolicy(retryPolicy);
	}
	
	@Override
	public Map<String, String> getHeaders() {
		
	   // Any headers passed to the constructors are not sent, since this override builds a new
	   // map. NO_WRAP keeps a line break out of the header value.
	   Map<String, String> headers = new HashMap<String, String>();
	   String auth = "Basic "
	                + Base64.encodeToString(String.format("%s:%s", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET").getBytes(),
	                        Base64.NO_WRAP);
	   headers.put("Authorization", auth);
	   headers.put("X-User-Agent", AppUtils.getUserAgent());
	   
	   return headers;
	}
}
