/*
 * Stores a StagedDeliveryList in a public, reassignable field, CORBA's holder form for out and
 * inout parameters.
 */
package com.evvalio.pma.idl.softcard;

public final class StagedDeliveryListHolder
{
  public StagedDeliveryList value;

  public StagedDeliveryListHolder()
  {
  }

  public StagedDeliveryListHolder (StagedDeliveryList initialValue)
  {
    value = initialValue;
  }

} // class StagedDeliveryListHolder
