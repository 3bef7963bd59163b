/*
 * Static entry points that build a user request with its matching success and error listeners and
 * hand it to the application-wide request queue. Both calls return at once, and results arrive
 * only through those listeners.
 */
package com.quanolor.api;

import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.model.UserRegisterDto;

public class ApiManager {
	
	public static void registerUser(UserRegisterDto pRegisterDto) {
		RegisterUserRequest request = new RegisterUserRequest(
				new RegisterSuccessListener(pRegisterDto), new RegisterErrorListener(), pRegisterDto);
		QuanoLorApplication.getInstance().addToRequestQueue(request);
	}
	
	public static void getUser(String pGcmId) {
		GetUserRequest request = new GetUserRequest(
				new GetUserSuccessListener(), new GetUserErrorListener(), pGcmId);
		QuanoLorApplication.getInstance().addToRequestQueue(request);
	}
}
