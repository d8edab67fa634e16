package com.tortazo.threatmetrix.rl.tmxsensorsmodule;

public final class R {

  /**
   * private constructor
   **/
  private R() {}
}
