/*
 * Wraps one DeliveryAppConfig in a public mutable field, null until set, so the holder's owner can
 * swap it.
 */
package com.evvalio.pma.idl.softcard;

public final class DeliveryAppConfigHolder
{
  public com.evvalio.pma.idl.softcard.DeliveryAppConfig value = null;

  public DeliveryAppConfigHolder ()
  {
  }

  public DeliveryAppConfigHolder (com.evvalio.pma.idl.softcard.DeliveryAppConfig initialValue)
  {
    value = initialValue;
  }

}
