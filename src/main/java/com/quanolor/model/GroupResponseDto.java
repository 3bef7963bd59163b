/*
 * Plain holder for one grouped response: a list of genres and a map of station lists keyed by
 * string.
 */
package com.quanolor.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupResponseDto {

    private List<Genre> genres;
    /**
     * LinkedHashMap keeps keys in insertion order, so iterating the stations follows the order
     * entries were added.
     */
    private LinkedHashMap<String, ArrayList<RadioResponseDto>> stations;

    public void setGenres(List<Genre> genres) {
        this.genres = genres;
    }

    public void setStations(LinkedHashMap<String, ArrayList<RadioResponseDto>> stations) {
        this.stations = stations;
    }

    public List<Genre> getGenres() {
        return genres;
    }

    public LinkedHashMap<String, ArrayList<RadioResponseDto>> getStations() {
        return stations;
    }
}
