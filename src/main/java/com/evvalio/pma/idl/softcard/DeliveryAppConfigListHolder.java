package com.evvalio.pma.idl.softcard;

/**
 *   holder for a list of delivery application configs 
 */
public final class DeliveryAppConfigListHolder
{
  /**
   * The array reference is stored as given, not copied; its default is null.
   */
  public com.evvalio.pma.idl.softcard.DeliveryAppConfig value[] = null;

  public DeliveryAppConfigListHolder ()
  {
  }

  public DeliveryAppConfigListHolder (com.evvalio.pma.idl.softcard.DeliveryAppConfig[] initialValue)
  {
    value = initialValue;
  }

}
