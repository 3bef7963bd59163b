/*
 * GET request for the user record keyed by a GCM id, which is appended unencoded to the URL path.
 * The reply is parsed into UserDataDto.
 */
package com.quanolor.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.quanolor.model.UserDataDto;

public class GetUserRequest extends AuthenticatedRequest<UserDataDto> {

	public GetUserRequest(Listener<UserDataDto> pListener, ErrorListener pErrorListener, String pGcmId) {
		super(Method.GET, "https://api.radio.example/gcm/"+pGcmId, UserDataDto.class, null, pListener, pErrorListener);
	}
}
