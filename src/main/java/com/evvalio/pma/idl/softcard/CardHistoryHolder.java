/*
 * Mutable box for a CardRequest array; the empty constructor leaves it null.
 */
package com.evvalio.pma.idl.softcard;

public final class CardHistoryHolder {
  public CardRequest value[];

  public CardHistoryHolder() {}

  public CardHistoryHolder(CardRequest[] value) {
    this.value = value;
  }

}
