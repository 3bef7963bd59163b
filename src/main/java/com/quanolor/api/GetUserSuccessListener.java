/*
 * Stores a fetched user record. When its first listed service has status "active" in any letter
 * case, it sets the ads_free_referrer preference to true. Later services are not checked, and a
 * null reply is only logged.
 */
package com.quanolor.api;

import com.android.volley.Response;
import com.quanolor.log.Logger;
import com.quanolor.model.UserDataDto;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.storage.MusicStore;

final class GetUserSuccessListener implements Response.Listener<UserDataDto> {

	@Override
	public void onResponse(UserDataDto response) {
		if (response != null) {
			MusicStore.setUserData(response);

			if (response.getServices() != null
					&& !response.getServices().isEmpty()
					&& response.getServices().get(0).getStatus()
							.equalsIgnoreCase("active")) {
				AppPreferences.getInstance().putPreference(
						"ads_free_referrer", true);
			}
		}
		Logger.log("ApiManager", "Get user Success response : " + response,
				11);
	}
}
