package com.quanolor.otto.events;

import com.quanolor.model.Genre;

import java.util.List;

import lombok.Getter;

/**
 * Event carrying a list of genres (Radio-Types).
 *
 */

public class GenreListEvent {

  /**
   * Getter for genres.
   */
  @Getter
  private List<Genre> genres;

  /**
   * Keeps the caller's list itself, so later changes to that list show through.
   */
  public GenreListEvent(List<Genre> genres) {
    this.genres = genres;
  }
}
