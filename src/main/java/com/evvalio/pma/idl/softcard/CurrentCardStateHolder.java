/*
 * Mutable box for a CurrentProductPartInfo array; the empty constructor leaves it null.
 */
package com.evvalio.pma.idl.softcard;

public final class CurrentCardStateHolder {
  public CurrentProductPartInfo value[];

  public CurrentCardStateHolder() {}

  public CurrentCardStateHolder(CurrentProductPartInfo[] value) {
    this.value = value;
  }

}
