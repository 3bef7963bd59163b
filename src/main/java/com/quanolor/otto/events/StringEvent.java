package com.quanolor.otto.events;

/**
 * Event carrying a single string value.
 *
 */
public class StringEvent {

  private String value;

  /**
   * The value is only assigned here and has no setter.
   */
  public StringEvent(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
