/*
 * Wraps a Delivery array in a public mutable field, null until set, so the holder's owner can swap
 * the whole array.
 */
package com.evvalio.pma.idl.softcard;

public final class DeliveryListHolder
{
  public com.evvalio.pma.idl.softcard.Delivery value[] = null;

  public DeliveryListHolder ()
  {
  }

  public DeliveryListHolder (com.evvalio.pma.idl.softcard.Delivery[] initialValue)
  {
    value = initialValue;
  }

}
