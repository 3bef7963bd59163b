/*
 * Serializable playlist made of a type, a title and its Audio list; Lombok generates getters and
 * setters.
 */
package com.quanolor.model;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlaylistDTO implements Serializable {

    private String playlistType;
    private String playlistTitle;
    private List<Audio> playlist;

}
