/*
 * Wraps one CurrentProductPartInfo in a public mutable field that starts null, so the holder's
 * owner can replace the value.
 */
package com.evvalio.pma.idl.softcard;

public final class CurrentProductPartInfoHolder
{
  public com.evvalio.pma.idl.softcard.CurrentProductPartInfo value = null;

  public CurrentProductPartInfoHolder ()
  {
  }

  public CurrentProductPartInfoHolder (com.evvalio.pma.idl.softcard.CurrentProductPartInfo initialValue)
  {
    value = initialValue;
  }

}
