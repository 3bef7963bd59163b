package com.quanolor.otto;

import com.squareup.otto.Bus;

/**
 * Provides a static singleton of the
 * Bus class of the otto library. This makes the instance
 * available globally.
 *
 *    @see com.squareup.otto.Bus
 */

public final class BusProvider {
  /**
   * Created once at class load, so every caller shares the same bus.
   */
  private static final Bus BUS = new Bus();
  public static Bus getBus() {
    return BUS;
  }
}
