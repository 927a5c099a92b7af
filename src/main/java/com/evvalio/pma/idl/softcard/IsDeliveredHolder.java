/*
 * Wraps one IsDelivered in a public mutable field, null until set, so the holder's owner can
 * replace it.
 */
package com.evvalio.pma.idl.softcard;

public final class IsDeliveredHolder
{
  public com.evvalio.pma.idl.softcard.IsDelivered value = null;

  public IsDeliveredHolder ()
  {
  }

  public IsDeliveredHolder (com.evvalio.pma.idl.softcard.IsDelivered initialValue)
  {
    value = initialValue;
  }

}
