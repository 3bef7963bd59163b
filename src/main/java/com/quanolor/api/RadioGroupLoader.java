/*
 * Fetches genre groups of radio stations and turns them into stored genres and per-genre Audio
 * lists. load can post the cached genres first, then queues an authenticated GET. Its listeners
 * call back into this object to merge Live stations and convert the DTOs, and the bus later gets
 * either the fresh genres or null on error.
 */
package com.quanolor.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.log.Logger;
import com.quanolor.model.Audio;
import com.quanolor.model.AudioMetadata;
import com.quanolor.model.AudioType;
import com.quanolor.model.Genre;
import com.quanolor.model.GroupResponseDto;
import com.quanolor.model.RadioResponseDto;
import com.quanolor.otto.BusProvider;
import com.quanolor.otto.events.GenreListEvent;
import com.quanolor.storage.MusicStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RadioGroupLoader{
	/**
	 * Used both as the log tag and as the tag the request is queued under.
	 */
	static 	final String tag = "k";

	/**
	 * Read when the reply arrives, so a second load on the same instance before the first reply
	 * changes whether the first reply is posted.
	 */
	boolean notifyBus = false;
	
	/**
	 * notifyBus stays on the instance because GroupResponseListener and GroupErrorListener read it
	 * when the reply arrives; when set, an event with the cached genres is built before fetching.
	 */
	public void load(Context context, boolean pNotifyBus) {
		notifyBus = pNotifyBus;
		if(pNotifyBus) {
			BusProvider.getBus().post(new GenreListEvent(MusicStore.getGenres()));
		}
		fetchGroups();
	}

	private void fetchGroups() {
		String groupsUrl = "https://api.radio.example/genrewise/v1/group";
		Logger.log(tag, "Final url " +groupsUrl, 11);
		requestGroups(groupsUrl);
	}

	private void requestGroups(String url) {
		AuthenticatedRequest<GroupResponseDto> request = new AuthenticatedRequest<GroupResponseDto>(
				Request.Method.GET, url, GroupResponseDto.class, null, createListener(), createErrorListener());
		QuanoLorApplication.getInstance().addTaggedToRequestQueue(request, tag);
	}

	private Response.Listener<GroupResponseDto> createListener() {
		return new GroupResponseListener(this);
	}

	/**
	 * Keeps the key order of the input map. Each station becomes an FMRADIO Audio whose metadata
	 * copies the DTO fields and wraps its single genre in a list, and a key mapped to an empty
	 * list yields an empty list.
	 */
	LinkedHashMap<String, ArrayList<Audio>> convertStations(LinkedHashMap<String, ArrayList<RadioResponseDto>> stationsMap) {
		final LinkedHashMap<String, ArrayList<Audio>> streamUrlMap = new LinkedHashMap<String, ArrayList<Audio>>();
		for (String genre : stationsMap.keySet()) {
			ArrayList<Audio> audioList = new ArrayList<Audio>();
			for (RadioResponseDto dto : stationsMap.get(genre)) {
				Audio audio = new Audio();
				audio.setId(dto.getId());
				audio.setTitle(dto.getName());
				audio.setType(AudioType.FMRADIO);
				AudioMetadata metadata = new AudioMetadata();
				metadata.setActualUrl(dto.getActualUrl());
				metadata.setUrl(dto.getUrl());
				metadata.setCity(dto.getCity());
				metadata.setBr(dto.getBr());
				metadata.setLc(dto.getLc());
				metadata.setLogo(dto.getLogo());
				List<String> genreList = new ArrayList<String>();
				genreList.add(dto.getGenre());
				metadata.setGenre(genreList);
				metadata.setCt(dto.getCt());
				audio.setMetadata(metadata);
				audioList.add(audio);
			}
			streamUrlMap.put(genre, audioList);
		}
		return streamUrlMap;
	}

	@SuppressWarnings("unchecked")
	GroupResponseDto mergeLiveGroups(LinkedHashMap<String, ArrayList<RadioResponseDto>> pStationsMap, List<Genre> pGenreList) {
		// A shallow clone that keeps the original non-Live groups in their order while
		// pStationsMap itself is cleared and refilled below.
		final LinkedHashMap<String, ArrayList<RadioResponseDto>> streamUrlMap = (LinkedHashMap<String, ArrayList<RadioResponseDto>>) pStationsMap.clone();
		final LinkedHashMap<String, ArrayList<RadioResponseDto>> liveStreamUrlMap = new LinkedHashMap<String, ArrayList<RadioResponseDto>>();
		// following loop groups the live stations by city under "<city> Live" keys.
		for (RadioResponseDto dto : pStationsMap.get("Live")) {
			ArrayList<RadioResponseDto> liveList = new ArrayList<RadioResponseDto>();
			// The first station of a city starts a new list, and later ones append to it. Example:
			// if Live holds A and B from Paris and C from Rome, the result is Paris Live [A, B]
			// and Rome Live [C]. A null city groups under the key "null Live".
			if(liveStreamUrlMap.get(dto.getCity()+" Live") == null) {
				dto.setGenre(dto.getCity() + " Live");
				liveList.add(dto);
			} else {
				dto.setGenre(dto.getCity() + " Live");
				liveList = liveStreamUrlMap.get(dto.getCity() + " Live");
				liveList.add(dto);
			}
			liveStreamUrlMap.put(dto.getCity() + " Live", liveList);
			
			//================ Following block of code will change data in Genre list accordingly
			if(dto.getCity() != null) {
				// Whether this matches depends on Genre.equals against this probe. A matched genre
				// gets " Live" appended to its name in place.
				int position = pGenreList.indexOf(new Genre(1234, dto.getCity(), null));
				if(position != -1) {
					Genre genre = pGenreList.get(position); 
					genre.setName(genre.getName() + " Live");
					pGenreList.set(position, genre);
				} 
			}
		}
		
		// Live city groups go first, then the remaining original groups in their old order, with
		// Live itself dropped. A non-Live key equal to a city key overwrites that city group.
		pStationsMap.clear();
		streamUrlMap.remove("Live");
		pStationsMap.putAll(liveStreamUrlMap);
		pStationsMap.putAll(streamUrlMap);
		
		List<Genre> genreListTemp = new ArrayList<Genre>();
		// Genres are reordered to follow the new key order, and any genre without a matching key
		// is left out.
		for(String key : pStationsMap.keySet()) {
			int position = pGenreList.indexOf(new Genre(1234, key, null));
			if(position != -1){
				genreListTemp.add(pGenreList.get(position));
			}
		}
		
		GroupResponseDto responseDto = new GroupResponseDto();
		responseDto.setStations(pStationsMap);
		responseDto.setGenres(genreListTemp);
		return responseDto;
	}

	private Response.ErrorListener createErrorListener() {
		return new GroupErrorListener(this);
	}
}
