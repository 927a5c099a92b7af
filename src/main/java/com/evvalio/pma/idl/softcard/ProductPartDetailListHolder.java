/*
 * Wraps a ProductPartDetails array in a public mutable field that starts null, so the holder's
 * owner can replace the whole array.
 */
package com.evvalio.pma.idl.softcard;

public final class ProductPartDetailListHolder
{
  public com.evvalio.pma.idl.softcard.ProductPartDetails value[] = null;

  public ProductPartDetailListHolder ()
  {
  }

  public ProductPartDetailListHolder (com.evvalio.pma.idl.softcard.ProductPartDetails[] initialValue)
  {
    value = initialValue;
  }

}
