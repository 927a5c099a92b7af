/*
 * Wraps one ProductPartInfo in a public mutable field, null until set, so the holder's owner can
 * replace it.
 */
package com.evvalio.pma.idl.softcard;

public final class ProductPartInfoHolder
{
  public com.evvalio.pma.idl.softcard.ProductPartInfo value = null;

  public ProductPartInfoHolder ()
  {
  }

  public ProductPartInfoHolder (com.evvalio.pma.idl.softcard.ProductPartInfo initialValue)
  {
    value = initialValue;
  }

}
