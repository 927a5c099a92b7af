/*
 * Wraps one ProductPartDetails in a public mutable field, null until set, so the holder's owner
 * can swap it.
 */
package com.evvalio.pma.idl.softcard;

public final class ProductPartDetailsHolder
{
  public com.evvalio.pma.idl.softcard.ProductPartDetails value = null;

  public ProductPartDetailsHolder ()
  {
  }

  public ProductPartDetailsHolder (com.evvalio.pma.idl.softcard.ProductPartDetails initialValue)
  {
    value = initialValue;
  }

}
