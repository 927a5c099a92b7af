/*
 * Mutable box for one AppOperation; the empty constructor leaves value null.
 */
package com.evvalio.pma.idl.softcard;

public final class AppOperationHolder {
  public AppOperation value;

  public AppOperationHolder() {}

  public AppOperationHolder(AppOperation value) {
    this.value = value;
  }

}
