/*
 * Applies a successful registration reply. It saves the returned registration id and user data,
 * and sets ads_free_referrer when the first service is active. It then clears the stored referrer
 * id, but only when the request that carried one succeeded. The request's own DTO is kept so the
 * listener knows whether a referee id was sent.
 */
package com.quanolor.api;

import com.android.volley.Response;
import com.quanolor.log.Logger;
import com.quanolor.model.UserDataDto;
import com.quanolor.model.UserRegisterDto;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.GcmRegistration;

final class RegisterSuccessListener implements Response.Listener<UserDataDto> {

	final UserRegisterDto registerDto;
	
	RegisterSuccessListener(UserRegisterDto pUserRegisterDto) {
		registerDto = pUserRegisterDto;
	}

	@Override
	public void onResponse(UserDataDto response) {
		if (response != null) {
			GcmRegistration.saveRegistrationId(response.getRegId());
			MusicStore.setUserData(response);
			if (response.getServices() != null
					&& !response.getServices().isEmpty()
					&& response.getServices().get(0).getStatus()
							.equalsIgnoreCase("active")) {
				AppPreferences.getInstance().putPreference(
						"ads_free_referrer", true);
			}
			//Once value saved on server remove from App
			if(registerDto.getRefereeId() != null)
			MusicStore.setReferrerId(null);
		}
		Logger.log("ApiManager", "Register user Success response : "+response, 11);
	}
}
