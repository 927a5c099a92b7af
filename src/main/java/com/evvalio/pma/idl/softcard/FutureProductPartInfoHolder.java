/*
 * Wraps one FutureProductPartInfo in a public mutable field that starts null, so the holder's
 * owner can replace the value.
 */
package com.evvalio.pma.idl.softcard;

public final class FutureProductPartInfoHolder
{
  public com.evvalio.pma.idl.softcard.FutureProductPartInfo value = null;

  public FutureProductPartInfoHolder ()
  {
  }

  public FutureProductPartInfoHolder (com.evvalio.pma.idl.softcard.FutureProductPartInfo initialValue)
  {
    value = initialValue;
  }

}
