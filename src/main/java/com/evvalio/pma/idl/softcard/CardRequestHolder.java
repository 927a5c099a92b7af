/*
 * Mutable box for one CardRequest; the empty constructor leaves value null.
 */
package com.evvalio.pma.idl.softcard;

public final class CardRequestHolder {
  public CardRequest value;

  public CardRequestHolder() {}

  public CardRequestHolder(CardRequest value) {
    this.value = value;
  }

}
