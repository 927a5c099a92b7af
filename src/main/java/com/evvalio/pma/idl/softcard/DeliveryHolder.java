/*
 * Wraps one Delivery in a public mutable field, null until set, so the holder's owner can replace
 * it.
 */
package com.evvalio.pma.idl.softcard;

public final class DeliveryHolder
{
  public com.evvalio.pma.idl.softcard.Delivery value = null;

  public DeliveryHolder ()
  {
  }

  public DeliveryHolder (com.evvalio.pma.idl.softcard.Delivery initialValue)
  {
    value = initialValue;
  }

}
