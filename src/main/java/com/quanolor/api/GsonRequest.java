/*
 * Generic Volley request that decodes the JSON reply into T with Gson and can send a JSON string
 * body. Volley calls parseNetworkResponse on a worker thread, then deliverResponse hands the
 * parsed object to the listener. Parse failures reach the error listener as ParseError instead.
 */
package com.quanolor.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quanolor.log.Logger;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    /**
     * Built per request with underscore naming, so a JSON key such as reg_id fills a field named
     * regId. Dates are read with the pattern set in each constructor.
     */
    private final Gson gson;
    /**
     * A Class in the first constructor and any Type in the second, so generic targets such as a
     * list type need the second constructor.
     */
    private final Type type;
    private final Listener<T> listener;
    private final Map<String, String> headers;
    /**
     * Only the second constructor sets it; it is sent as the JSON request body.
     */
    private String body;


    public GsonRequest(int method, String url, Class<T> type, Map<String, String> headers,
            Listener<T> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        GsonBuilder gsonBuilder=new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss z");
        this.gson =gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        this.type=type;
        this.headers = headers;
        this.listener = listener;
    }

    
    public GsonRequest(int method, String url, Type type, Map<String, String> headers,
            Listener<T> listener, ErrorListener errorListener, String body) {
        super(method, url, errorListener);
        GsonBuilder gsonBuilder=new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss z");
        this.gson = gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        this.type=type;
        this.headers = headers;
        this.listener = listener;
        this.body = body;
    }

    
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's default header map.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
			Logger.log("GSON", "Json Response : - "+json, 11);
			
            // The cache entry is derived from the reply headers, so Volley's cache follows the
            // server's caching directives.
            return Response.success(
                    gson.<T>fromJson(json, type),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
    
    @Override
    public byte[] getBody() {
    	try {
    		// Encoded with Volley's params encoding; an unsupported encoding yields no body.
    		return body.toString().getBytes(getParamsEncoding());
    	} catch (UnsupportedEncodingException uee) {
    		return null;
    	}
    }
    
    @Override
    public String getBodyContentType() {
    	return "application/json";
    }
}
