package com.quanolor.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanolor.log.Logger;

class GroupErrorListener implements Response.ErrorListener {

	final RadioGroupLoader owner;
	
	GroupErrorListener(RadioGroupLoader pRoadioGroupLoader) {
		owner = pRoadioGroupLoader;
	}

	@Override
	public void onErrorResponse(VolleyError pError) {
		// Only logs; this code leaves stored genres and stations untouched and sends no event.
		Logger.log(RadioGroupLoader.tag, "Radio error response : -  " + pError.toString(), 11);
	}

}
