/*
 * Handles a failed user lookup by logging the error only; no stored data or preference changes,
 * and no retry follows.
 */
package com.quanolor.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanolor.log.Logger;

final class GetUserErrorListener implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.log("ApiManager", "Get user error response : "+error.toString(), 11);
	}

}
