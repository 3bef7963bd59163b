/*
 * POST request that registers the user, sending the DTO as a JSON body and parsing the reply as
 * UserDataDto.
 */
package com.quanolor.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.quanolor.model.UserDataDto;
import com.quanolor.model.UserRegisterDto;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RegisterUserRequest extends AuthenticatedRequest<UserDataDto> {

	public RegisterUserRequest(Listener<UserDataDto> pListener,	ErrorListener pErrorListener, UserRegisterDto pRegisterDto) {
		super(Method.POST, "https://api.radio.example/gcm/v1", UserDataDto.class, null, pListener, pErrorListener, toJson(pRegisterDto));
	}
	
	/**
	 * Static because it runs in the super(...) argument list, before the instance exists. The
	 * underscore naming mirrors the reply parsing, so a field named refereeId is sent as
	 * referee_id.
	 */
	private static String toJson(UserRegisterDto pRegisterDto){
		 Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create(); 
		return gson.toJson(pRegisterDto);
	}
	
}
