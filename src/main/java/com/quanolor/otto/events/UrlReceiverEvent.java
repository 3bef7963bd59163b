package com.quanolor.otto.events;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

/**
 * Event carrying the m3u and url of a radio stream.
 */

@ToString
public class UrlReceiverEvent implements Serializable {

  @Getter
  private String m3u;
  @Getter
  private String url;

  /**
   * Stores both values as given, with no null or format check.
   */
  public UrlReceiverEvent(String m3u, String url) {
    this.m3u = m3u;
    this.url = url;
  }

}
