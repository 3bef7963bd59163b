/*
 * Handles a failed registration by logging the error only. The stored referrer id is not cleared
 * here, so it remains for a later registration.
 */
package com.quanolor.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanolor.log.Logger;

final class RegisterErrorListener implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.log("ApiManager", "Register user error response : "+error.toString(), 11);
	}

}
