/*
 * Mutable box for one AvailableOptions; the empty constructor leaves value null.
 */
package com.evvalio.pma.idl.softcard;

public final class AvailableOptionsHolder {
  public AvailableOptions value;

  public AvailableOptionsHolder() {}

  public AvailableOptionsHolder(AvailableOptions value) {
    this.value = value;
  }

}
