/*
 * Applies a successful genre-group reply. It merges the Live group by city when present, saves the
 * genres and the converted station map, then posts the new genres on the bus if the loader asked
 * for it.
 */
package com.quanolor.api;

import com.android.volley.Response;
import com.quanolor.log.Logger;
import com.quanolor.model.GroupResponseDto;
import com.quanolor.model.RadioResponseDto;
import com.quanolor.otto.BusProvider;
import com.quanolor.otto.events.GenreListEvent;
import com.quanolor.storage.MusicStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class GroupResponseListener implements Response.Listener<GroupResponseDto>  {

	final RadioGroupLoader owner;
	
	GroupResponseListener(RadioGroupLoader pRadioGroupLoader) {
		owner = pRadioGroupLoader;
	}

	@Override
	public void onResponse(GroupResponseDto response) {
		if (response == null)
			return;
		// Any exception is printed and swallowed, so a failure partway through skips the later
		// saves and the bus post.
		try {
			Logger.log(RadioGroupLoader.tag, "Sync Genre List " + response, 11);
			// Taken before merging. mergeLiveGroups clears and refills the map it is passed rather
			// than a copy, and this reference is the one convertStations reads.
			LinkedHashMap<String, ArrayList<RadioResponseDto>> stationMap = response.getStations();
			
			if(response.getStations().keySet().contains("Live")) {
				response = owner.mergeLiveGroups(response.getStations(), response.getGenres());
			}
			MusicStore.saveGenres(response.getGenres());
			MusicStore.saveGenrewiseRadioMap(owner.convertStations(stationMap));
			if (owner.notifyBus) {
				BusProvider.getBus().post(new GenreListEvent(response.getGenres()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
