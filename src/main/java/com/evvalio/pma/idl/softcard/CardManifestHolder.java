/*
 * Mutable box for one CardManifest; the empty constructor leaves value null.
 */
package com.evvalio.pma.idl.softcard;

public final class CardManifestHolder {
  public CardManifest value;

  public CardManifestHolder() {}

  public CardManifestHolder(CardManifest value) {
    this.value = value;
  }

}
