package com.quanolor.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanolor.log.Logger;
import com.quanolor.otto.BusProvider;
import com.quanolor.otto.events.GenreListEvent;

class GroupErrorListener implements Response.ErrorListener {

	final RadioGroupLoader owner;
	
	GroupErrorListener(RadioGroupLoader pRadioGroupLoader) {
		owner = pRadioGroupLoader;
	}

	@Override
	public void onErrorResponse(VolleyError pError) {
		// Stored genres and stations stay untouched. A listener on the bus hears the failure as an
		// event with no genres.
		Logger.log(RadioGroupLoader.tag, "Radio error response : -  " + pError.toString(), 11);
		if (owner.notifyBus) {
			BusProvider.getBus().post(new GenreListEvent(null));
		}
	}

}
